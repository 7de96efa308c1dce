/*
 * The live push channel of the stand-in server: what the app's GOIMService connects to for the new
 * comments and host messages of the live room it shows (the real service's address and framing are
 * not in the app's code). It rides on the server's own port, so the one setting bridgingnews.server
 * points at it too.
 *
 * Wire format:
 *   request   GET {base}/sub?liveId=ID  (plain HTTP/1.1; the answer is streamed, chunked)
 *   answer    200, Content-Type application/x-ndjson: one JSON object per line, UTF-8, each
 *             {"operation": N, "message": "TEXT"}, the fields of the app's GOIMBean:
 *             8     subscribed; message = the live id (sent first, once)
 *             3     heartbeat; message "" (every 30 s, so a gone subscriber is noticed)
 *             1000  a new comment of the live room; message = JSON text of a LivePushBean
 *             1001  a new host (compere) message; message = JSON text of a LivePushBean
 *   The stream stays open until the client closes it or the server stops.
 */
package stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

class PushChannel {
    static final int SUBSCRIBED = 8, HEARTBEAT = 3, COMMENT = 1000, COMPERE = 1001;

    private final Map<String, List<Sub>> subs = new ConcurrentHashMap<>();

    private static class Sub {
        final OutputStream out;
        boolean closed;

        Sub(OutputStream out) {
            this.out = out;
        }

        synchronized void send(int operation, String message) {
            if (closed) return;
            JsonObject o = new JsonObject();
            o.addProperty("operation", operation);
            o.addProperty("message", message);
            try {
                out.write((o + "\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        synchronized void close() {
            closed = true;
            notifyAll();
        }
    }

    /** Holds the exchange open and streams the live's pushes to it until it goes away. */
    void subscribe(HttpExchange ex, String liveId) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "application/x-ndjson");
        ex.sendResponseHeaders(200, 0);
        Sub sub = new Sub(ex.getResponseBody());
        subs.computeIfAbsent(liveId, k -> new CopyOnWriteArrayList<>()).add(sub);
        sub.send(SUBSCRIBED, liveId);
        try {
            synchronized (sub) {
                while (!sub.closed) {
                    sub.wait(30_000);
                    sub.send(HEARTBEAT, "");
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            subs.get(liveId).remove(sub);
        }
    }

    void publish(String liveId, int operation, JsonObject message) {
        for (Sub sub : subs.getOrDefault(liveId, List.of())) sub.send(operation, message.toString());
    }

    void closeAll() {
        subs.values().forEach(list -> list.forEach(Sub::close));
    }
}
