/*
 * Stand-in for the app's servers: news (资讯). Serves the channels, articles and exam reminder of
 * each subject from data/news/<productType>.json (UTF-8):
 *
 *   {"channels": [{"id", "title", "img", "examRemind"}],
 *    "articles": [{"id", "channel", "title", "description", "img", "pdate" (yyyy-MM-dd HH:mm:ss),
 *                  "views", "ztype" (0 plain, 1 recommended, 2 hot), "headline", "body" (HTML)}],
 *    "exam": {"title", "date" (yyyy-MM-dd)},
 *    "notes": [{"date", "title", "content"}]}
 *
 * Lists are newest first, PAGE_SIZE articles a page (pageNo counts from 1; past the end: an empty
 * list). Reading an article counts a view; its comment thread is the feed "news-<id>".
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class News {

    static final int PAGE_SIZE = 6;
    /** ShellModule's host for IESApiService. */
    static final String SHELL = "www.learning-app.example";
    static final String BASE_PATH = "http://" + StandInServer.WEBSITE + "/qinfomation/";
    private static final String TYPE = "([A-Za-z0-9_]+)";

    static final class Channel {
        int id;
        String title;
        String img = "";
        boolean examRemind;
    }

    static final class Article {
        int id;
        int channel;
        String title;
        String description = "";
        String img = "";
        String pdate;
        int views;
        int ztype;
        boolean headline;
        String body = "";
    }

    static final class Note {
        String date;
        String title;
        String content;
    }

    static final class Exam {
        String title;
        String date;
    }

    static final class Subject {
        List<Channel> channels = new ArrayList<>();
        List<Article> articles = new ArrayList<>();
        Exam exam;
        List<Note> notes = new ArrayList<>();
    }

    private final File dir;
    private final Map<String, Subject> subjects = new HashMap<>();
    /** Counts the comments of a feed (the comment store), for an article's comment count. */
    interface CommentCounter {
        int count(String feedId);
    }

    private final CommentCounter comments;

    News(File dataDir, CommentCounter comments) {
        this.dir = new File(dataDir, "news");
        this.comments = comments;
    }

    static void addRoutes(StandInServer server, final News news) {
        String[] website = {StandInServer.WEBSITE};
        // IESApiService.getNewsPageBean: headlines, channels and a page of all articles
        server.route("GET", new String[]{SHELL}, "/qinfomation/page\\.do", call -> {
            Map<String, String> query = call.query();
            call.json(news.page(query.get("productType"), pageNo(query)));
        });
        // ApiUrls.getChannelInfoListUrl: a page of one channel
        server.route("GET", website, "/qinfomation/" + TYPE + "/channel/([^/]+)\\.do",
                call -> call.json(news.channel(call.group(1), call.group(2), pageNo(call.query()))));
        // CommentApi.getNewsDetail
        server.route("GET", website, "/qinfomation/detail\\.do", call -> {
            JsonObject detail = news.detail(call.query().get("productType"), call.query().get("id"));
            if (detail == null) {
                call.notFound();
            } else {
                call.json(detail);
            }
        });
        // ApiUrls.getInfoContentUrl: the article's page, which the detail's url points at
        server.route("GET", website, "/qinfomation/" + TYPE + "/content/(\\d+)\\.do", call -> {
            Article article = news.article(call.group(1), call.group(2));
            if (article == null) {
                call.notFound();
            } else {
                String html = "<html><head><meta charset=\"utf-8\"><title>" + article.title + "</title></head><body><h3>"
                        + article.title + "</h3><p>" + article.pdate + "</p>" + article.body + "</body></html>";
                call.send(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            }
        });
        // ApiUrls.getInfoFeedUrl (called with the article id): the article's comment thread
        server.route("GET", website, "/qinfomation/feed/(\\d+)\\.do", call -> {
            JsonObject feed = new JsonObject();
            feed.addProperty("feedId", feedId(Integer.parseInt(call.group(1))));
            call.json(feed);
        });
        // CommentApi.searchNews
        server.route("GET", website, "/qinfomation/search\\.do", call -> {
            Map<String, String> query = call.query();
            call.json(news.search(query.get("productType"), query.get("keyword"), query.get("channelId"), pageNo(query)));
        });
        // ApiUrls.getInfoRemindUrl: the exam reminder
        server.route("GET", website, "/qinfomation/" + TYPE + "/remind\\.do", call -> call.json(news.remind(call.group(1))));
    }

    static String feedId(int articleId) {
        return "news-" + articleId;
    }

    private static int pageNo(Map<String, String> query) {
        try {
            return Math.max(1, Integer.parseInt(query.get("pageNo")));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    synchronized JsonObject page(String productType, int pageNo) throws IOException {
        Subject subject = subject(productType);
        JsonObject page = listPage(subject.articles, pageNo);
        JsonArray headline = new JsonArray();
        JsonArray channels = new JsonArray();
        if (pageNo == 1) {
            for (Article article : subject.articles) {
                if (article.headline) {
                    JsonObject head = new JsonObject();
                    head.addProperty("id", article.id);
                    head.addProperty("title", article.title);
                    head.addProperty("description", article.description);
                    headline.add(head);
                }
            }
            channels = StandInServer.GSON.toJsonTree(subject.channels).getAsJsonArray();
        }
        page.add("headline", headline);
        page.add("channels", channels);
        return page;
    }

    synchronized JsonObject channel(String productType, String channelId, int pageNo) throws IOException {
        List<Article> articles = new ArrayList<>();
        for (Article article : subject(productType).articles) {
            if (String.valueOf(article.channel).equals(channelId)) {
                articles.add(article);
            }
        }
        return listPage(articles, pageNo);
    }

    /** Articles whose title or description holds the keyword, in the channel if one is given. */
    synchronized JsonObject search(String productType, String keyword, String channelId, int pageNo) throws IOException {
        List<Article> hits = new ArrayList<>();
        String word = keyword == null ? "" : keyword.trim().toLowerCase(Locale.ROOT);
        for (Article article : subject(productType).articles) {
            boolean inChannel = channelId == null || channelId.isEmpty() || String.valueOf(article.channel).equals(channelId);
            if (!word.isEmpty() && inChannel && (article.title + "\n" + article.description).toLowerCase(Locale.ROOT).contains(word)) {
                hits.add(article);
            }
        }
        return listPage(hits, pageNo);
    }

    /** The article with its page's address and comment count; reading it counts a view. */
    synchronized JsonObject detail(String productType, String id) throws IOException {
        Article article = article(productType, id);
        if (article == null) {
            return null;
        }
        article.views++;
        JsonObject content = item(article);
        content.addProperty("url", productType + "/content/" + article.id + ".do");
        content.addProperty("comments", comments.count(feedId(article.id)));
        JsonObject detail = new JsonObject();
        detail.addProperty("code", 0);
        detail.addProperty("basepath", BASE_PATH);
        detail.add("content", content);
        return detail;
    }

    /** The days left until the subject's exam (negative once it is past) and its schedule. */
    synchronized JsonObject remind(String productType) throws IOException {
        Subject subject = subject(productType);
        JsonObject remind = new JsonObject();
        remind.addProperty("code", 0);
        remind.addProperty("left", subject.exam == null ? -1
                : ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(subject.exam.date)));
        remind.add("notes", StandInServer.GSON.toJsonTree(subject.notes));
        return remind;
    }

    synchronized Article article(String productType, String id) throws IOException {
        for (Article article : subject(productType).articles) {
            if (String.valueOf(article.id).equals(id)) {
                return article;
            }
        }
        return null;
    }

    private JsonObject listPage(List<Article> articles, int pageNo) {
        JsonArray list = new JsonArray();
        for (int i = (pageNo - 1) * PAGE_SIZE; i < Math.min(articles.size(), pageNo * PAGE_SIZE); i++) {
            list.add(item(articles.get(i)));
        }
        JsonObject page = new JsonObject();
        page.addProperty("code", 0);
        page.addProperty("basepath", BASE_PATH);
        page.add("list", list);
        return page;
    }

    private static JsonObject item(Article article) {
        JsonObject item = new JsonObject();
        item.addProperty("id", article.id);
        item.addProperty("title", article.title);
        item.addProperty("description", article.description);
        item.addProperty("img", article.img);
        item.addProperty("pdate", article.pdate);
        item.addProperty("views", article.views);
        item.addProperty("ztype", article.ztype);
        return item;
    }

    /** The subject's news, newest first; a subject without a data file has none. */
    private Subject subject(String productType) throws IOException {
        String type = productType == null ? "" : productType;
        Subject subject = subjects.get(type);
        if (subject == null) {
            File file = new File(dir, type + ".json");
            subject = type.matches("[A-Za-z0-9_]+") && file.isFile()
                    ? StandInServer.GSON.fromJson(StandInServer.readJson(file), Subject.class) : new Subject();
            subject.articles.sort(Comparator.comparing((Article a) -> a.pdate).reversed());
            subjects.put(type, subject);
        }
        return subject;
    }
}
