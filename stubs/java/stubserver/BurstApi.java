package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the burst reports API (routes of {@link StubServer}). All GET, query params; answers
 * {code, msg, data}: 1 = ok, 500 = empty or unknown token (report_list: only a non-empty unknown
 * one), 0 = unknown report or comment.
 * - report_list (page, token as param or header): data {list: [report], banner: "banners"};
 *   is_laud is 0 without a token. my_report (page, token): data [report] of the token's user.
 * - laud (token, burst_id): toggles the user's like. report (token, content, address, source_type,
 *   source = URLs joined by ",", video_thumb): a new report.
 * - public_comment (token, burst_id, content, comment_id: "0" or empty = on the report, else a
 *   reply to that comment): data = the new comment's id, a number.
 * - comment_detail (burst_id, page): data {comment: [{id, head_pic, user_nickname, content,
 *   create_at, p_comment: null or {content}}]}, oldest first.
 * Reports come newest first (create_at, then id), PAGE_SIZE a page from page 1 (below 1 = 1):
 * {id, head_pic, member_name, member_nickname, laud_num, is_laud, address, create_at (epoch s),
 * content, source_type, source: [..], video_thumb, comment: [all, oldest first: {id, member_name,
 * member_nickname, one_member_name, one_member_nickname, one_content, content}]}. A comment on the
 * report has an empty member_name and its author in one_member_*; a reply has its author in
 * member_* and the author and content of the comment it answers in one_member_*, one_content.
 * Data read: "users" {token: {member_name, member_nickname, head_pic, mobile}}; "banners"
 * [{banner_img}], sent as they are; "reports" [{token (author), content, address, source_type,
 * source: [..], video_thumb, create_at, laud_num (likes by others), comments: [{token, content,
 * reply_to (index of an earlier comment here)}]}], seed reports added when the key is put (only
 * token and content needed). What is posted is kept until {@link StubServer#reset()}.
 */
class BurstApi {
    static final int PAGE_SIZE = 10;

    /** A comment; a seed comment gives token, content and reply_to. */
    private static class Comment {
        int id;
        String token, content = "";
        long create_at;
        Integer reply_to;
        transient Comment parent;
    }

    /** A report; a seed report comes in this shape. laud_num counts the likes of others. */
    private static class Report {
        int id, source_type, laud_num;
        String token, content = "", address = "", video_thumb = "";
        Long create_at;
        List<String> source = new ArrayList<>();
        List<Comment> comments = new ArrayList<>();
        transient Set<String> lauds = new HashSet<>();
    }

    private final StubServer server;
    private final List<Report> reports = new ArrayList<>();
    private JsonElement seeded;
    private int nextId = 1;

    private BurstApi(StubServer server) {
        this.server = server;
    }

    static void register(StubServer server) {
        BurstApi api = new BurstApi(server);
        String base = "/hlhjburst/api/";
        server.route(base + "report_list", api::reportList);
        server.route(base + "my_report", api::myReport);
        server.route(base + "laud", api::laud);
        server.route(base + "report", api::report);
        server.route(base + "public_comment", api::comment);
        server.route(base + "comment_detail", api::detail);
        server.onReset(api::reset);
    }

    private synchronized void reset() {
        reports.clear();
        seeded = null;
        nextId = 1;
    }

    private synchronized StubServer.Reply reportList(StubServer.Request request) {
        String token = request.param("token") != null ? request.param("token") : request.headers.get("token");
        if (token != null && !token.isEmpty() && user(token) == null) {
            return reply(500, "请先登录", null);
        }
        JsonObject data = new JsonObject();
        data.add("list", page(request, reports(null), token));
        JsonElement banners = server.data("banners");
        data.add("banner", banners != null ? banners : new JsonArray());
        return reply(1, "ok", data);
    }

    private synchronized StubServer.Reply myReport(StubServer.Request request) {
        String token = request.param("token");
        return user(token) == null ? reply(500, "请先登录", null) : reply(1, "ok", page(request, reports(token), token));
    }

    private synchronized StubServer.Reply laud(StubServer.Request request) {
        String token = request.param("token");
        if (user(token) == null) {
            return reply(500, "请先登录", null);
        }
        Report report = find(request.param("burst_id"));
        if (report == null) {
            return reply(0, "报料不存在", null);
        }
        if (!report.lauds.remove(token)) {
            report.lauds.add(token);
        }
        return reply(1, report.lauds.contains(token) ? "已点赞" : "已取消", null);
    }

    private synchronized StubServer.Reply report(StubServer.Request request) {
        String token = request.param("token");
        if (user(token) == null) {
            return reply(500, "请先登录", null);
        }
        Report report = new Report();
        report.token = token;
        report.content = or(request.param("content"));
        report.address = or(request.param("address"));
        report.source_type = number(request.param("source_type"));
        report.video_thumb = or(request.param("video_thumb"));
        if (!or(request.param("source")).isEmpty()) {
            report.source.addAll(Arrays.asList(request.param("source").split(",")));
        }
        add(report);
        return reply(1, "报料成功", null);
    }

    private synchronized StubServer.Reply comment(StubServer.Request request) {
        String token = request.param("token");
        if (user(token) == null) {
            return reply(500, "请先登录", null);
        }
        Report report = find(request.param("burst_id"));
        if (report == null) {
            return reply(0, "报料不存在", null);
        }
        String commentId = request.param("comment_id");
        Comment parent = null;
        if (commentId != null && !commentId.isEmpty() && !commentId.equals("0")) {
            for (Comment comment : report.comments) {
                if (String.valueOf(comment.id).equals(commentId)) {
                    parent = comment;
                }
            }
            if (parent == null) {
                return reply(0, "评论不存在", null);
            }
        }
        Comment comment = new Comment();
        comment.token = token;
        comment.content = or(request.param("content"));
        comment.parent = parent;
        addComment(report, comment);
        return reply(1, "评论成功", new JsonPrimitive(comment.id));
    }

    private synchronized StubServer.Reply detail(StubServer.Request request) {
        Report report = find(request.param("burst_id"));
        if (report == null) {
            return reply(0, "报料不存在", null);
        }
        JsonArray list = new JsonArray();
        for (int i = first(request); i < report.comments.size() && list.size() < PAGE_SIZE; i++) {
            Comment comment = report.comments.get(i);
            JsonObject json = new JsonObject();
            json.addProperty("id", comment.id);
            json.addProperty("head_pic", name(comment.token, "head_pic"));
            json.addProperty("user_nickname", name(comment.token, "member_nickname"));
            json.addProperty("content", comment.content);
            json.addProperty("create_at", comment.create_at);
            JsonObject parent = new JsonObject();
            if (comment.parent != null) {
                parent.addProperty("content", comment.parent.content);
            }
            json.add("p_comment", comment.parent != null ? parent : JsonNull.INSTANCE);
            list.add(json);
        }
        JsonObject data = new JsonObject();
        data.add("comment", list);
        return reply(1, "ok", data);
    }

    /** The reports (all, or an author's), newest first, after taking in new seed reports. */
    private List<Report> reports(String author) {
        JsonElement seeds = server.data("reports");
        if (seeds != null && seeds != seeded) {
            seeded = seeds;
            for (Report report : new Gson().fromJson(seeds, Report[].class)) {
                List<Comment> comments = report.comments;
                report.comments = new ArrayList<>();
                add(report);
                for (Comment comment : comments) {
                    comment.parent = comment.reply_to != null ? report.comments.get(comment.reply_to) : null;
                    addComment(report, comment);
                }
            }
        }
        List<Report> found = new ArrayList<>();
        for (Report report : reports) {
            if (author == null || author.equals(report.token)) {
                found.add(report);
            }
        }
        found.sort(Comparator.comparingLong((Report r) -> r.create_at).thenComparingInt(r -> r.id).reversed());
        return found;
    }

    private void add(Report report) {
        report.id = nextId++;
        if (report.create_at == null) {
            report.create_at = System.currentTimeMillis() / 1000;
        }
        reports.add(report);
    }

    private void addComment(Report report, Comment comment) {
        comment.id = nextId++;
        comment.create_at = System.currentTimeMillis() / 1000;
        report.comments.add(comment);
    }

    private Report find(String id) {
        reports(null);
        for (Report report : reports) {
            if (String.valueOf(report.id).equals(id)) {
                return report;
            }
        }
        return null;
    }

    /** The index of the first item of the request's page. */
    private static int first(StubServer.Request request) {
        return (Math.max(number(request.param("page")), 1) - 1) * PAGE_SIZE;
    }

    private JsonArray page(StubServer.Request request, List<Report> list, String viewer) {
        JsonArray page = new JsonArray();
        for (int i = first(request); i < list.size() && page.size() < PAGE_SIZE; i++) {
            page.add(json(list.get(i), viewer));
        }
        return page;
    }

    private JsonObject json(Report report, String viewer) {
        JsonObject json = new JsonObject();
        json.addProperty("id", report.id);
        json.addProperty("head_pic", name(report.token, "head_pic"));
        json.addProperty("member_name", name(report.token, "member_name"));
        json.addProperty("member_nickname", name(report.token, "member_nickname"));
        json.addProperty("laud_num", report.laud_num + report.lauds.size());
        json.addProperty("is_laud", viewer != null && report.lauds.contains(viewer) ? 1 : 0);
        json.addProperty("address", report.address);
        json.addProperty("create_at", report.create_at);
        json.addProperty("content", report.content);
        json.addProperty("source_type", report.source_type);
        json.add("source", new Gson().toJsonTree(report.source));
        json.addProperty("video_thumb", report.video_thumb);
        JsonArray comments = new JsonArray();
        for (Comment comment : report.comments) {
            JsonObject c = new JsonObject();
            c.addProperty("id", comment.id);
            Comment named = comment.parent != null ? comment.parent : comment;
            c.addProperty("member_name", comment.parent != null ? name(comment.token, "member_name") : "");
            c.addProperty("member_nickname", comment.parent != null ? name(comment.token, "member_nickname") : "");
            c.addProperty("one_member_name", name(named.token, "member_name"));
            c.addProperty("one_member_nickname", name(named.token, "member_nickname"));
            c.addProperty("one_content", named.content);
            c.addProperty("content", comment.content);
            comments.add(c);
        }
        json.add("comment", comments);
        return json;
    }

    /** The user of a non-empty token, or null. */
    private JsonObject user(String token) {
        JsonElement users = server.data("users");
        if (token == null || token.isEmpty() || users == null || !users.getAsJsonObject().has(token)) {
            return null;
        }
        return users.getAsJsonObject().getAsJsonObject(token);
    }

    /** A field of the token's user, or "". */
    private String name(String token, String field) {
        JsonObject user = user(token);
        return user == null ? "" : text(user, field);
    }

    private static String text(JsonObject json, String field) {
        JsonElement value = json.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static String or(String value) {
        return value == null ? "" : value;
    }

    private static int number(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static StubServer.Reply reply(int code, String msg, JsonElement data) {
        return StubServer.Reply.json(StubServer.result(code, msg, data));
    }
}
