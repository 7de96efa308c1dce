/*
 * The stand-in server's in-memory store (see StubServer): the sample data read from
 * stubs/server/data/*.json at start ("${base}" in them becomes the server's base URL), and all that
 * the app writes while it runs: accounts, e-mailed codes, favourites, likes, follows, browse history,
 * comments, feedback, questions, city-number applications, live comments and uploads. Nothing is
 * written back to disk.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class Store {
    private static final Set<String> TIMES = Set.of("pubDateTimestamp", "timestamp", "begTimestamp", "pubTimeStamp", "publish", "subTime", "publishTime");
    final String base;
    private final Path dataDir;
    final StubServer server;

    // sample data (mutable: counters, new records)
    final List<JsonObject> columns, news, specials, models, adverts, comments;
    final List<JsonObject> serviceColumns, qa;
    final List<JsonObject> enterTypes, subscribeTypes, cityNumbers, regions;
    final List<JsonObject> users, feedback, questions;
    final List<JsonObject> lives, collections;
    final Map<String, List<JsonObject>> liveComments = new HashMap<>(), compereSays = new HashMap<>();
    final JsonObject init, version;

    // what the app writes
    final Map<String, byte[]> uploads = new HashMap<>();
    final Map<String, LinkedHashMap<String, JsonObject>> favourites = new HashMap<>(); // user -> url -> saved item
    final Set<String> likes = new HashSet<>();                                          // "user|newsId", "user|c:commentId"
    final Map<String, LinkedHashMap<String, Long>> follows = new HashMap<>();           // user -> city number id -> time
    final Map<String, LinkedHashMap<String, Long>> history = new HashMap<>();           // user -> news id -> time
    final Map<String, String> codes = new HashMap<>();                                  // e-mail -> code
    final KeyPair keys;
    final String publicKey;
    private int nextId = 5000;

    Store(Path dataDir, String base, StubServer server) throws IOException {
        this.dataDir = dataDir;
        this.base = base;
        this.server = server;
        JsonObject n = read("news.json"), c = read("city.json"), sv = read("service.json"),
                me = read("me.json"), lv = read("live.json");
        columns = list(n, "columns");
        news = list(n, "news");
        specials = list(n, "specials");
        models = list(n, "models");
        adverts = list(n, "adverts");
        comments = list(n, "comments");
        serviceColumns = list(sv, "columns");
        qa = list(sv, "qa");
        enterTypes = list(c, "enterTypes");
        subscribeTypes = list(c, "subscribeTypes");
        cityNumbers = list(c, "cityNumbers");
        regions = list(c, "regions");
        users = list(me, "users");
        feedback = list(me, "feedback");
        questions = list(me, "questions");
        init = me.getAsJsonObject("init");
        version = me.getAsJsonObject("version");
        lives = list(lv, "lives");
        collections = list(lv, "collections");
        for (String live : lv.getAsJsonObject("comments").keySet()) {
            liveComments.put(live, list(lv.getAsJsonObject("comments"), live));
        }
        for (String live : lv.getAsJsonObject("compereSays").keySet()) {
            compereSays.put(live, list(lv.getAsJsonObject("compereSays"), live));
        }
        for (JsonObject f : list(me, "follows")) {
            followsOf(f.get("userId").getAsString()).put(f.get("subscribeId").getAsString(), f.get("subTime").getAsLong());
        }
        try {
            KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
            gen.initialize(2048);
            keys = gen.generateKeyPair();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        publicKey = Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
    }

    private JsonObject read(String name) throws IOException {
        String text = new String(Files.readAllBytes(dataDir.resolve(name)), StandardCharsets.UTF_8);
        JsonObject root = JsonParser.parseString(text.replace("${base}", base)).getAsJsonObject();
        shift(root, System.currentTimeMillis() - root.get("clock").getAsLong());
        return root;
    }

    /** Moves the times of the sample data (ms or s) by {@code delta} ms: they were written at "clock". */
    private static void shift(JsonElement e, long delta) {
        if (e.isJsonArray()) e.getAsJsonArray().forEach(x -> shift(x, delta));
        if (!e.isJsonObject()) return;
        for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
            JsonElement v = en.getValue();
            if (TIMES.contains(en.getKey()) && v.isJsonPrimitive() && v.getAsJsonPrimitive().isNumber()) {
                long t = v.getAsLong();
                en.setValue(new JsonPrimitive(t > 100_000_000_000L ? t + delta : t + delta / 1000));
            } else {
                shift(v, delta);
            }
        }
    }

    private static List<JsonObject> list(JsonObject root, String key) {
        List<JsonObject> out = new ArrayList<>();
        JsonArray a = root.getAsJsonArray(key);
        if (a != null) a.forEach(e -> out.add(e.getAsJsonObject()));
        return out;
    }

    String newId(String prefix) {
        return prefix + (nextId++);
    }

    /** A placeholder file of the sample data or an upload; null when there is none. */
    byte[] file(String name) {
        if (uploads.containsKey(name)) return uploads.get(name);
        if (name.contains("/") || name.contains("..")) return null;
        try {
            return Files.readAllBytes(dataDir.resolve("files").resolve(name));
        } catch (IOException e) {
            return null;
        }
    }

    LinkedHashMap<String, JsonObject> favouritesOf(String user) {
        return favourites.computeIfAbsent(user, k -> new LinkedHashMap<>());
    }

    LinkedHashMap<String, Long> followsOf(String user) {
        return follows.computeIfAbsent(user, k -> new LinkedHashMap<>());
    }

    LinkedHashMap<String, Long> historyOf(String user) {
        return history.computeIfAbsent(user, k -> new LinkedHashMap<>());
    }

    static JsonObject find(List<JsonObject> items, String key, String value) {
        for (JsonObject o : items) {
            if (o.has(key) && !o.get(key).isJsonNull() && o.get(key).getAsString().equals(value)) return o;
        }
        return null;
    }

    static String text(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** Adds {@code delta} to the number field {@code key} (absent counts as 0). */
    static void count(JsonObject o, String key, int delta) {
        int now = o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsInt() : 0;
        o.addProperty(key, Math.max(0, now + delta));
    }

    // ---- per-user views ----

    JsonObject cityNumberFor(JsonObject info, String user) {
        JsonObject o = info.deepCopy();
        o.remove("userId");
        o.addProperty("foucs", followsOf(user).containsKey(text(info, "id")));
        int subscribers = 0;
        for (Map<String, Long> f : follows.values()) if (f.containsKey(text(info, "id"))) subscribers++;
        o.addProperty("subscribeCount", subscribers);
        return o;
    }

    /** A news item as the user sees it: fav, newlike, subFlag; list copies drop the article body. */
    JsonObject newsFor(JsonObject n, String user, boolean list) {
        JsonObject o = n.deepCopy();
        if (list) o.remove("content");
        o.addProperty("fav", !user.isEmpty() && favouritesOf(user).containsKey(text(n, "url")));
        o.addProperty("newlike", !user.isEmpty() && likes.contains(user + "|" + text(n, "id")));
        // the read count also as text: the city number home page re-reads a story as a CollectionBean (readNum Int)
        if (n.has("read_num")) o.addProperty("readNum", String.valueOf(n.get("read_num").getAsInt()));
        if (n.has("subNum")) {
            JsonObject sub = find(cityNumbers, "id", text(n.getAsJsonObject("subNum"), "id"));
            if (sub != null) o.add("subNum", cityNumberFor(sub, user));
            o.addProperty("subFlag", followsOf(user).containsKey(text(n.getAsJsonObject("subNum"), "id")));
        }
        return o;
    }

    /** The news of a column (its own column or one of allColumn), newest first. */
    List<JsonObject> newsOfColumn(String columnId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject n : news) {
            boolean in = text(n, "columnId").equals(columnId);
            if (n.has("allColumn")) {
                for (JsonElement c : n.getAsJsonArray("allColumn")) {
                    in |= text(c.getAsJsonObject(), "columnId").equals(columnId);
                }
            }
            if (in) out.add(n);
        }
        out.sort((a, b) -> Long.compare(b.get("pubDateTimestamp").getAsLong(), a.get("pubDateTimestamp").getAsLong()));
        return out;
    }

    JsonArray newsPage(List<JsonObject> all, String user, int page, int size) {
        List<JsonObject> views = new ArrayList<>();
        for (JsonObject n : all) views.add(newsFor(n, user, true));
        return StubServer.page(views, page, size);
    }

    /** {list, total}: a page of news as NewsListData / UselessListData. */
    JsonObject listData(List<JsonObject> all, String user, int page, int size) {
        JsonObject o = new JsonObject();
        o.add("list", newsPage(all, user, page, size));
        o.addProperty("total", all.size());
        return o;
    }

    JsonObject userJson(JsonObject u) {
        JsonObject o = u.deepCopy();
        o.remove("password");
        o.remove("binds");
        JsonArray types = new JsonArray();
        if (u.has("binds")) u.getAsJsonObject("binds").keySet().forEach(t -> types.add(Integer.parseInt(t)));
        o.add("thirdType", types);
        o.addProperty("followNum", String.valueOf(followsOf(text(u, "user_id")).size()));
        return o;
    }

    /** Removes a user and what the store keeps for them. */
    void deleteUser(JsonObject u) {
        String id = text(u, "user_id");
        users.remove(u);
        favourites.remove(id);
        follows.remove(id);
        history.remove(id);
        likes.removeIf(k -> k.startsWith(id + "|"));
        comments.removeIf(c -> text(c, "userId").equals(id));
        cityNumbers.removeIf(c -> text(c, "userId").equals(id));
    }
}
