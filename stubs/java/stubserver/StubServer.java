package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the app's servers (the platform API, the burst API, the weather and p1 pages of
 * saas.platform.example and the map geocoder), which this machine doesn't have: a small HTTP
 * server on a free loopback port. The host points TMServerConfig.BASE_URL at {@link #baseUrl()},
 * and {@link #proxyFixedHosts()} sends the fixed URLs the code names here as an HTTP proxy.
 * Each API registers its routes by path; what the server can't compute (plates, banners, weather,
 * places) it reads from data that a test or the start hands it with {@link #put} or {@link #load}.
 */
public class StubServer {

    /** One request as the app sent it. */
    public static class Request {
        public final String method;
        public final String host;
        public final String path;
        public final Map<String, String> headers;
        /** Query and form parameters together. */
        public final Map<String, String> params;
        public final String contentType;
        public final byte[] body;

        Request(String method, String host, String path, Map<String, String> headers,
                Map<String, String> params, String contentType, byte[] body) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.headers = headers;
            this.params = params;
            this.contentType = contentType;
            this.body = body;
        }

        public String param(String name) {
            return params.get(name);
        }
    }

    /** What a route answers. */
    public static class Reply {
        public final int status;
        public final String contentType;
        public final byte[] body;

        public Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Reply json(String json) {
            return new Reply(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }
    }

    public interface Route {
        Reply handle(Request request) throws Exception;
    }

    private final HttpServer server;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final Map<String, Route> hostRoutes = new ConcurrentHashMap<>();
    private final Map<String, JsonElement> data = new ConcurrentHashMap<>();
    private final List<Request> requests = Collections.synchronizedList(new ArrayList<>());
    private final List<Runnable> resets = new ArrayList<>();

    private StubServer(HttpServer server) {
        this.server = server;
    }

    /** Starts the server on a free loopback port, with the platform and burst APIs. */
    public static StubServer start() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        StubServer stub = new StubServer(http);
        http.createContext("/", stub::serve);
        http.start();
        PlatformApi.register(stub);
        BurstApi.register(stub);
        UploadApi.register(stub);
        GeocoderApi.register(stub);
        return stub;
    }

    public void stop() {
        server.stop(0);
    }

    /** The address of the server, without a trailing slash. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Makes this server the JVM's HTTP proxy, so the fixed hosts the code names reach it. */
    public void proxyFixedHosts() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    /** Forgets all data, requests and what the APIs keep. */
    public void reset() {
        data.clear();
        requests.clear();
        for (Runnable reset : resets) {
            reset.run();
        }
    }

    /** Lets an API forget what it keeps on {@link #reset()}. */
    public void onReset(Runnable reset) {
        resets.add(reset);
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** Sends every request for a host, or a subdomain of it, to one route (paths it can't know). */
    public void hostRoute(String host, Route route) {
        hostRoutes.put(host, route);
    }

    /** Hands the server a piece of data (a JSON text) under a key that a route reads. */
    public void put(String key, String json) {
        data.put(key, JsonParser.parseString(json));
    }

    /** Hands the server every key of a JSON object. */
    public void load(Reader reader) {
        for (Map.Entry<String, JsonElement> entry : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
            data.put(entry.getKey(), entry.getValue());
        }
    }

    public JsonElement data(String key) {
        return data.get(key);
    }

    /** Every request received so far, oldest first. */
    public List<Request> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** The requests received on a path. */
    public List<Request> requests(String path) {
        List<Request> found = new ArrayList<>();
        for (Request request : requests()) {
            if (request.path.equals(path)) {
                found.add(request);
            }
        }
        return found;
    }

    static Map<String, String> parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return into;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            try {
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                into.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (IOException e) {
                throw new IllegalArgumentException(e);
            }
        }
        return into;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            URI uri = exchange.getRequestURI();
            String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
            byte[] body = readAll(exchange.getRequestBody());
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            Map<String, String> headers = new HashMap<>();
            exchange.getRequestHeaders().forEach((name, values) -> headers.put(name.toLowerCase(), values.get(0)));
            Map<String, String> params = parseForm(uri.getRawQuery(), new LinkedHashMap<>());
            if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
            Request request = new Request(exchange.getRequestMethod(), host, uri.getPath(), headers, params, contentType, body);
            requests.add(request);
            Route route = routes.get(uri.getPath());
            for (Map.Entry<String, Route> entry : hostRoutes.entrySet()) {
                if (host != null && (host.equals(entry.getKey()) || host.endsWith("." + entry.getKey()))) {
                    route = entry.getValue();
                }
            }
            reply = route == null ? new Reply(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8))
                    : route.handle(request);
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** A JSON object {"code": code, "msg": msg, "data": data}. */
    public static String result(int code, String msg, JsonElement data) {
        JsonObject object = new JsonObject();
        object.addProperty("code", code);
        object.addProperty("msg", msg);
        if (data != null) {
            object.add("data", data);
        }
        return object.toString();
    }
}
