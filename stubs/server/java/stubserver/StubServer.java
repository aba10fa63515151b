/* Working replacement for the app's API server (the real backend is not available here). A plain
   HTTP server on this machine (the JDK's HttpServer) that the app reaches through the address
   setting (system property bible.server, see Constants.serverUrl). It holds its data in memory,
   filled from the JSON files in stubs/server/data, and computes each reply from the request and the
   stored state.

   Requests: POST of {"action":"<controller>@<method>","data":{...}} or GET ?action=<controller>@<method>&...
   to any path ending in "/" under the API base. "<controller>@<method>" is served by the public
   static method <controller>_<method>(JsonObject data, StubServer server) of one of the classes
   named in AREAS (one class per part of the app). Files under data/files are served
   as they are at /files/<name> (audio). The chart page (statisticscharts.php) is StatisticsPage's,
   the conference page (*.html) ConferencePage's. */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class StubServer {
    public static final Gson GSON = new Gson();
    /** Where the data files lie; tests and the start command run from the project root. */
    public static Path dataDir = Paths.get(System.getProperty("stub.data", "stubs/server/data"));

    private final HttpServer http;
    /** The server's state: one JSON value per data file name (without .json), loaded on first use. */
    public final Map<String, JsonElement> state = new HashMap<>();

    public StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
    }

    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer(port);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    /** The address to give the app's setting, e.g. http://127.0.0.1:8089 */
    public String address() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public synchronized JsonElement data(String name) {
        return state.computeIfAbsent(name, n -> {
            try {
                return JsonParser.parseString(Files.readString(dataDir.resolve(n + ".json")));
            } catch (IOException e) {
                throw new IllegalStateException("no data file " + n + ".json", e);
            }
        });
    }

    /** A URL on this server for a file under data/files. */
    public String fileUrl(String name) {
        return address() + "/files/" + name;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.startsWith("/files/")) {
                Path file = dataDir.resolve("files").resolve(path.substring(7)).normalize();
                if (!file.startsWith(dataDir.resolve("files")) || !Files.isRegularFile(file)) {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, path.endsWith(".html") ? "text/html" : "application/octet-stream", Files.readAllBytes(file));
                }
                return;
            }
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            if (path.endsWith("statisticscharts.php")) {
                send(exchange, 200, "text/html", StatisticsPage.html(query, this).getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (path.endsWith(".html")) {
                send(exchange, 200, "text/html", ConferencePage.html(query, this).getBytes(StandardCharsets.UTF_8));
                return;
            }
            JsonObject request;
            if ("POST".equals(exchange.getRequestMethod())) {
                String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
                JsonElement parsed = body.isEmpty() ? new JsonObject() : JsonParser.parseString(body);
                request = parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
            } else {
                request = new JsonObject();
                JsonObject data = new JsonObject();
                query.forEach(data::addProperty);
                request.addProperty("action", query.get("action"));
                request.add("data", data);
            }
            JsonObject reply = dispatch(request);
            send(exchange, 200, "application/json", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(exchange, 500, "application/json",
                    GSON.toJson(error("Server error: " + e)).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Runs one action; a missing or unknown action, or a malformed request, gets status false. */
    public JsonObject dispatch(JsonObject request) {
        JsonElement action = request.get("action");
        if (action == null || !action.isJsonPrimitive() || !action.getAsString().contains("@")) {
            return error("Missing action");
        }
        String[] parts = action.getAsString().split("@", 2);
        JsonObject data = request.has("data") && request.get("data").isJsonObject()
                ? request.getAsJsonObject("data") : new JsonObject();
        Method method = find(parts[0] + "_" + parts[1]);
        if (method == null) return error("Unknown action " + action.getAsString());
        try {
            synchronized (this) {
                return (JsonObject) method.invoke(null, data, this);
            }
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof IllegalArgumentException) return error(e.getCause().getMessage());
            throw new RuntimeException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /** The classes that serve the actions, one per part of the app. */
    static final String[] AREAS = {"HomeActions", "ReaderActions", "NotesActions", "DownloadsActions",
            "SettingsActions", "QuizActions", "VideoActions"};

    private static Method find(String name) {
        for (String area : AREAS) {
            try {
                return Class.forName("stubserver." + area).getMethod(name, JsonObject.class, StubServer.class);
            } catch (ClassNotFoundException | NoSuchMethodException e) {
                // not this area's action
            }
        }
        return null;
    }

    public static JsonObject ok(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", true);
        reply.addProperty("message", message);
        return reply;
    }

    public static JsonObject ok(String message, JsonElement data) {
        JsonObject reply = ok(message);
        reply.add("data", data);
        return reply;
    }

    public static JsonObject error(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", false);
        reply.addProperty("message", message);
        reply.addProperty("error_message", message);
        return reply;
    }

    /** A required string field of the request; missing or blank is refused with status false. */
    public static String required(JsonObject data, String key) {
        JsonElement value = data.get(key);
        if (value == null || value.isJsonNull() || (value.isJsonPrimitive() && value.getAsString().trim().isEmpty())) {
            throw new IllegalArgumentException("Missing " + key);
        }
        return value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            map.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        return in.readAllBytes();
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        StubServer server = start(Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("stub.port", "8089")));
        System.out.println("Stub API server on " + server.address()
                + " (start the app with -Dbible.server=" + server.address() + ")");
    }
}
