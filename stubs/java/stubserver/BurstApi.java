package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the burst reports API (routes of {@link StubServer}). All routes are GET with query
 * params and answer {"code", "msg", "data"}: code 1 on success, 500 when the token is empty or
 * unknown (report_list only for a non-empty unknown token), 0 for an unknown report or comment.
 * <ul>
 * <li>report_list (page, token as param or header): data {list: [report], banner: "banners"};
 *     without a token every is_laud is 0.</li>
 * <li>my_report (page, token): data [report] of the token's user.</li>
 * <li>laud (token, burst_id): toggles the user's like; data {is_laud, laud_num}.</li>
 * <li>report (token, content, address, source_type, source = URLs joined by commas,
 *     video_thumb): data {id}.</li>
 * <li>public_comment (token, burst_id, content, comment_id: "0" or empty = on the report, else a
 *     reply to that comment): data = the new comment's id (a number).</li>
 * <li>comment_detail (burst_id, page): data {comment: [{id, head_pic, member_name, user_nickname,
 *     content, create_at, p_comment: null or {id, content, user_nickname}}]}, oldest first.</li>
 * </ul>
 * Reports are newest first (create_at, then id); lists are paged PAGE_SIZE a page from page 1
 * (a page below 1 is page 1). A report: {id, head_pic, member_name, member_nickname, laud_num,
 * is_laud, address, create_at (epoch seconds), content, source_type, source: [..], video_thumb,
 * comment: [{id, member_name, member_nickname, one_member_name, one_member_nickname, one_content,
 * content}]} with every comment, oldest first: a comment on the report has an empty member_name
 * and its author in one_member_*, one_content = its content; a reply has its author in member_*
 * and the author and content of the comment it answers in one_member_* and one_content.
 * <p>
 * Data read (StubServer.put/load):
 * <ul>
 * <li>"users": {token: {member_name, member_nickname, head_pic, mobile}}: who a token is.</li>
 * <li>"banners": [{banner_img, ...}]: sent as they are in report_list.</li>
 * <li>"reports": [{token (author), content, address, source_type, source: [..], video_thumb,
 *     create_at, laud_num (likes by others), comments: [{token, content, reply_to (index of an
 *     earlier comment of this list)}]}]: seed reports, added (after the ones already kept) when
 *     the key is put; all but token and content may be left out.</li>
 * </ul>
 * What is posted is kept until {@link StubServer#reset()}.
 */
class BurstApi {
    static final int PAGE_SIZE = 10;

    private static class Comment {
        int id;
        String token, content;
        long createAt;
        Comment parent;
    }

    private static class Report {
        int id, sourceType, otherLauds;
        String token, content, address, videoThumb;
        long createAt;
        final List<String> source = new ArrayList<>();
        final Set<String> lauds = new HashSet<>();
        final List<Comment> comments = new ArrayList<>();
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
        JsonObject data = new JsonObject();
        data.addProperty("is_laud", report.lauds.contains(token) ? 1 : 0);
        data.addProperty("laud_num", report.otherLauds + report.lauds.size());
        return reply(1, "ok", data);
    }

    private synchronized StubServer.Reply report(StubServer.Request request) {
        String token = request.param("token");
        if (user(token) == null) {
            return reply(500, "请先登录", null);
        }
        Report report = add(token, request.param("content"), request.param("address"), number(request.param("source_type")),
                request.param("video_thumb"), System.currentTimeMillis() / 1000, 0);
        String source = request.param("source");
        if (source != null && !source.isEmpty()) {
            for (String url : source.split(",")) {
                report.source.add(url);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("id", report.id);
        return reply(1, "报料成功", data);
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
        Comment comment = addComment(report, token, request.param("content"), parent);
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
            json.addProperty("member_name", name(comment.token, "member_name"));
            json.addProperty("user_nickname", nickname(comment.token));
            json.addProperty("content", comment.content);
            json.addProperty("create_at", comment.createAt);
            JsonObject parent = null;
            if (comment.parent != null) {
                parent = new JsonObject();
                parent.addProperty("id", comment.parent.id);
                parent.addProperty("content", comment.parent.content);
                parent.addProperty("user_nickname", nickname(comment.parent.token));
            }
            json.add("p_comment", parent != null ? parent : JsonNull.INSTANCE);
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
            for (JsonElement element : seeds.getAsJsonArray()) {
                JsonObject seed = element.getAsJsonObject();
                Report report = add(text(seed, "token"), text(seed, "content"), text(seed, "address"),
                        seed.has("source_type") ? seed.get("source_type").getAsInt() : 0, text(seed, "video_thumb"),
                        seed.has("create_at") ? seed.get("create_at").getAsLong() : System.currentTimeMillis() / 1000,
                        seed.has("laud_num") ? seed.get("laud_num").getAsInt() : 0);
                if (seed.has("source")) {
                    for (JsonElement url : seed.getAsJsonArray("source")) {
                        report.source.add(url.getAsString());
                    }
                }
                if (seed.has("comments")) {
                    for (JsonElement c : seed.getAsJsonArray("comments")) {
                        JsonObject json = c.getAsJsonObject();
                        addComment(report, text(json, "token"), text(json, "content"),
                                json.has("reply_to") ? report.comments.get(json.get("reply_to").getAsInt()) : null);
                    }
                }
            }
        }
        List<Report> found = new ArrayList<>();
        for (Report report : reports) {
            if (author == null || author.equals(report.token)) {
                found.add(report);
            }
        }
        found.sort(Comparator.comparingLong((Report r) -> r.createAt).thenComparingInt(r -> r.id).reversed());
        return found;
    }

    private Report add(String token, String content, String address, int sourceType, String videoThumb, long createAt, int otherLauds) {
        Report report = new Report();
        report.id = nextId++;
        report.token = token;
        report.content = content == null ? "" : content;
        report.address = address == null ? "" : address;
        report.sourceType = sourceType;
        report.videoThumb = videoThumb == null ? "" : videoThumb;
        report.createAt = createAt;
        report.otherLauds = otherLauds;
        reports.add(report);
        return report;
    }

    private Comment addComment(Report report, String token, String content, Comment parent) {
        Comment comment = new Comment();
        comment.id = nextId++;
        comment.token = token;
        comment.content = content == null ? "" : content;
        comment.createAt = System.currentTimeMillis() / 1000;
        comment.parent = parent;
        report.comments.add(comment);
        return comment;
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
        json.addProperty("laud_num", report.otherLauds + report.lauds.size());
        json.addProperty("is_laud", viewer != null && report.lauds.contains(viewer) ? 1 : 0);
        json.addProperty("address", report.address);
        json.addProperty("create_at", report.createAt);
        json.addProperty("content", report.content);
        json.addProperty("source_type", report.sourceType);
        JsonArray source = new JsonArray();
        for (String url : report.source) {
            source.add(url);
        }
        json.add("source", source);
        json.addProperty("video_thumb", report.videoThumb);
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

    private String nickname(String token) {
        String nickname = name(token, "member_nickname");
        return nickname.isEmpty() ? name(token, "member_name") : nickname;
    }

    private static String text(JsonObject json, String field) {
        JsonElement value = json.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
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
