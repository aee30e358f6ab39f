package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the platform API and the fixed hosts the code names (routes of {@link StubServer}).
 * Data it reads: "plates" {plate_id: [plate, ...]}, "conf" {config_id: config_json} and
 * "weather" {area: {"weather": .., "temperature": ..}}.
 */
class PlatformApi {
    static void register(StubServer server) {
        server.route("/fcfind/Api/getIndexList", request -> {
            JsonElement plates = child(server.data("plates"), request.param("plate_id"));
            JsonObject reply = new JsonObject();
            reply.addProperty("code", plates == null ? 0 : 200);
            reply.addProperty("msg", plates == null ? "没有这个板块" : "ok");
            if (plates != null) {
                reply.add("plateList", plates);
            }
            return StubServer.Reply.json(reply.toString());
        });
        server.route("/fcinformation/AppConfig/getConf", request -> {
            JsonElement conf = child(server.data("conf"), request.param("config_id"));
            if (conf == null) {
                return StubServer.Reply.json(StubServer.result(0, "没有这个配置", null));
            }
            JsonObject data = new JsonObject();
            data.addProperty("config_id", Integer.parseInt(request.param("config_id")));
            data.add("config_json", conf);
            return StubServer.Reply.json(StubServer.result(200, "ok", data));
        });
        server.route("/saas/api/getweather", request -> {
            String area = request.param("area");
            JsonElement weather = child(server.data("weather"), area);
            JsonObject data = new JsonObject();
            if (weather != null) {
                JsonObject named = weather.getAsJsonObject().deepCopy();
                named.addProperty("area", area);
                data.add("weather", named);
            }
            return StubServer.Reply.json(StubServer.result(200, "ok", data));
        });
        // The statistics form: what it was sent stays in the request log.
        server.route("/fcfind/Api/tongji", request -> StubServer.Reply.json(StubServer.result(200, "ok", null)));
        server.route("/application/fcpublic/web/p1.html", request -> new StubServer.Reply(200, "text/html; charset=utf-8",
                ("<html><body><h1>P1</h1><p>host: " + request.param("host") + "</p></body></html>")
                        .getBytes(StandardCharsets.UTF_8)));
    }

    private static JsonElement child(JsonElement object, String key) {
        return object == null || key == null ? null : object.getAsJsonObject().get(key);
    }
}
