/*
 * Stand-in for the app's servers: the comment threads (feeds) of questions, news articles, courses
 * and video chapters, with their replies and likes, on the paths of page.comment.CommentApi, and
 * the look-ups of a chapter's and a question's thread (ApiService.getFeedId, the question page's
 * ApiUrls.getUserActionUrl). Seeded from data/comments/comments.json (UTF-8), kept in memory:
 *
 *   {"sensitiveWords": [words a comment or reply may not hold],
 *    "feeds": {feedId: [{"creator" (username), "time" (yyyy-MM-dd HH:mm:ss), "content",
 *              "likes": [usernames], "replies": [{"creator", "time", "content", "likes"}]}]}}
 *
 * Comments come newest first, PAGE_SIZE a page, each with its first REPLIES_SHOWN replies; the
 * replies of a comment come all at once, oldest first. A user likes a comment or reply once: a
 * like answers code 1 only when it changes the state. Posting answers 1, 2 (a sensitive word) or
 * 0 (no user or no text).
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class Comments implements News.CommentCounter {

    static final int PAGE_SIZE = 10;
    static final int REPLIES_SHOWN = 1;

    /** A comment or a reply. */
    static class Post {
        int id;
        String creator;
        String time;
        long createTime;
        String content;
        Set<String> likes = new LinkedHashSet<>();
    }

    static final class Comment extends Post {
        String feedId;
        List<Post> replies = new ArrayList<>();
    }

    static final class Seed {
        List<String> sensitiveWords = new ArrayList<>();
        Map<String, List<Comment>> feeds = new HashMap<>();
    }

    private final List<String> sensitiveWords;
    /** Each feed's comments, oldest first. */
    private final Map<String, List<Comment>> feeds = new HashMap<>();
    private final Map<Integer, Comment> comments = new HashMap<>();
    private final Map<Integer, Post> replies = new HashMap<>();
    private int nextId = 1;

    Comments(File dataDir) throws IOException {
        Seed seed = StandInServer.GSON.fromJson(StandInServer.readJson(new File(dataDir, "comments/comments.json")), Seed.class);
        sensitiveWords = seed.sensitiveWords;
        for (Map.Entry<String, List<Comment>> feed : seed.feeds.entrySet()) {
            for (Comment comment : feed.getValue()) {
                List<Post> seededReplies = new ArrayList<>(comment.replies);
                comment.replies.clear();
                add(feed.getKey(), comment, parse(comment.time));
                for (Post reply : seededReplies) {
                    add(comment, reply, parse(reply.time));
                }
            }
        }
    }

    static Comments addRoutes(StandInServer server, Comments store) {
        String[] website = {StandInServer.WEBSITE};
        server.route("GET", website, "/feed/comment/list\\.do", call -> {
            Map<String, String> query = call.query();
            call.json(store.page(query.get("feedId"), number(query.get("page")), query.get("username")));
        });
        server.route("POST", website, "/feed/comment/submit\\.do", call -> {
            Map<String, String> form = call.form();
            call.json(code(store.comment(form.get("feedId"), form.get("username"), form.get("content"))));
        });
        server.route("POST", website, "/feed/comment/like\\.do", call -> {
            Map<String, String> form = call.form();
            call.json(code(store.like(store.comments, id(form.get("commentId")), form.get("username"), form.get("like"))));
        });
        server.route("GET", website, "/feed/reply/list\\.do", call -> {
            Map<String, String> query = call.query();
            call.json(store.replies(id(query.get("commentId")), query.get("username")));
        });
        server.route("POST", website, "/feed/reply/submit\\.do", call -> {
            Map<String, String> form = call.form();
            call.json(code(store.reply(id(form.get("commentId")), form.get("username"), form.get("content"))));
        });
        server.route("POST", website, "/feed/reply/like\\.do", call -> {
            Map<String, String> form = call.form();
            call.json(code(store.like(store.replies, id(form.get("replyId")), form.get("username"), form.get("like"))));
        });
        // ApiService.getFeedId: the thread of a video chapter, named by the two values asked with
        server.route("GET", website, "/feed/video\\.do", call -> {
            JsonObject feed = new JsonObject();
            feed.addProperty("feedId", "video-" + call.query().get("courseId") + "-" + call.query().get("chapterId"));
            call.json(feed);
        });
        // TopicCellFragment: ApiUrls.getUserActionUrl(question id, the subject's server port), the
        // thread of a question
        server.route("GET", website, "/user/(\\d+)/(\\d+)\\.do", call -> {
            JsonObject feed = new JsonObject();
            feed.addProperty("feedId", "question-" + call.group(2) + "-" + call.group(1));
            call.json(feed);
        });
        return store;
    }

    @Override
    public synchronized int count(String feedId) {
        List<Comment> feed = feeds.get(feedId);
        return feed == null ? 0 : feed.size();
    }

    synchronized JsonObject page(String feedId, int page, String username) {
        List<Comment> feed = feeds.containsKey(feedId) ? feeds.get(feedId) : new ArrayList<Comment>();
        JsonArray list = new JsonArray();
        // newest first: page 1 ends at the last comment
        for (int i = feed.size() - 1 - (page - 1) * PAGE_SIZE; i >= 0 && i > feed.size() - 1 - page * PAGE_SIZE; i--) {
            Comment comment = feed.get(i);
            JsonObject json = json(comment, username);
            json.addProperty("feed_id", comment.feedId);
            json.addProperty("count", comment.replies.size());
            JsonArray shown = new JsonArray();
            for (Post reply : comment.replies.subList(0, Math.min(REPLIES_SHOWN, comment.replies.size()))) {
                shown.add(json(reply, username));
            }
            json.add("replys", shown);
            list.add(json);
        }
        JsonObject answer = new JsonObject();
        answer.add("list", list);
        return answer;
    }

    synchronized JsonObject replies(int commentId, String username) {
        JsonArray list = new JsonArray();
        Comment comment = comments.get(commentId);
        if (comment != null) {
            for (Post reply : comment.replies) {
                list.add(json(reply, username));
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("list", list);
        return answer;
    }

    synchronized int comment(String feedId, String username, String content) {
        int refused = refused(username, content);
        if (refused >= 0 || isBlank(feedId)) {
            return Math.max(refused, 0);
        }
        Comment comment = new Comment();
        comment.creator = username;
        comment.content = content.trim();
        add(feedId, comment, System.currentTimeMillis());
        return 1;
    }

    synchronized int reply(int commentId, String username, String content) {
        int refused = refused(username, content);
        Comment comment = comments.get(commentId);
        if (refused >= 0 || comment == null) {
            return Math.max(refused, 0);
        }
        Post reply = new Post();
        reply.creator = username;
        reply.content = content.trim();
        add(comment, reply, System.currentTimeMillis());
        return 1;
    }

    /** like "1" adds the user's like, "0" takes it back; 1 when that changed the post. */
    synchronized int like(Map<Integer, ? extends Post> posts, int id, String username, String like) {
        Post post = posts.get(id);
        if (post == null || isBlank(username)) {
            return 0;
        }
        boolean changed = "1".equals(like) ? post.likes.add(username) : post.likes.remove(username);
        return changed ? 1 : 0;
    }

    /** 0 for no user or no text, 2 for a sensitive word, -1 when the post may go. */
    private int refused(String username, String content) {
        if (isBlank(username) || isBlank(content)) {
            return 0;
        }
        for (String word : sensitiveWords) {
            if (content.contains(word)) {
                return 2;
            }
        }
        return -1;
    }

    private void add(String feedId, Comment comment, long time) {
        comment.id = nextId++;
        comment.feedId = feedId;
        comment.createTime = time;
        feeds.computeIfAbsent(feedId, key -> new ArrayList<>()).add(comment);
        comments.put(comment.id, comment);
    }

    private void add(Comment comment, Post reply, long time) {
        reply.id = nextId++;
        reply.createTime = time;
        comment.replies.add(reply);
        replies.put(reply.id, reply);
    }

    private static JsonObject json(Post post, String username) {
        JsonObject json = new JsonObject();
        json.addProperty("id", post.id);
        json.addProperty("creator_id", post.creator);
        json.addProperty("user_img", "");
        json.addProperty("content", post.content);
        json.addProperty("create_time", post.createTime);
        json.addProperty("like_count", post.likes.size());
        json.addProperty("is_like", post.likes.contains(username) ? 1 : 0);
        return json;
    }

    private static JsonObject code(int code) {
        JsonObject json = new JsonObject();
        json.addProperty("code", code);
        return json;
    }

    private static int number(String value) {
        try {
            return Math.max(1, Integer.parseInt(value));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    private static int id(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static long parse(String time) throws IOException {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).parse(time).getTime();
        } catch (ParseException e) {
            throw new IOException("comments.json: bad time " + time, e);
        }
    }

    private static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }
}
