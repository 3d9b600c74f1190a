/*
 * Stand-in for the app's servers: the two pages of the video courses that hold comment threads,
 * the class page (ChapterRecorderApi.getVideoClass, whose 讨论 tab is a chapter's thread) and the
 * shop guide of a course (CommentApi.getCourseShoppingGuide, whose 课程评论 tab is the course's
 * thread), for the classes and courses of data/comments/hosts.json:
 *   {"classes": {classId: VideoClass.ClassBean}, "guides": {courseId: CourseShoppingGuideBean}}
 * The video courses' own stand-in answers these pages in full: this file goes when that one joins
 * (its data holds the same class 101 and course 301).
 */
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;

final class CommentHosts {

    static void addRoutes(StandInServer server, File dataDir) throws IOException {
        JsonObject hosts = StandInServer.readJson(new File(dataDir, "comments/hosts.json")).getAsJsonObject();
        server.route("GET", new String[]{StandInServer.MOBILE}, "/mobileUser/videoClass\\.do", call -> {
            JsonElement classBean = hosts.getAsJsonObject("classes").get(String.valueOf(call.query().get("classId")));
            JsonObject answer = new JsonObject();
            answer.addProperty("code", classBean == null ? 404 : 200);
            answer.add("classBean", classBean);
            call.json(answer);
        });
        server.route("GET", new String[]{StandInServer.WEBSITE}, "/xtk/video/guide\\.do", call -> {
            JsonElement guide = hosts.getAsJsonObject("guides").get(String.valueOf(call.query().get("courseId")));
            if (guide == null) {
                call.notFound();
            } else {
                call.json(guide);
            }
        });
    }
}
