package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLConnection;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the platform's upload configuration and file upload (routes of {@link StubServer}).
 * Data: "upload" {"upload_type": "local" (default) or "oss", "bucket": name (default "burst")}.
 * A local upload is kept and served back by GET at its data.url. For "oss" the configuration names
 * OSS_HOST (reached through the HTTP proxy) and STS keys; a PUT there stores the object at its
 * host and path, and a GET of that URL serves it back.
 */
class UploadApi {
    static final String FILES = "/uploads/";
    static final String OSS_HOST = "http://oss.stub.example";

    static void register(StubServer server) {
        Map<String, byte[]> files = new ConcurrentHashMap<>();
        server.onReset(files::clear);
        server.route("/api/Upload/getUploadConfig", request -> {
            JsonElement upload = server.data("upload");
            JsonObject data = upload == null ? new JsonObject() : upload.getAsJsonObject().deepCopy();
            if (!data.has("upload_type")) {
                data.addProperty("upload_type", "local");
            }
            if (!data.has("bucket")) {
                data.addProperty("bucket", "burst");
            }
            if ("oss".equals(data.get("upload_type").getAsString())) {
                data.addProperty("endpoint", OSS_HOST);
                data.addProperty("access_key_id", "STS." + UUID.randomUUID());
                data.addProperty("access_key_secret", UUID.randomUUID().toString());
                data.addProperty("security_token", UUID.randomUUID().toString());
            }
            return StubServer.Reply.json(StubServer.result(200, "ok", data));
        });
        server.route("/api/Upload/fileUpload", request -> {
            String path = FILES + request.param("name");
            files.put(path, request.body);
            server.route(path, get -> {
                byte[] bytes = files.get(get.path);
                String type = URLConnection.guessContentTypeFromName(get.path);
                return bytes == null ? new StubServer.Reply(404, "text/plain", "not found".getBytes())
                        : new StubServer.Reply(200, type == null ? "application/octet-stream" : type, bytes);
            });
            JsonObject data = new JsonObject();
            data.addProperty("url", path);
            return StubServer.Reply.json(StubServer.result(200, "ok", data));
        });
        server.hostRoute(OSS_HOST.substring("http://".length()), request -> {
            String key = request.host + request.path;
            if ("PUT".equals(request.method)) {
                files.put(key, request.body);
            }
            byte[] bytes = files.get(key);
            return bytes == null ? new StubServer.Reply(404, "text/plain", "not found".getBytes())
                    : new StubServer.Reply(200, "application/octet-stream", "PUT".equals(request.method) ? new byte[0] : bytes);
        });
    }
}
