/*
 * The stand-in server's city-number endpoints (CityApi of the app): approved city numbers by
 * category with the user's follow flag (foucs) and subscriber count, follow and unfollow, the
 * user's follows, their news with subFlag, entry types and categories, the region tree, and the
 * user's own application (a new or edited one waits for review: checkType "0").
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.one;
import static stubserver.StubServer.page;
import static stubserver.Store.find;
import static stubserver.Store.text;

class CityRoutes {
    private static final String[] APPLICATION = {"certificationCode", "certificationImages", "city", "contactName",
            "county", "description", "email", "enterType", "enterTypeId", "organizationName", "phone", "province",
            "remark", "subscribeImage", "subscribeName"};

    static void register(StubServer s) {
        Store st = s.store;
        Map<String, Function<StubServer.Req, JsonObject>> r = s.routes;

        r.put("/activities/SubscribeNum/selectByParam", q -> {
            List<JsonObject> all = new ArrayList<>();
            for (JsonObject c : approved(st)) {
                if (text(c, "subTypeId").equals(q.s("subTypeId"))) all.add(st.cityNumberFor(c, q.s("loginUserId")));
            }
            return ok(page(all, q.i("pageNo", 0), q.i("pageSize", 10)));
        });
        r.put("/activities/entertype/selectByParam", q -> ok(array(st.enterTypes)));
        r.put("/activities/SubscribeType/selectByParam", q -> ok(array(st.subscribeTypes)));
        r.put("/activities/SubscribeNum/selectById", q -> {
            JsonObject c = find(st.cityNumbers, "id", q.s("id"));
            return c == null ? fail("This city number is no longer available") : ok(one(st.cityNumberFor(c, q.s("userId"))));
        });
        r.put("/activities/SubscribeNum/selectAllIdByAppInfoId", q -> {
            JsonArray ids = new JsonArray();
            approved(st).forEach(c -> ids.add(text(c, "id")));
            return ok(ids);
        });
        r.put("/activities/SubscribeUser/addSubscribeUser", q -> {
            if (find(st.users, "user_id", q.s("userId")) == null) return fail("Please sign in first");
            if (find(st.cityNumbers, "id", q.s("subscribeId")) == null) return fail("This city number is no longer available");
            st.followsOf(q.s("userId")).putIfAbsent(q.s("subscribeId"), System.currentTimeMillis());
            return ok(null, "Followed");
        });
        r.put("/activities/SubscribeUser/cancelSubscribe", q -> {
            if (st.followsOf(q.s("userId")).remove(q.s("subscribeId")) == null) return fail("You are not following it");
            return ok(null, "Unfollowed");
        });
        r.put("/activities/SubscribeUser/selectByParam", q -> {
            String user = q.s("userId");
            JsonArray out = new JsonArray();
            List<Map.Entry<String, Long>> follows = new ArrayList<>(st.followsOf(user).entrySet());
            for (int i = follows.size() - 1; i >= 0; i--) {
                JsonObject c = find(st.cityNumbers, "id", follows.get(i).getKey());
                if (c == null) continue;
                JsonObject f = new JsonObject();
                f.addProperty("appInfoId", "572");
                f.addProperty("id", user + "-" + text(c, "id"));
                f.addProperty("subTime", String.valueOf(follows.get(i).getValue()));
                f.addProperty("subscribeId", text(c, "id"));
                f.add("subscribeNumber", st.cityNumberFor(c, user));
                f.addProperty("userId", user);
                out.add(f);
            }
            return ok(out);
        });
        r.put("/activities/newNews/getNewsColumnDataForSub", q -> {
            List<String> ids = Arrays.asList(q.s("individualUserIds").split(","));
            List<JsonObject> all = new ArrayList<>();
            for (JsonObject n : st.news) {
                if (n.has("subNum") && ids.contains(text(n.getAsJsonObject("subNum"), "id"))) all.add(n);
            }
            all.sort((a, b) -> Long.compare(b.get("pubDateTimestamp").getAsLong(), a.get("pubDateTimestamp").getAsLong()));
            return ok(one(st.listData(all, q.s("userId"), q.i("pageNum", 0), q.i("pageSize", 10))));
        });

        // the user's own application
        r.put("/activities/SubscribeNum/selectAllByParam", q -> {
            JsonArray out = new JsonArray();
            for (JsonObject c : st.cityNumbers) {
                if (!q.s("userId").isEmpty() && text(c, "userId").equals(q.s("userId"))) out.add(st.cityNumberFor(c, q.s("userId")));
            }
            return ok(out);
        });
        r.put("/activities/SubscribeNum/addSubscribeNum", q -> {
            String user = q.s("userId");
            if (find(st.users, "user_id", user) == null) return fail("Please sign in first");
            if (q.s("subscribeName").trim().isEmpty()) return fail("Please enter a name");
            JsonObject c = q.s("id").isEmpty() ? null : find(st.cityNumbers, "id", q.s("id"));
            if (c != null && !text(c, "userId").equals(user)) return fail("This application belongs to another account");
            if (c == null) {
                c = new JsonObject();
                c.addProperty("id", st.newId("city"));
                c.addProperty("userId", user);
                st.cityNumbers.add(c);
            }
            for (String key : APPLICATION) c.addProperty(key, q.s(key));
            c.addProperty("subTypeId", q.i("subTypeId", 0));
            c.addProperty("checkType", "0");
            c.remove("refuesReson");
            return ok(null, "Application submitted");
        });

        // regions: countries, then the children of an id
        r.put("/activities/regionGlobal/getCountry", q -> ok(children(st, "0")));
        r.put("/activities/regionGlobal/getProvinceById", q -> ok(children(st, q.s("pid"))));
    }

    private static List<JsonObject> approved(Store st) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : st.cityNumbers) if (text(c, "checkType").equals("2")) out.add(c);
        return out;
    }

    private static JsonArray array(List<JsonObject> items) {
        JsonArray a = new JsonArray();
        items.forEach(a::add);
        return a;
    }

    private static JsonArray children(Store st, String pid) {
        JsonArray a = new JsonArray();
        for (JsonObject c : st.regions) if (text(c, "pid").equals(pid)) a.add(c);
        return a;
    }
}
