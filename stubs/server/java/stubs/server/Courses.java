/*
 * Stand-in for the app's servers: the video courses. The course tab (IESApiService.getCoursePageData,
 * and CommentApi.getVideoHomePage, whose bought courses are the course orders), the class of a watched
 * video (IESMobileApiService.getClassId), my courses (ChapterRecorderApi.getMyCourses), the shop guide
 * of a course (CommentApi.getCourseShoppingGuide) and the web pages of a course's introduction and of a
 * subject's course map (ApiUrls.getCoursewaresUrl), with plain one-colour placeholders for the
 * pictures. Its catalogue is the one of the video courses: Videos answers the class page from it.
 * Content from data/courses/courses.json:
 *   basepath  the root of the images and pages the answers name
 *   products  {productType: {"prices": [ids of the courses on sale], "related": [ids of the recommended
 *             courses]}} (the books and the lucky-buy card of the course tab come from Shop)
 *   courses   [{"id", "name", "memo", "price" (yuan), "discount" (percent of the original price, 100 =
 *             none), "adpic", "clickNum", "url" (introduction page under basepath), "onSale" (sold in the
 *             app), "upgradeTo" (id), "upgradePrice", "share": {"stitle", "surl", "sdesc", "tags",
 *             "feedId"}, "teachers": [{"name", "desc", "img"}], "defVideo", "defVideoName",
 *             "classes": [{"classId", "className", "status" (false: expired; true if left out),
 *             "chapters": [{"chapterId", "title", "videos": [{"polyvId" (an id of data/videos/videos.json),
 *             "title", "playControl" (0 limited audition, 1 audition, 2 none), "audition" (minutes),
 *             and of OriginalVideoBean "teacher", "duration", "role" (1 may download), "courseId",
 *             "unitId"}]}]}]}]
 * The courses a user has bought are kept in memory and start empty: a course is paid through the
 * payment services, whose stand-ins answer "not paid".
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

final class Courses {

    /** ShellModule's hosts. */
    private static final String[] SHELL_WEBSITE = {"www.learning-app.example"};
    private static final String[] SHELL_MOBILE = {"mobile.learning-app.example"};
    private static final String[] WEBSITE = {StandInServer.WEBSITE};
    private static final String[] MOBILE = {StandInServer.MOBILE};
    private static final String[] PRICE_FIELDS = {"id", "name", "memo", "price", "discount", "adpic", "clickNum", "url"};

    private final Shop shop;
    private final JsonObject data;
    private final Map<Integer, JsonObject> courses = new ConcurrentHashMap<>();
    private final Map<String, Set<Integer>> bought = new ConcurrentHashMap<>();

    Courses(StandInServer server) throws IOException {
        shop = server.shop;
        data = StandInServer.readJson(new File(server.dataDir, "courses/courses.json")).getAsJsonObject();
        for (JsonElement course : data.getAsJsonArray("courses")) {
            courses.put(course.getAsJsonObject().get("id").getAsInt(), course.getAsJsonObject());
        }
        StandInServer.Handler page = call -> call.json(page(call.query().get("productType"), call.query().get("username")));
        server.route("GET", SHELL_WEBSITE, "/xtk/course/page\\.do", page);
        server.route("GET", WEBSITE, "/xtk/video/home\\.do", page);
        server.route("GET", SHELL_MOBILE, "/mobileUser/classId\\.do", call -> call.json(classOf(call.query().get("videoId"))));
        server.route("GET", MOBILE, "/mobileUser/myCourses\\.do",
                call -> call.json(myCourses(call.query().get("productType"), call.query().get("username"))));
        server.route("GET", WEBSITE, "/xtk/video/guide\\.do", call -> call.json(guide(call.query().get("courseId"), call.query().get("username"))));
        server.route("GET", WEBSITE, "/course/(\\d+)\\.html", call -> html(call, StandInServer.GSON.fromJson("[" + call.group(1) + "]", JsonArray.class)));
        server.route("GET", WEBSITE, "/xtk/coursewares\\.do", call -> html(call, product(call.query().get("productType")).getAsJsonArray("prices")));
        // The pictures under basepath (covers of courses and books, teachers): a plain placeholder of one colour a name
        server.route("GET", WEBSITE, "/course/(\\w+)\\.png", call -> call.send(200, "image/png", picture(call.group(1))));
    }

    private static byte[] picture(String name) throws IOException {
        BufferedImage image = new BufferedImage(179, 100, BufferedImage.TYPE_INT_RGB);
        Arrays.fill(((DataBufferInt) image.getRaster().getDataBuffer()).getData(), name.hashCode() & 0x7f7f7f | 0x808080);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    /** Marks a course bought by the user. */
    void buy(String username, int courseId) {
        bought.computeIfAbsent(username, user -> ConcurrentHashMap.newKeySet()).add(courseId);
    }

    /** Whether the user bought the course that holds the class. */
    boolean boughtClass(String username, String classId) {
        for (JsonObject course : courses.values()) {
            for (JsonElement type : course.getAsJsonArray("classes")) {
                if (type.getAsJsonObject().get("classId").getAsString().equals(classId)) {
                    return isBought(username, course);
                }
            }
        }
        return false;
    }

    private boolean isBought(String username, JsonObject course) {
        return username != null && bought.getOrDefault(username, Collections.emptySet()).contains(course.get("id").getAsInt());
    }

    private JsonObject product(String productType) {
        JsonObject product = data.getAsJsonObject("products").getAsJsonObject(String.valueOf(productType));
        return product != null ? product : StandInServer.GSON.fromJson("{\"prices\": [], \"related\": []}", JsonObject.class);
    }

    private JsonObject price(JsonObject course, boolean goumai) {
        JsonObject price = new JsonObject();
        for (String field : PRICE_FIELDS) {
            price.add(field, course.get(field));
        }
        price.addProperty("goumai", goumai);
        return price;
    }

    /** The course tab: the courses on sale, the bought ones with their classes, their upgrades, the recommended ones and the books. */
    private JsonObject page(String productType, String username) {
        JsonObject product = product(productType);
        JsonArray prices = new JsonArray();
        JsonArray vips = new JsonArray();
        JsonArray updated = new JsonArray();
        JsonArray related = new JsonArray();
        for (JsonElement id : product.getAsJsonArray("prices")) {
            prices.add(price(courses.get(id.getAsInt()), isBought(username, courses.get(id.getAsInt()))));
        }
        for (JsonElement id : courseIds(product.getAsJsonArray("prices"), product.getAsJsonArray("related"))) {
            JsonObject course = courses.get(id.getAsInt());
            if (!isBought(username, course)) {
                continue;
            }
            JsonObject vip = new JsonObject();
            vip.add("price", price(course, true));
            vip.addProperty("status", 1);
            JsonArray catalogs = new JsonArray();
            for (JsonElement type : course.getAsJsonArray("classes")) {
                JsonObject catalog = new JsonObject();
                catalog.add("parentId", type.getAsJsonObject().get("classId"));
                catalog.add("parentName", type.getAsJsonObject().get("className"));
                catalogs.add(catalog);
            }
            vip.add("catalogs", catalogs);
            vips.add(vip);
            JsonObject upgrade = course.has("upgradeTo") ? courses.get(course.get("upgradeTo").getAsInt()) : null;
            if (upgrade != null && !isBought(username, upgrade)) {
                updated.add(relation(upgrade, 1, course.get("upgradePrice").getAsInt()));
            }
        }
        for (JsonElement id : product.getAsJsonArray("related")) {
            JsonObject course = courses.get(id.getAsInt());
            related.add(relation(course, 2, course.get("price").getAsInt()));
        }
        JsonObject page = new JsonObject();
        page.addProperty("code", 200);
        page.add("basepath", data.get("basepath"));
        page.add("prices", prices);
        page.add("vips", vips);
        page.add("updatedCourses", updated);
        page.add("relativedCourses", related);
        shop.addToCoursePage(page, productType);
        return page;
    }

    /** An upgrade (type 1) or a recommended course (type 2): the course it leads to, at the price of that relation. */
    private JsonObject relation(JsonObject course, int type, int relationPrice) {
        JsonObject price = price(course, false);
        price.addProperty("type", type);
        price.add("relationCourseId", course.get("id"));
        price.addProperty("relationCoursePrice", relationPrice);
        return price;
    }

    /** The class that holds the video. */
    private JsonObject classOf(String videoId) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", "404");
        for (JsonObject course : courses.values()) {
            for (JsonElement type : course.getAsJsonArray("classes")) {
                for (JsonElement chapter : type.getAsJsonObject().getAsJsonArray("chapters")) {
                    for (JsonElement video : chapter.getAsJsonObject().getAsJsonArray("videos")) {
                        if (video.getAsJsonObject().get("polyvId").getAsString().equals(videoId)) {
                            JsonObject classes = new JsonObject();
                            classes.add("classId", type.getAsJsonObject().get("classId"));
                            answer.addProperty("code", "200");
                            answer.add("classes", classes);
                        }
                    }
                }
            }
        }
        return answer;
    }

    /** The classes of the user's bought courses of the subject, each with its chapters and videos. */
    private JsonObject myCourses(String productType, String username) {
        JsonObject product = product(productType);
        JsonArray classes = new JsonArray();
        for (JsonElement id : courseIds(product.getAsJsonArray("prices"), product.getAsJsonArray("related"))) {
            JsonObject course = courses.get(id.getAsInt());
            if (isBought(username, course)) {
                for (JsonElement type : course.getAsJsonArray("classes")) {
                    classes.add(videoClass(type.getAsJsonObject().get("classId").getAsString()));
                }
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("code", "200");
        answer.add("classes", classes);
        return answer;
    }

    /** A copy of the class of the catalogue with its chapters and videos and its status, or null. */
    JsonObject videoClass(String classId) {
        for (JsonObject course : courses.values()) {
            for (JsonElement type : course.getAsJsonArray("classes")) {
                if (type.getAsJsonObject().get("classId").getAsString().equals(classId)) {
                    JsonObject one = type.getAsJsonObject().deepCopy();
                    if (!one.has("status")) {
                        one.addProperty("status", true);
                    }
                    return one;
                }
            }
        }
        return null;
    }

    /** The shop guide of a course: its price, whether the user bought it, its classes as the catalogue, teachers and share data. */
    private JsonElement guide(String courseId, String username) {
        JsonObject course = courseId != null && courseId.matches("\\d+") ? courses.get(Integer.parseInt(courseId)) : null;
        if (course == null) {
            return JsonNull.INSTANCE;
        }
        JsonArray categories = new JsonArray();
        for (JsonElement type : course.getAsJsonArray("classes")) {
            JsonObject category = new JsonObject();
            category.add("parentId", type.getAsJsonObject().get("classId"));
            category.add("parentName", type.getAsJsonObject().get("className"));
            JsonArray chapters = new JsonArray();
            for (JsonElement chapter : type.getAsJsonObject().getAsJsonArray("chapters")) {
                JsonObject one = new JsonObject();
                one.add("unitId", type.getAsJsonObject().get("classId"));
                one.add("charpterId", chapter.getAsJsonObject().get("chapterId"));
                one.add("charpterName", chapter.getAsJsonObject().get("title"));
                one.add("videos", chapter.getAsJsonObject().get("videos"));
                chapters.add(one);
            }
            category.add("chapters", chapters);
            categories.add(category);
        }
        JsonObject share = course.has("share") ? course.getAsJsonObject("share").deepCopy() : new JsonObject();
        share.add("url", course.get("url"));
        JsonObject guide = new JsonObject();
        guide.addProperty("code", 200);
        guide.add("basepath", data.get("basepath"));
        guide.addProperty("vip", isBought(username, course));
        guide.add("detail", price(course, course.get("onSale").getAsBoolean()));
        guide.add("videos", categories);
        guide.add("course", share);
        guide.add("teachers", course.get("teachers"));
        guide.add("defVideo", course.get("defVideo"));
        guide.add("defVideoName", course.get("defVideoName"));
        return guide;
    }

    private static JsonArray courseIds(JsonArray... lists) {
        JsonArray ids = new JsonArray();
        for (JsonArray list : lists) {
            ids.addAll(list);
        }
        return ids;
    }

    /** A plain page with each course's name, summary, teachers and catalogue. */
    private void html(StandInServer.Call call, JsonArray ids) throws IOException {
        StringBuilder page = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body>");
        for (JsonElement id : ids) {
            JsonObject course = courses.get(id.getAsInt());
            if (course == null) {
                call.notFound();
                return;
            }
            page.append("<h2>").append(course.get("name").getAsString()).append("</h2><p>").append(course.get("memo").getAsString()).append("</p>");
            for (JsonElement teacher : course.getAsJsonArray("teachers")) {
                page.append("<p>").append(teacher.getAsJsonObject().get("name").getAsString()).append("：")
                        .append(teacher.getAsJsonObject().get("desc").getAsString()).append("</p>");
            }
            for (JsonElement type : course.getAsJsonArray("classes")) {
                page.append("<h3>").append(type.getAsJsonObject().get("className").getAsString()).append("</h3><ul>");
                for (JsonElement chapter : type.getAsJsonObject().getAsJsonArray("chapters")) {
                    page.append("<li>").append(chapter.getAsJsonObject().get("title").getAsString()).append("</li>");
                }
                page.append("</ul>");
            }
        }
        call.send(200, "text/html; charset=utf-8", page.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
    }
}
