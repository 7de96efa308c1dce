/*
 * The stand-in server's news endpoints (NewsApi and ServiceApi of the app): channels, news lists and
 * details with the user's fav/newlike flags, banners, adverts, specials, comments, favourites,
 * likes, browse history (recorded on detail reads with a userId), search, read/share counts, the
 * read log, init data, version, device id and the service assistant's questions and answers.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.one;
import static stubserver.StubServer.page;
import static stubserver.Store.count;
import static stubserver.Store.find;
import static stubserver.Store.text;

class NewsRoutes {
    private static int advertTurn, deviceMid = 1000;

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    static void register(StubServer s) {
        Store st = s.store;
        Map<String, java.util.function.Function<StubServer.Req, JsonObject>> r = s.routes;

        r.put("/activities/appStyleModel/getAppStyleModels", q -> {
            JsonArray out = new JsonArray();
            for (JsonObject m : st.models) {
                JsonObject o = m.deepCopy();
                o.remove("configs");
                out.add(o);
            }
            return ok(out);
        });
        r.put("/activities/appModelConfig/getConfigsByStyleModelId", q -> {
            JsonObject m = find(st.models, "autoId", q.s("appStyleModelId"));
            return ok(m == null ? new JsonArray() : m.getAsJsonArray("configs"));
        });
        r.put("/activities/newNews/getNewsChannelData", q -> {
            List<JsonObject> all = q.s("columnId").isEmpty() ? top(st) : st.newsOfColumn(q.s("columnId"));
            return ok(one(st.listData(all, q.s("userId"), q.i("pageNum", 0), q.i("pageSize", 10))));
        });
        r.put("/activities/newNews/getNewsColumn", q -> {
            List<JsonObject> cols = q.s("appInfoId").equals("578") ? st.serviceColumns : st.columns;
            JsonArray out = new JsonArray();
            cols.forEach(out::add);
            return ok(out);
        });
        r.put("/activities/newNews/getNewsColumnData", q ->
                ok(one(st.listData(st.newsOfColumn(q.s("columnId")), q.s("userId"), q.i("pageNum", 0), q.i("pageSize", 10)))));
        r.put("/activities/newNews/getNewsDetailData", q -> {
            JsonObject n = find(st.news, "id", q.s("id"));
            if (n == null) return fail("This story is no longer available");
            String user = q.s("userId");
            JsonObject o = st.newsFor(n, user, false);
            JsonArray related = new JsonArray();
            for (JsonObject other : st.newsOfColumn(text(n, "columnId"))) {
                if (other != n && related.size() < 3) related.add(st.newsFor(other, user, true));
            }
            o.add("recommendList", related);
            if (!user.isEmpty()) {
                st.historyOf(user).remove(text(n, "id"));
                st.historyOf(user).put(text(n, "id"), System.currentTimeMillis());
            }
            return ok(one(o));
        });
        r.put("/activities/advert/selectAdvert", q -> {
            JsonArray out = new JsonArray();
            int size = st.adverts.size();
            for (int i = 0; i < size; i++) out.add(st.adverts.get((advertTurn + i) % size));
            advertTurn++;
            return ok(out);
        });

        // specials
        r.put("/activities/appSpecial/selectByAppSpecialDetail", q -> {
            JsonObject sp = find(st.specials, "id", q.s("id"));
            return sp == null ? fail("This special is no longer available") : ok(one(special(sp)));
        });
        r.put("/activities/appSpecial/selectByAppSpecialPage", q -> {
            List<JsonObject> all = new ArrayList<>();
            st.specials.forEach(sp -> all.add(special(sp)));
            JsonObject rotation = new JsonObject();
            rotation.add("rotation", page(all, q.i("pageNum", 0), q.i("pageSize", 10)));
            return ok(one(rotation));
        });
        r.put("/activities/appSpecial/shareAppSpecial", q -> {
            JsonObject sp = find(st.specials, "id", q.s("id"));
            if (sp == null) return fail("This special is no longer available");
            count(sp, "shareNum", 1);
            return ok(null);
        });
        r.put("/activities/appSpecial/selectAppSpecialColunmInfo", q -> {
            JsonObject sp = find(st.specials, "id", q.s("specialId"));
            if (sp == null) return fail("This special is no longer available");
            JsonObject o = new JsonObject();
            o.addProperty("appInfoId", 572);
            o.add("specialId", sp.get("id"));
            o.add("contentId", sp.get("contentId"));
            o.addProperty("status", true);
            o.add("columnColor", sp.get("columnColor"));
            o.add("url", sp.get("coverUrl"));
            o.add("threeColumnId", sp.get("columns"));
            return ok(one(o));
        });

        // comments and likes
        r.put("/activities/activities/getNewsComments", q -> {
            String user = q.s("userId");
            List<JsonObject> top = new ArrayList<>();
            // the article's comments and the replies under them (a reply's pid is its comment's id)
            for (JsonObject c : st.comments)
                if (text(c, "pid").equals(q.s("pid")) || text(c, "topContentId").equals(q.s("pid"))) top.add(0, comment(st, c, user));
            return ok(page(top, q.i("pageNo", 0), q.i("pageSize", 10)));
        });
        r.put("/activities/activities/addNewsComment", q -> {
            JsonObject u = find(st.users, "user_id", q.s("userId"));
            if (u == null) return fail("Please sign in to comment");
            if (q.s("content").trim().isEmpty()) return fail("Please write a comment");
            JsonObject c = new JsonObject();
            c.addProperty("commentId", st.newId("cm"));
            c.addProperty("pid", q.s("pid"));
            c.addProperty("topContentId", q.s("topContentId"));
            c.addProperty("appName", q.s("appName"));
            c.addProperty("newsType", q.s("newsType"));
            c.addProperty("type", q.i("type", 0));
            c.addProperty("userId", text(u, "user_id"));
            c.addProperty("username", q.s("username").isEmpty() ? text(u, "personName") : q.s("username"));
            c.addProperty("portraitUrl", text(u, "imgurl"));
            c.addProperty("content", q.s("content"));
            c.addProperty("commentTime", now());
            c.addProperty("pubTimeStamp", System.currentTimeMillis() / 1000);
            c.addProperty("newLikeNum", 0);
            st.comments.add(c);
            return ok(new JsonArray(), "Comment posted");
        });
        r.put("/activities/activities/commentLike", q -> {
            String user = q.s("userId");
            if (find(st.users, "user_id", user) == null) return fail("Please sign in first");
            boolean onComment = !q.s("commentId").isEmpty();
            JsonObject target = onComment ? find(st.comments, "commentId", q.s("commentId")) : find(st.news, "id", q.s("blogId"));
            if (target == null) return fail("Not found");
            String key = user + "|" + (onComment ? "c:" + q.s("commentId") : q.s("blogId"));
            boolean liked = st.likes.add(key);
            if (!liked) st.likes.remove(key);
            count(target, onComment ? "newLikeNum" : "like_num", liked ? 1 : -1);
            return ok(new JsonArray(), liked ? "Liked" : "Like cancelled");
        });

        // favourites
        r.put("/activities/my_al/my/addCollectNews", q -> {
            if (find(st.users, "user_id", q.s("userId")) == null) return fail("Please sign in first");
            JsonObject saved = new JsonObject();
            saved.addProperty("userFavorites", q.s("userFavorites"));
            saved.addProperty("insertTime", now());
            saved.addProperty("jsonData", q.s("jsonData"));
            st.favouritesOf(q.s("userId")).remove(q.s("userFavorites"));
            st.favouritesOf(q.s("userId")).put(q.s("userFavorites"), saved);
            return ok(new JsonArray(), "Added to favourites");
        });
        r.put("/activities/my_al/my/seachUserFavContent", q -> {
            List<JsonObject> all = new ArrayList<>(st.favouritesOf(q.s("userId")).values());
            java.util.Collections.reverse(all);
            return ok(page(all, q.i("pageNo", 0), q.i("pageSize", 10)));
        });
        r.put("/activities/my_al/my/delUserFavorites", q -> {
            st.favouritesOf(q.s("userId")).remove(q.s("userFavorites"));
            return ok(new JsonArray(), "Removed from favourites");
        });
        r.put("/activities/my_al/my/delUserFavoritesList", q -> {
            q.list("userFavorites").forEach(st.favouritesOf(q.s("userId"))::remove);
            return ok(new JsonArray(), "Removed from favourites");
        });

        // browse history
        r.put("/activities/userBrowse/selectNewUserBrowseByParam", q -> {
            List<JsonObject> all = new ArrayList<>();
            st.historyOf(q.s("userId")).forEach((id, time) -> {
                JsonObject n = find(st.news, "id", id);
                if (n == null) return;
                JsonObject o = new JsonObject();
                o.addProperty("id", id);
                o.add("storyType", n.get("storyType"));
                o.add("title", n.get("title"));
                o.addProperty("timestamp", time);
                o.add("video_url", n.get("video_url"));
                JsonArray images = new JsonArray();
                if (!text(n, "image_url").isEmpty()) {
                    JsonObject img = new JsonObject();
                    img.add("url", n.get("image_url"));
                    images.add(img);
                }
                o.add("images", images);
                all.add(0, o);
            });
            return ok(page(all, q.i("pageNo", 0), q.i("pageSize", 10)));
        });
        r.put("/activities/userBrowse/delUserBrowser", q -> {
            q.list("browseContentIds").forEach(st.historyOf(q.s("userId"))::remove);
            return ok(null, "Deleted");
        });

        r.put("/activities/newNews/addReadOrShareNum", q -> {
            JsonObject n = find(st.news, "id", q.s("storyId"));
            if (n == null) return fail("Not found");
            count(n, q.s("type").equals("2") ? "share_num" : "read_num", 1);
            return ok(null);
        });
        r.put("/log_api/checkLogByAppname", q -> {
            s.log("read log: " + q.s("json_data").length() + " chars of data, time " + q.s("time"));
            return ok(null);
        });
        java.util.function.Function<StubServer.Req, JsonObject> search = q -> {
            String word = q.s("keyword").trim().toLowerCase(Locale.ROOT);
            List<JsonObject> hits = new ArrayList<>();
            for (JsonObject n : st.news) {
                if (!word.isEmpty() && (text(n, "title") + " " + text(n, "summary")).toLowerCase(Locale.ROOT).contains(word)) hits.add(n);
            }
            JsonObject o = new JsonObject();
            o.add("sprintList", st.newsPage(hits, q.s("loginUserId"), q.i("pageNum", 0), q.i("pageSize", 10)));
            return ok(one(o));
        };
        r.put("/activities/search/searchUserSprint", search);

        r.put("/app/init.json", q -> ok(st.init));
        r.put("/v1/live/version", q -> ok(st.version));
        r.put("/v1/device/mid", q -> ok(++deviceMid));

        // service assistant
        r.put("/userFeedbackServer/api/aiml/selectLinkQueAns", q -> {
            String talk = q.s("talk").trim().toLowerCase(Locale.ROOT);
            JsonArray hits = new JsonArray();
            for (JsonObject a : st.qa) {
                String question = text(a, "main_question");
                int at = question.toLowerCase(Locale.ROOT).indexOf(talk);
                if (talk.isEmpty() || at < 0) continue;
                // the question as the suggestion list shows it: the typed words in bold
                JsonObject hit = a.deepCopy();
                hit.addProperty("html_question", question.substring(0, at) + "<b>" + question.substring(at, at + talk.length()) + "</b>"
                        + question.substring(at + talk.length()));
                hits.add(hit);
            }
            JsonObject o = new JsonObject();
            o.add("queAnsInfoList", hits);
            return ok(one(o));
        });
        r.put("/userFeedbackServer/api/aiml/ask", q -> {
            JsonObject a = find(st.qa, "qaUuid", q.s("qaUuid"));
            if (a == null) {
                String asked = texts(q.s("talk"));
                for (JsonObject x : st.qa) if (text(x, "main_question").equalsIgnoreCase(asked)) a = x;
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("text", a == null ? "Sorry, there is no answer to that yet. Please ask the service desk." : text(a, "answer"));
            JsonArray answers = new JsonArray();
            answers.add(answer);
            JsonObject o = new JsonObject();
            o.addProperty("appInfoId", "572");
            o.addProperty("text", answers.toString());
            o.addProperty("uuid", st.newId("qa"));
            o.addProperty("qaUuid", a == null ? "" : text(a, "qaUuid"));
            o.add("queAnsInfoList", new JsonArray());
            return ok(one(o));
        });
    }

    /** Top News: the stories marked columnIsTop "1", newest first. */
    private static List<JsonObject> top(Store st) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject n : st.news) if (text(n, "columnIsTop").equals("1")) out.add(n);
        out.sort((a, b) -> Long.compare(b.get("pubDateTimestamp").getAsLong(), a.get("pubDateTimestamp").getAsLong()));
        return out;
    }

    private static JsonObject special(JsonObject sp) {
        JsonObject o = sp.deepCopy();
        o.remove("columns");
        o.remove("columnColor");
        return o;
    }

    /** A comment as the user sees it, its replies (newest first) in commentsList. */
    private static JsonObject comment(Store st, JsonObject c, String user) {
        JsonObject o = c.deepCopy();
        o.addProperty("newLike", !user.isEmpty() && st.likes.contains(user + "|c:" + text(c, "commentId")));
        JsonArray replies = new JsonArray();
        for (JsonObject x : st.comments) {
            if (text(x, "pid").equals(text(c, "commentId"))) replies.add(comment(st, x, user));
        }
        JsonArray newestFirst = new JsonArray();
        for (int i = replies.size() - 1; i >= 0; i--) newestFirst.add(replies.get(i));
        o.add("commentsList", newestFirst);
        o.addProperty("commentNum", String.valueOf(replies.size()));
        return o;
    }

    /** The text of a "[{text:...}]" string as the app sends it. */
    static String texts(String json) {
        StringBuilder b = new StringBuilder();
        try {
            for (JsonElement e : JsonParser.parseString(json).getAsJsonArray()) {
                if (b.length() > 0) b.append('\n');
                b.append(text(e.getAsJsonObject(), "text"));
            }
        } catch (RuntimeException e) {
            return json;
        }
        return b.toString();
    }
}
