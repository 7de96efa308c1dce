/*
 * The stand-in server's live endpoints (LiveApi of the app, pages from 1): the live list with its
 * collections row, details, collections, chat comments and host (compere) messages. A new comment
 * and a new host message are also pushed to the live's subscribers on the PushChannel. Host
 * messages come from the broadcaster's console, which the app doesn't have: POST
 * /v1/compereSays/create (form fields liveId, content) stands in for it.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.page;
import static stubserver.Store.find;
import static stubserver.Store.text;

class LiveRoutes {
    private static final int PAGE = 10;

    static void register(StubServer s) {
        Store st = s.store;
        Map<String, Function<StubServer.Req, JsonObject>> r = s.routes;

        r.put("/v1/live/list", q -> {
            List<JsonObject> all = new ArrayList<>();
            for (JsonObject l : st.lives) all.add(l);
            all.sort((a, b) -> a.get("top").getAsBoolean() != b.get("top").getAsBoolean() ? (a.get("top").getAsBoolean() ? -1 : 1)
                    : Long.compare(b.get("timestamp").getAsLong(), a.get("timestamp").getAsLong()));
            JsonObject row = new JsonObject();
            row.addProperty("showType", 2);
            row.addProperty("top", false);
            JsonArray cols = new JsonArray();
            for (JsonObject c : st.collections) {
                JsonObject col = new JsonObject();
                for (String key : new String[]{"colId", "colTitle", "colImgUrl"}) col.add(key, c.get(key));
                cols.add(col);
            }
            row.add("colList", cols);
            all.add(Math.min(2, all.size()), row);
            return ok(page(all, q.i("page", 1) - 1, PAGE));
        });
        r.put("/v1/live/detail", q -> {
            JsonObject l = find(st.lives, "id", q.s("id"));
            if (l == null) return fail("This live is no longer available");
            JsonObject o = l.deepCopy();
            JsonArray tags = new JsonArray(), related = new JsonArray();
            // the collection rows are the lives of the collections this live is in; related, the others
            for (JsonObject c : st.collections) {
                if (!c.getAsJsonArray("lives").contains(l.get("id"))) continue;
                for (JsonElement id : c.getAsJsonArray("lives")) {
                    JsonObject live = find(st.lives, "id", id.getAsString());
                    if (live != null && !tags.contains(colBean(live))) tags.add(colBean(live));
                }
            }
            for (JsonObject other : st.lives) {
                if (other != l && !tags.contains(colBean(other)) && related.size() < 3) related.add(colBean(other));
            }
            o.add("colList", tags);
            o.add("relationList", related);
            return ok(o);
        });
        r.put("/v1/live/colList", q -> {
            JsonObject c = find(st.collections, "colId", q.s("cId"));
            List<JsonObject> items = new ArrayList<>();
            if (c != null) {
                for (JsonElement id : c.getAsJsonArray("lives")) {
                    JsonObject l = find(st.lives, "id", id.getAsString());
                    if (l != null) items.add(colBean(l));
                }
            }
            return ok(page(items, q.i("page", 1) - 1, PAGE));
        });
        r.put("/v1/comments/byLive", q -> ok(newestFirst(st.liveComments, q)));
        r.put("/v1/compereSays/byLive", q -> ok(newestFirst(st.compereSays, q)));
        r.put("/v1/comments/create", q -> post(s, st.liveComments, q, "Viewer", PushChannel.COMMENT, "Comment sent"));
        r.put("/v1/compereSays/create", q -> post(s, st.compereSays, q, "Host", PushChannel.COMPERE, "Message sent"));
    }

    private static JsonObject colBean(JsonObject l) {
        JsonObject o = new JsonObject();
        o.addProperty("showType", 1);
        for (String key : new String[]{"id", "title", "isSpeak", "imgUrl", "status", "timestamp"}) o.add(key, l.get(key));
        return o;
    }

    private static JsonArray newestFirst(Map<String, List<JsonObject>> byLive, StubServer.Req q) {
        List<JsonObject> all = new ArrayList<>(byLive.getOrDefault(q.s("liveId"), List.of()));
        java.util.Collections.reverse(all);
        return page(all, q.i("page", 1) - 1, PAGE);
    }

    /** Stores a comment or host message of a live and pushes it to the live's subscribers. */
    private static JsonObject post(StubServer s, Map<String, List<JsonObject>> byLive, StubServer.Req q,
                                   String nickName, int operation, String done) {
        Store st = s.store;
        JsonObject live = find(st.lives, "id", q.s("liveId"));
        if (live == null) return fail("This live is no longer available");
        if (q.s("content").trim().isEmpty()) return fail("Please write something");
        JsonObject m = new JsonObject();
        m.addProperty("id", st.newId("lc"));
        m.addProperty("liveId", q.s("liveId"));
        m.addProperty("content", q.s("content"));
        m.addProperty("nickName", nickName);
        m.addProperty("avatar", st.base + "/files/avatar.png");
        m.addProperty("publish", System.currentTimeMillis() / 1000);
        m.addProperty("type", String.valueOf(operation));
        m.addProperty("userId", "");
        byLive.computeIfAbsent(q.s("liveId"), k -> new ArrayList<>()).add(m);
        s.push.publish(q.s("liveId"), operation, m);
        return ok(null, done);
    }
}
