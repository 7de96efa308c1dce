/*
 * The stand-in server's account endpoints (MeApi of the app): e-mailed codes (there is no mail
 * server here: the code goes to the server's log), register, sign-in by code and by RSA-encrypted
 * password (the key pair is made at start; the app encrypts with RSA/PKCS1 padding and sends Base64),
 * password change, profile update, third-party sign-in (errorCode "220" for an id bound to no
 * account and no e-mail given), unbind, account deletion, uploads, my comments, feedback and
 * questions to the service desk with their replies.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import javax.crypto.Cipher;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.one;
import static stubserver.StubServer.page;
import static stubserver.Store.find;
import static stubserver.Store.text;

class MeRoutes {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String[] PROFILE = {"city", "country", "personName", "province", "sex"};

    static void register(StubServer s) {
        Store st = s.store;
        Map<String, Function<StubServer.Req, JsonObject>> r = s.routes;

        r.put("/activities/login/getPublicKey", q -> ok(null, st.publicKey));
        r.put("/activities/login/checkEmailExist", q -> ok(one(status(find(st.users, "email", q.s("email")) != null))));
        r.put("/activities/login/sendEmailCode", q -> {
            if (!q.s("email").contains("@")) return fail("Please enter a valid e-mail address");
            String code = String.format("%06d", RANDOM.nextInt(1_000_000));
            st.codes.put(q.s("email"), code);
            s.log("mail to " + q.s("email") + ": your verification code is " + code);
            JsonArray out = new JsonArray();
            out.add(q.s("email"));
            return ok(out, "The code has been sent to your e-mail");
        });
        r.put("/activities/login/checkEmailCodeData", q -> ok(one(status(codeMatches(st, q)))));
        r.put("/activities/login/checkEmailCode", q -> {
            if (!codeMatches(st, q)) return fail("Wrong verification code");
            JsonObject u = find(st.users, "email", q.s("email"));
            if (u == null) return fail("No account for this e-mail");
            st.codes.remove(q.s("email"));
            return ok(one(st.userJson(u)), "Signed in");
        });
        r.put("/activities/login/signIn/rsa", q -> {
            if (!q.s("publicKey").equals(st.publicKey)) return fail("The sign-in key has expired, please try again");
            String password;
            try {
                Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                cipher.init(Cipher.DECRYPT_MODE, st.keys.getPrivate());
                password = new String(cipher.doFinal(Base64.getMimeDecoder().decode(q.s("password"))), StandardCharsets.UTF_8);
            } catch (Exception e) {
                return fail("Wrong e-mail or password");
            }
            JsonObject u = find(st.users, "email", q.s("mobile"));
            if (u == null || !text(u, "password").equals(password)) return fail("Wrong e-mail or password");
            return ok(one(st.userJson(u)), "Signed in");
        });
        r.put("/activities/login/register", q -> {
            if (!codeMatches(st, q)) return fail("Wrong verification code");
            if (find(st.users, "email", q.s("email")) != null) return fail("This e-mail is already registered");
            if (q.s("password").isEmpty()) return fail("Please set a password");
            JsonObject u = newUser(st, q.s("email"), q.s("email").substring(0, q.s("email").indexOf('@')));
            u.addProperty("password", q.s("password"));
            st.codes.remove(q.s("email"));
            return ok(null, "Registered");
        });
        r.put("/activities/login/updatePassword", q -> {
            if (!codeMatches(st, q)) return fail("Wrong verification code");
            JsonObject u = find(st.users, "email", q.s("email"));
            if (u == null) return fail("No account for this e-mail");
            if (q.s("password").isEmpty()) return fail("Please set a password");
            u.addProperty("password", q.s("password"));
            st.codes.remove(q.s("email"));
            return ok(new JsonArray(), "Password changed");
        });
        r.put("/activities/manageUser/updateManageUserById", q -> {
            JsonObject u = find(st.users, "user_id", q.s("autoId"));
            if (u == null) return fail("Please sign in first");
            if (q.p.has("email")) {
                JsonObject other = find(st.users, "email", q.s("email"));
                if (other != null && other != u) return fail("This e-mail belongs to another account");
                u.addProperty("email", q.s("email"));
            }
            for (String key : PROFILE) if (q.p.has(key)) u.addProperty(key, q.s(key));
            if (q.p.has("thirdImg")) u.addProperty("imgurl", q.s("thirdImg"));
            return ok(null, "Saved");
        });
        r.put("/activities/manageUser/cancelAccount", q -> {
            JsonObject u = find(st.users, "user_id", q.s("autoId"));
            if (u == null) return fail("No such account");
            st.deleteUser(u);
            return ok(null, "Your account has been deleted");
        });
        r.put("/activities/login/thirdLogin", q -> {
            String type = q.s("type"), union = q.s("unionid");
            if (union.isEmpty()) return fail("Sign-in failed");
            JsonObject u = null;
            for (JsonObject x : st.users) {
                if (x.has("binds") && union.equals(text(x.getAsJsonObject("binds"), type))) u = x;
            }
            if (u == null && q.s("email").isEmpty()) {
                JsonObject o = ok(new JsonArray(), "Please bind an e-mail address");
                o.addProperty("errorCode", "220");
                return o;
            }
            if (u == null) {
                u = find(st.users, "email", q.s("email"));
                if (u == null) {
                    u = newUser(st, q.s("email"), q.s("screen_name"));
                    u.addProperty("imgurl", q.s("profile_image_url"));
                }
                u.getAsJsonObject("binds").addProperty(type, union);
            }
            return ok(one(st.userJson(u)), "Signed in");
        });
        r.put("/activities/login/delThirdBind", q -> {
            JsonObject u = find(st.users, "user_id", q.s("userId"));
            if (u == null) return fail("Please sign in first");
            u.getAsJsonObject("binds").remove(q.s("type"));
            return ok(null, "Unbound");
        });

        // uploads (fileUpload answers the URL; the unused attachment upload an UploadInfo)
        r.put("/activities/activities/fileUpload", q -> {
            String url = upload(st, q);
            if (url == null) return fail("No file received");
            JsonArray out = new JsonArray();
            out.add(url);
            return ok(out, "Uploaded");
        });
        r.put("/activities/userFeedbackServer/api/attachment/upload", q -> {
            String url = upload(st, q);
            if (url == null) return fail("No file received");
            JsonObject info = new JsonObject();
            info.addProperty("attId", url.substring(url.lastIndexOf('/') + 1));
            info.addProperty("attName", q.fileNames.get("file"));
            info.addProperty("url", url);
            info.addProperty("thumbnailUrl", url);
            info.addProperty("insertTime", NewsRoutes.now());
            return ok(one(info), "Uploaded");
        });

        // my comments: the user's own, each with the text it answered
        r.put("/activities/activities/getUserSendCommnetsList", q -> {
            String user = q.s("receiverId");
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject c : st.comments) {
                if (!text(c, "userId").equals(user) || user.isEmpty()) continue;
                JsonObject parent = find(st.comments, "commentId", text(c, "pid"));
                JsonObject news = find(st.news, "id", text(c, "topContentId"));
                JsonObject o = new JsonObject();
                o.add("commentId", c.get("commentId"));
                o.add("pid", c.get("pid"));
                o.addProperty("userId", Integer.parseInt(user));
                o.add("content", c.get("content"));
                o.addProperty("beContent", parent != null ? text(parent, "content") : text(news, "title"));
                o.add("commentTime", c.get("commentTime"));
                o.addProperty("newLike", st.likes.contains(user + "|c:" + text(c, "commentId")));
                o.addProperty("newLikeNum", text(c, "newLikeNum"));
                o.add("imgurl", c.get("portraitUrl"));
                o.addProperty("pubTimeStamp", c.get("pubTimeStamp").getAsLong() * 1000);
                mine.add(0, o);
            }
            return ok(page(mine, q.i("pageNo", 0), q.i("pageSize", 10)));
        });
        r.put("/activities/activities/deleteCommentsList", q -> {
            List<String> ids = q.list("commentIds");
            st.comments.removeIf(c -> ids.contains(text(c, "commentId")) && text(c, "userId").equals(q.s("userId")));
            return ok(null, "Deleted");
        });

        // feedback to the app
        r.put("/activities/manageUser/addUserFeedback", q -> {
            JsonObject u = find(st.users, "user_id", q.s("userId"));
            if (u == null) return fail("Please sign in first");
            if (q.s("content").trim().isEmpty()) return fail("Please write your feedback");
            JsonObject f = new JsonObject();
            f.addProperty("autoId", Integer.parseInt(st.newId("")));
            f.addProperty("userId", Integer.parseInt(text(u, "user_id")));
            f.addProperty("content", q.s("content"));
            f.addProperty("contact", q.s("contact"));
            f.addProperty("insertTime", NewsRoutes.now());
            f.add("personName", u.get("personName"));
            f.add("imgurl", u.get("imgurl"));
            f.addProperty("replyStatus", "0");
            f.addProperty("timestamp", System.currentTimeMillis());
            st.feedback.add(f);
            return ok(null, "Thank you for your feedback");
        });
        r.put("/activities/feedback/listUserFeedback", q -> ok(page(ofUser(st.feedback, q.s("userId")), q.i("pageNo", 0), q.i("pageSize", 10))));

        // questions to the service desk
        r.put("/userFeedbackServer/api/feedback/insertSelective", q -> {
            if (find(st.users, "user_id", q.s("userId")) == null) return fail("Please sign in first");
            String asked = NewsRoutes.texts(q.s("feedbackDetailContent"));
            if (asked.trim().isEmpty()) return fail("Please write your question");
            int id = Integer.parseInt(st.newId(""));
            long now = System.currentTimeMillis();
            JsonObject detail = new JsonObject();
            detail.addProperty("feedbackId", id);
            detail.addProperty("feedbackDetailId", Integer.parseInt(st.newId("")));
            detail.add("feedbackDetailContentArr", JsonParser.parseString(q.s("feedbackDetailContent")));
            detail.addProperty("sendType", "1");
            detail.addProperty("pubTimeStamp", now);
            JsonObject question = new JsonObject();
            question.addProperty("feedbackId", id);
            question.addProperty("userId", q.s("userId"));
            question.addProperty("question", asked);
            question.addProperty("insertTime", NewsRoutes.now());
            question.addProperty("feedbackStatus", 5);
            question.addProperty("pubTimeStamp", now);
            JsonArray details = new JsonArray();
            details.add(detail);
            question.add("feedbackDetailList", details);
            st.questions.add(question);
            return ok(null, "Your question has been sent");
        });
        r.put("/userFeedbackServer/api/feedback/selectFeedbackList", q -> {
            // the list shows each question's first reply, so its details are the desk's replies only
            List<JsonElement> list = ofUser(st.questions, q.s("userId"));
            for (int i = 0; i < list.size(); i++) {
                JsonObject o = list.get(i).getAsJsonObject().deepCopy();
                JsonArray replies = new JsonArray();
                for (JsonElement d : o.getAsJsonArray("feedbackDetailList")) {
                    if (text(d.getAsJsonObject(), "sendType").equals("2")) replies.add(d);
                }
                o.add("feedbackDetailList", replies);
                list.set(i, o);
            }
            return ok(page(list, q.i("pageNum", 0), q.i("pageSize", 10)));
        });
        r.put("/userFeedbackServer/api/feedback/getFeedback", q -> {
            JsonObject f = question(st, q);
            if (f == null) return fail("Not found");
            JsonObject o = new JsonObject();
            for (String key : new String[]{"feedbackId", "question", "pubTimeStamp", "feedbackDetailList"}) o.add(key, f.get(key));
            return ok(one(o));
        });
        r.put("/userFeedbackServer/api/feedback/evaluate", q -> {
            JsonObject f = question(st, q);
            if (f == null) return fail("Not found");
            f.addProperty("feedbackStatus", q.i("feedbackStatus", 3));
            f.addProperty("evaluateTime", NewsRoutes.now());
            return ok(null, "Thank you for your rating");
        });
    }

    private static JsonObject status(boolean yes) {
        JsonObject o = new JsonObject();
        o.addProperty("status", yes ? "1" : "0");
        return o;
    }

    private static boolean codeMatches(Store st, StubServer.Req q) {
        String code = st.codes.get(q.s("email"));
        return code != null && code.equals(q.s("captcha"));
    }

    private static JsonObject newUser(Store st, String email, String name) {
        JsonObject u = new JsonObject();
        u.addProperty("user_id", st.newId(""));
        u.addProperty("email", email);
        u.addProperty("personName", name);
        u.addProperty("sex", "1");
        u.addProperty("imgurl", "");
        u.add("binds", new JsonObject());
        st.users.add(u);
        return u;
    }

    private static String upload(Store st, StubServer.Req q) {
        byte[] file = q.files.get("file");
        if (file == null) return null;
        String name = st.newId("upload-") + "-" + q.fileNames.get("file").replaceAll("[^A-Za-z0-9._-]", "_");
        st.uploads.put(name, file);
        return st.base + "/files/" + name;
    }

    /** The user's records (userId as number or text), newest first. */
    private static List<JsonElement> ofUser(List<JsonObject> items, String user) {
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject o : items) if (!user.isEmpty() && text(o, "userId").equals(user)) out.add(0, o);
        return out;
    }

    private static JsonObject question(Store st, StubServer.Req q) {
        JsonObject f = find(st.questions, "feedbackId", q.s("feedbackId"));
        return f != null && text(f, "userId").equals(q.s("userId")) ? f : null;
    }
}
