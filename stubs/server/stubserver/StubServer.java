/*
 * Stand-in for the app's backend (its hosts app, init, live and check can't be reached here): one
 * small HTTP server on the JDK's com.sun.net.httpserver, answering every endpoint the app calls on
 * one port, whatever host the request was meant for, from an in-memory store seeded from the sample
 * data in stubs/server/data. Routes are matched on the path alone (the paths of the four hosts don't
 * collide).
 *
 * Requests: JSON bodies, query strings, form fields and multipart uploads all become one parameter
 * object. Answers: HTTP 200 with the app's envelope {success, statusCode, errorCode, message, total,
 * data}; a refused request is success false, statusCode 400 and a message. Unknown paths: HTTP 404.
 * GET /files/NAME serves the placeholder images and videos of the sample data and the uploads.
 * GET /sub?liveId=ID is the live push channel (see PushChannel).
 *
 * In-process (tests): start(0) picks a free port, returns the base URL and sets the system property
 * bridgingnews.server to it; stop() ends it and clears the property. Standalone: main [--port N] [--data DIR].
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

public class StubServer {
    public static final String PROPERTY = "bridgingnews.server";
    static final Gson GSON = new Gson();

    private static StubServer running;

    final Store store;
    final PushChannel push = new PushChannel();
    final Map<String, Function<Req, JsonObject>> routes = new HashMap<>();
    private final List<String> log = Collections.synchronizedList(new ArrayList<>());
    private HttpServer http;
    private ExecutorService executor;

    StubServer(Path dataDir, String base) throws IOException {
        store = new Store(dataDir, base, this);
        NewsRoutes.register(this);
        MeRoutes.register(this);
        CityRoutes.register(this);
        LiveRoutes.register(this);
    }

    /** Starts the server on localhost (port 0: a free one) and returns its base URL. */
    public static synchronized String start(int port) throws IOException {
        return start(port, Paths.get(System.getProperty("bridgingnews.server.data", "stubs/server/data")));
    }

    static synchronized String start(int port, Path dataDir) throws IOException {
        stop();
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        String base = "http://127.0.0.1:" + http.getAddress().getPort();
        StubServer server = new StubServer(dataDir, base);
        server.http = http;
        server.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(server.executor);
        http.createContext("/", server::handle);
        http.start();
        running = server;
        System.setProperty(PROPERTY, base);
        server.log("listening on " + base + ", data from " + dataDir.toAbsolutePath().normalize());
        return base;
    }

    public static synchronized void stop() {
        if (running == null) return;
        running.push.closeAll();
        running.http.stop(0);
        running.executor.shutdownNow();
        running = null;
        System.clearProperty(PROPERTY);
    }

    /** The lines the running server has logged (e-mailed codes among them). */
    public static List<String> log() {
        return running == null ? List.of() : new ArrayList<>(running.log);
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        int port = 8089;
        Path data = Paths.get("stubs/server/data");
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i].equals("--port")) port = Integer.parseInt(args[i + 1]);
            else if (args[i].equals("--data")) data = Paths.get(args[i + 1]);
        }
        start(port, data);
        Thread.currentThread().join();
    }

    void log(String line) {
        log.add(line);
        System.out.println("[stub-server] " + line);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                serveFile(ex, path.substring("/files/".length()));
                return;
            }
            Req req = Req.parse(ex);
            if (path.equals("/sub")) {
                push.subscribe(ex, req.s("liveId"));
                return;
            }
            Function<Req, JsonObject> route = routes.get(path);
            if (route == null) {
                send(ex, 404, "text/plain", ("no such endpoint: " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            JsonObject answer;
            synchronized (store) {
                answer = route.apply(req);
            }
            send(ex, 200, "application/json;charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            log("error on " + ex.getRequestURI() + ": " + e);
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void serveFile(HttpExchange ex, String name) throws IOException {
        byte[] bytes;
        synchronized (store) {
            bytes = store.file(name);
        }
        if (bytes == null) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".avi") ? "video/x-msvideo"
                : name.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream";
        send(ex, 200, type, bytes);
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    // ---- envelope ----

    static JsonObject ok(Object data, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.addProperty("statusCode", 200);
        o.addProperty("errorCode", "0");
        o.addProperty("message", message);
        o.add("data", data == null ? JsonNull.INSTANCE : data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        return o;
    }

    static JsonObject ok(Object data) {
        return ok(data, "success");
    }

    static JsonObject fail(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("success", false);
        o.addProperty("statusCode", 400);
        o.addProperty("errorCode", "400");
        o.addProperty("message", message);
        return o;
    }

    /** One element wrapped in a list, the shape most endpoints answer in. */
    static JsonArray one(JsonElement e) {
        JsonArray a = new JsonArray();
        a.add(e);
        return a;
    }

    /** Page {@code index} (0-based) of {@code size}; past the end an empty page. */
    static JsonArray page(List<? extends JsonElement> all, int index, int size) {
        JsonArray a = new JsonArray();
        if (size <= 0) size = 10;
        for (int i = Math.max(index, 0) * size; i < all.size() && i < (Math.max(index, 0) + 1) * size; i++) {
            a.add(all.get(i));
        }
        return a;
    }

    /** An incoming request's parameters (JSON body, query, form or multipart fields) and uploaded files. */
    static class Req {
        final JsonObject p = new JsonObject();
        final Map<String, byte[]> files = new HashMap<>();
        final Map<String, String> fileNames = new HashMap<>();

        static Req parse(HttpExchange ex) throws IOException {
            Req r = new Req();
            r.form(ex.getRequestURI().getRawQuery());
            byte[] body;
            try (InputStream in = ex.getRequestBody()) {
                body = in.readAllBytes();
            }
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase();
            if (body.length == 0) return r;
            if (type.startsWith("application/json")) {
                JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                if (e.isJsonObject()) e.getAsJsonObject().entrySet().forEach(en -> r.p.add(en.getKey(), en.getValue()));
            } else if (type.startsWith("application/x-www-form-urlencoded")) {
                r.form(new String(body, StandardCharsets.UTF_8));
            } else if (type.startsWith("multipart/form-data")) {
                r.multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
            }
            return r;
        }

        private void form(String raw) {
            if (raw == null || raw.isEmpty()) return;
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                p.addProperty(k, v);
            }
        }

        private void multipart(byte[] body, String boundary) {
            byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int at = indexOf(body, delim, 0);
            while (at >= 0) {
                int start = at + delim.length + 2; // past the boundary and its CRLF
                int next = indexOf(body, delim, start);
                if (next < 0) break;
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
                String name = attr(head, "name"), fileName = attr(head, "filename");
                if (fileName != null) {
                    files.put(name, content);
                    fileNames.put(name, fileName);
                } else if (name != null) {
                    p.addProperty(name, new String(content, StandardCharsets.UTF_8));
                }
                at = next;
            }
        }

        private static String attr(String head, String key) {
            int i = head.indexOf(" " + key + "=\"");
            if (i < 0) i = head.indexOf(";" + key + "=\"");
            if (i < 0) return null;
            int s = i + key.length() + 3;
            return head.substring(s, head.indexOf('"', s));
        }

        private static int indexOf(byte[] hay, byte[] needle, int from) {
            outer:
            for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
                for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
                return i;
            }
            return -1;
        }

        /** A parameter as text ("" when absent or null). */
        String s(String key) {
            JsonElement e = p.get(key);
            if (e == null || e.isJsonNull()) return "";
            return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        int i(String key, int def) {
            try {
                return Integer.parseInt(s(key).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** A parameter holding a list (JSON array), as texts. */
        List<String> list(String key) {
            List<String> out = new ArrayList<>();
            JsonElement e = p.get(key);
            if (e != null && e.isJsonArray()) e.getAsJsonArray().forEach(x -> out.add(x.getAsString()));
            else if (e != null && !e.isJsonNull()) out.add(e.getAsString());
            return out;
        }
    }

}
