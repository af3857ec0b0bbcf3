/*
 * Stand-in for the app's own backend (api.fitness-app.example) and the Supapass sign-in server,
 * which can't be had here: a small HTTP server on 127.0.0.1 that keeps its state in memory and
 * answers the endpoints of networking/ApiRequest.kt from that state. The routes are registered by
 * the *Routes classes beside it; fixed reference data comes from stubs/backend/data.json.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Backend {

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    /** A route's answer: an HTTP status and a JSON body (null for none), or bytes of a type. */
    public static final class Reply {
        final int status;
        final JsonElement body;
        byte[] bytes;
        String type = "application/json";
        /** Further response headers. */
        final Map<String, String> headers = new LinkedHashMap<>();

        Reply(int status, JsonElement body) {
            this.status = status;
            this.body = body;
        }
    }

    public interface Handler {
        Reply handle(Request request) throws Exception;
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final List<String> names = new ArrayList<>();
        final Handler handler;

        Route(String method, String path, Handler handler) {
            this.method = method;
            this.handler = handler;
            // {name} is one path segment; {name*} the rest of the path, slashes and all.
            Matcher m = Pattern.compile("\\{(\\w+)(\\*?)}").matcher(path);
            StringBuffer regex = new StringBuffer();
            while (m.find()) {
                names.add(m.group(1));
                m.appendReplacement(regex, m.group(2).isEmpty() ? "([^/]+)" : "(.*)");
            }
            m.appendTail(regex);
            pattern = Pattern.compile("/?" + regex.toString().replaceAll("^/", ""));
        }
    }

    private static Backend shared;

    private final HttpServer server;
    private final List<Route> routes = new ArrayList<>();
    private final JsonObject data;
    /** Server state; reset() starts it anew. */
    public volatile State state = new State();

    /** Everything the server knows, kept in memory. */
    public static final class State {
        public final Map<Integer, JsonObject> users = new ConcurrentHashMap<>();
        public final Map<Integer, String> passwords = new ConcurrentHashMap<>();
        public final Map<String, Integer> tokens = new ConcurrentHashMap<>();
        public final Map<String, Object> values = new ConcurrentHashMap<>();
        private int nextId = 1;

        public synchronized int nextId() {
            return nextId++;
        }
    }

    /** The host of the images that data.json names; the server hands them out from its own address. */
    static final String IMAGE_HOST = "https://api.app-backend.example/";

    public Backend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        data = JsonParser.parseString(Files.readString(dataFile()).replace(IMAGE_HOST, url())).getAsJsonObject();
        server.createContext("/", this::dispatch);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        }));
        AccountRoutes.register(this);
        SocialRoutes.register(this);
        SettingsRoutes.register(this);
        PurchaseRoutes.register(this);
        ImageRoutes.register(this);
        WorkoutRoutes.register(this);
        FollowRoutes.register(this);
        NotificationRoutes.register(this);
        BodyScanRoutes.register(this);
        GymRoutes.register(this);
        EventRoutes.register(this);
        LeaderboardRoutes.register(this);
        WorkoutDetailsRoutes.register(this);
        ExploreRoutes.register(this);
        RecordingRoutes.register(this);
        CloudStorageRoutes.register(this);
        server.start();
    }

    /** One server for the whole JVM, started on first use on a free port. */
    public static synchronized Backend shared() throws IOException {
        if (shared == null) {
            shared = new Backend(0);
        }
        return shared;
    }

    /** The base URL the app's clients take, with a trailing slash. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void reset() {
        state = new State();
    }

    public void stop() {
        server.stop(0);
    }

    static Path dataFile() {
        Path p = Paths.get("stubs/backend/data.json");
        return Files.exists(p) ? p : Paths.get(System.getProperty("user.dir"), "stubs", "backend", "data.json");
    }

    /** Fixed reference data from data.json. */
    public JsonObject data() {
        return data;
    }

    public void route(String method, String path, Handler handler) {
        routes.add(new Route(method, path, handler));
    }

    // Replies

    public static Reply ok(Object body) {
        return new Reply(200, body instanceof JsonElement ? (JsonElement) body : GSON.toJsonTree(body));
    }

    /** {"data": body}, the envelope most answers use. */
    public static Reply data(Object body) {
        JsonObject o = new JsonObject();
        o.add("data", body instanceof JsonElement ? (JsonElement) body : GSON.toJsonTree(body));
        return ok(o);
    }

    public static Reply empty() {
        return new Reply(200, new JsonObject());
    }

    /** A binary answer (an image): the bytes as they are, with their content type. */
    public static Reply bytes(String type, byte[] bytes) {
        Reply reply = new Reply(200, null);
        reply.bytes = bytes;
        reply.type = type;
        return reply;
    }

    public static Reply error(int status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("message", message);
        return new Reply(status, o);
    }

    /** A request as the routes see it. */
    public final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, String> query = new LinkedHashMap<>();
        /** Form fields, and the text parts of a multipart body. */
        public final Map<String, String> form = new LinkedHashMap<>();
        /** The file parts of a multipart body, by name. */
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        public final String contentType;
        final com.sun.net.httpserver.Headers headers;
        public final byte[] body;
        final String token;

        Request(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            parseQuery(exchange.getRequestURI().getRawQuery(), query);
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : null;
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            contentType = type == null ? "" : type;
            headers = exchange.getRequestHeaders();
            try (InputStream in = exchange.getRequestBody()) {
                body = in.readAllBytes();
            }
            if (contentType.startsWith("application/x-www-form-urlencoded")) {
                parseQuery(new String(body, StandardCharsets.UTF_8), form);
            } else if (contentType.startsWith("multipart/form-data")) {
                Multipart.parse(contentType, body, form, files);
            }
        }

        public JsonObject json() {
            if (body.length == 0) return new JsonObject();
            JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        }

        /** The signed-in user's id, or null when the token is missing or unknown. */
        public Integer userId() {
            return token == null ? null : state.tokens.get(token);
        }

        public JsonObject user() {
            Integer id = userId();
            return id == null ? null : state.users.get(id);
        }

        /** The request header, or null. */
        public String header(String name) {
            return headers.getFirst(name);
        }

        public String param(String name) {
            return params.get(name);
        }
    }

    /** Issues a new token for the user. */
    public String issueToken(int userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        state.tokens.put(token, userId);
        return token;
    }

    private static void parseQuery(String raw, Map<String, String> out) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Request request = new Request(exchange);
            reply = null;
            boolean pathKnown = false;
            for (Route route : routes) {
                Matcher m = route.pattern.matcher(request.path);
                if (!m.matches()) continue;
                pathKnown = true;
                if (!route.method.equals(request.method)) continue;
                for (int i = 0; i < route.names.size(); i++) {
                    request.params.put(route.names.get(i), m.group(i + 1));
                }
                reply = route.handler.handle(request);
                break;
            }
            if (reply == null) {
                reply = pathKnown ? error(405, "Method not allowed") : error(404, "Not found");
            }
        } catch (Exception e) {
            reply = error(500, "Server error: " + e);
        }
        byte[] out = reply.bytes != null ? reply.bytes
                : reply.body == null ? new byte[0] : GSON.toJson(reply.body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        reply.headers.forEach(exchange.getResponseHeaders()::set);
        exchange.sendResponseHeaders(reply.status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** Reads a multipart/form-data body into text fields and file parts. */
    static final class Multipart {
        static void parse(String contentType, byte[] body, Map<String, String> form, Map<String, byte[]> files) {
            Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
            if (!b.find()) return;
            byte[] boundary = ("--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, boundary, 0);
            while (pos >= 0) {
                int start = pos + boundary.length + 2;
                int next = indexOf(body, boundary, start);
                if (next < 0 || start >= body.length) break;
                int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
                ByteArrayOutputStream content = new ByteArrayOutputStream();
                content.write(body, headerEnd + 4, next - 2 - (headerEnd + 4));
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
                if (name.find()) {
                    if (headers.contains("filename=")) {
                        // Repeated file parts ("images[]") are kept as images[0], images[1]...
                        String key = name.group(1);
                        if (key.endsWith("[]")) {
                            String base = key.substring(0, key.length() - 2);
                            int index = 0;
                            while (files.containsKey(base + "[" + index + "]")) index++;
                            key = base + "[" + index + "]";
                        }
                        files.put(key, content.toByteArray());
                    } else {
                        form.put(name.group(1), content.toString(StandardCharsets.UTF_8));
                    }
                }
                pos = next;
            }
        }

        private static int indexOf(byte[] data, byte[] pattern, int from) {
            outer:
            for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
                for (int j = 0; j < pattern.length; j++) {
                    if (data[i + j] != pattern[j]) continue outer;
                }
                return i;
            }
            return -1;
        }
    }
}
