// Part of the backend stand-in (the app's server): the data, kept in memory, and the JSON views the app reads.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;

class Store {
    static final String MEDIA = "https://app.example/media/";
    static final String THUMB = "?vframe/jpg/offset/0%7CimageView2/1/w/";
    static final String DEFAULT_AVATAR = "a/default.png";

    static class User { int id, sayId, gender; String nick, mobile, wx, wb, avatar = DEFAULT_AVATAR, intro = "", location = ""; boolean admin; double lat, lon; long active; }
    static class Session { String sid, mobile; Integer uid; long snapshot; }
    static class Sms { String mobile, code; long expires; int tries; boolean used; }
    static class Subject { int id; String title, subTitle, cover; }
    static class Question { int id, subjectId, authorId, updateUser; String content, userIds = ""; boolean stick; long created, updated; }
    static class Answer { int id, qid, uid, w, h, watch, askUser, askAnswer, wantAnswer; String key, color, desc, effect = ""; boolean face, black, deleted; long created; final Set<Integer> likes = new LinkedHashSet<>(); }
    static class Comment { int id, aid, uid; String content; boolean deleted; long created; final Map<Integer, String> mentions = new LinkedHashMap<>(); }
    static class Notice { int id, to, type, actor, aid, cid; String tail, from = ""; long created, readAt; }
    static class Upload { String key, sid; int uid; long deadline; boolean done; }
    static class Media { byte[] data; String type; }

    final SecureRandom rnd = new SecureRandom();
    int seq;
    long tick;
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, Session> sessions = new HashMap<>();
    final Map<String, Sms> sms = new HashMap<>();
    final Map<String, String> lastCode = new HashMap<>();
    final Map<String, int[]> follows = new LinkedHashMap<>(); // "from:to" -> {from, to, follow_from}
    final Map<Integer, Subject> subjects = new LinkedHashMap<>();
    final Map<Integer, Question> questions = new LinkedHashMap<>();
    final Map<Integer, Answer> answers = new LinkedHashMap<>();
    final Map<Integer, Comment> comments = new LinkedHashMap<>();
    final Map<Integer, Notice> notices = new LinkedHashMap<>();
    final Map<String, Upload> uploads = new HashMap<>(); // by token
    final Map<String, Media> media = new HashMap<>();
    final Set<String> views = new LinkedHashSet<>(); // "user:question"
    final List<String> logs = new ArrayList<>();
    final List<int[]> reports = new ArrayList<>(); // {reporter, entity_type, entity_id}
    JsonObject version = o("code", 0, "title", "", "content", "", "download_url", "", "is_force_update", false);

    User me; // the viewer of the request being handled

    // ---- records ----

    User newUser(String nick, String mobile) {
        User u = new User();
        u.id = ++seq;
        do u.sayId = 1000000 + rnd.nextInt(9000000); while (byField(x -> x.sayId == u.sayId) != null);
        u.nick = nick;
        u.mobile = mobile;
        u.active = now();
        users.put(u.id, u);
        return u;
    }

    User byField(Predicate<User> f) {
        for (User u : users.values()) if (f.test(u)) return u;
        return null;
    }

    Question newQuestion(String content, int subjectId, int authorId, boolean stick) {
        Question q = new Question();
        q.id = ++seq;
        q.content = content;
        q.subjectId = subjectId;
        q.authorId = authorId;
        q.stick = stick;
        q.created = now();
        questions.put(q.id, q);
        return q;
    }

    Answer newAnswer(int uid, int qid, String key, int w, int h, String desc) {
        Answer a = new Answer();
        a.id = ++seq;
        a.uid = uid;
        a.qid = qid;
        a.key = key;
        a.w = w > 0 ? w : 480;
        a.h = h > 0 ? h : 640;
        a.color = String.format("#%06x", rnd.nextInt(0x1000000));
        a.desc = desc;
        a.face = true;
        a.created = now();
        answers.put(a.id, a);
        Question q = questions.get(qid);
        if (q.stick) {
            q.updated = a.created;
            q.updateUser = uid;
        }
        return a;
    }

    /** Adds a notice from the viewer to user `to` (none to oneself: then null). Its text is the actor's nick + tail. */
    Notice notice(int to, int type, int aid, int cid, String tail) {
        if (to == me.id) return null;
        Notice n = new Notice();
        n.id = ++seq;
        n.to = to;
        n.type = type;
        n.actor = me.id;
        n.aid = aid;
        n.cid = cid;
        n.tail = tail;
        n.created = now();
        notices.put(n.id, n);
        return n;
    }

    // ---- derived facts ----

    Answer live(int id) {
        Answer a = answers.get(id);
        return a == null || a.deleted ? null : a;
    }

    /** Live answers matching f, newest first. */
    List<Answer> answers(Predicate<Answer> f) {
        List<Answer> l = new ArrayList<>();
        for (Answer a : answers.values()) if (!a.deleted && f.test(a)) l.add(a);
        Collections.reverse(l);
        return l;
    }

    /** Users on one side of the follow edges whose other side is id, newest edge first. */
    List<User> follows(int id, boolean fans) {
        List<User> l = new ArrayList<>();
        for (int[] f : follows.values()) if (f[fans ? 1 : 0] == id) l.add(users.get(f[fans ? 0 : 1]));
        Collections.reverse(l);
        return l;
    }

    boolean follows(int from, int to) {
        return follows.containsKey(from + ":" + to);
    }

    int followType(User u) {
        return me == null || me == u ? 0 : (follows(me.id, u.id) ? 1 : 0) + (follows(u.id, me.id) ? 2 : 0);
    }

    boolean showFace(User u) {
        return !answers(a -> a.uid == u.id && a.face).isEmpty();
    }

    List<Comment> comments(int aid) {
        List<Comment> l = new ArrayList<>();
        for (Comment c : comments.values()) if (c.aid == aid && !c.deleted) l.add(c);
        Collections.reverse(l);
        return l;
    }

    /** Users named as "@nick" in text (the app inserts "@" + nick + " "): id -> at_name. */
    Map<Integer, String> mentioned(String text) {
        Map<Integer, String> m = new LinkedHashMap<>();
        for (User u : users.values()) {
            String at = "@" + u.nick;
            if (text.contains(at + " ") || text.endsWith(at)) m.put(u.id, at);
        }
        return m;
    }

    long now() {
        return System.currentTimeMillis();
    }

    String hex(int bytes) {
        byte[] b = new byte[bytes];
        rnd.nextBytes(b);
        return String.format("%0" + bytes * 2 + "x", new BigInteger(1, b));
    }

    static String ago(long t) {
        long s = (System.currentTimeMillis() - t) / 1000;
        if (s < 60) return "刚刚";
        if (s < 3600) return s / 60 + "分钟前";
        if (s < 86400) return s / 3600 + "小时前";
        if (s < 30 * 86400) return s / 86400 + "天前";
        return new SimpleDateFormat("MM-dd").format(new Date(t));
    }

    static String url(String key) {
        return key == null || key.isEmpty() ? "" : MEDIA + key;
    }

    // ---- JSON views ----

    static JsonObject o(Object... kv) {
        JsonObject j = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) j.add((String) kv[i], el(kv[i + 1]));
        return j;
    }

    static JsonElement el(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        return new JsonPrimitive(v.toString());
    }

    static <T> JsonArray arr(List<T> l, Function<T, ?> f) {
        JsonArray a = new JsonArray();
        for (T t : l) a.add(el(f.apply(t)));
        return a;
    }

    JsonObject user(User u) {
        boolean self = me == u;
        int ft = followType(u), beLiked = 0;
        List<Answer> own = answers(a -> a.uid == u.id);
        for (Answer a : own) beLiked += a.likes.size();
        return o("id", u.id, "say_id", u.sayId, "nick_name", u.nick, "user_name", "say_" + u.id, "gender", u.gender,
                "mobile", self && u.mobile != null ? u.mobile : "", "avatar_url", url(u.avatar), "intro", u.intro,
                "location", u.location, "last_login", ago(u.active), "last_login_time", ago(u.active),
                "is_online", now() - u.active < 600000, "is_admin", u.admin, "is_show_face", showFace(u) ? 1 : 0,
                "rong_token", self ? u.id + ":" + u.sayId : "", "follow_type", ft, "is_follow", ft == 1 || ft == 3, "is_owner", self,
                "fans_count", follows(u.id, true).size(), "follow_count", follows(u.id, false).size(),
                "answer_count", own.size(), "be_like_count", beLiked, "like_count", beLiked);
    }

    JsonObject question(Question q) {
        return o("id", q.id, "content", q.content, "subject_id", q.subjectId, "answer_count", answers(a -> a.qid == q.id).size());
    }

    JsonObject feed(Answer a) {
        JsonObject u = user(users.get(a.uid));
        String v = url(a.key);
        return o("id", a.id, "answer_id", a.id, "user", u, "author", u, "question", question(questions.get(a.qid)),
                "video_key", a.key, "video_url", v, "thumb", o("small", v + THUMB + "200/", "normal", v + THUMB + "480/"),
                "ext_params", o("w", a.w, "h", a.h, "vw", a.w, "vh", a.h, "color", a.color), "description", a.desc,
                "like_count", a.likes.size(), "comment_count", comments(a.id).size(), "watch_count", a.watch,
                "is_like", me != null && a.likes.contains(me.id),
                "is_answered", me != null && !answers(x -> x.qid == a.qid && x.uid == me.id).isEmpty(),
                "is_hot", a.likes.size() >= 10, "is_can_watching", true, "natural_time", ago(a.created));
    }

    JsonObject stick(Question q) {
        User last = users.get(q.updateUser);
        return o("id", q.id, "title", q.content, "author", user(users.get(q.authorId)),
                "answer_count", answers(a -> a.qid == q.id).size(), "last_update_time", last == null ? "" : ago(q.updated),
                "last_update_user", last == null ? null : user(last),
                "create_date", new SimpleDateFormat("yyyy-MM-dd").format(new Date(q.created)));
    }

    JsonObject subject(Subject s) {
        return o("id", s.id, "title", s.title, "sub_title", s.subTitle, "cover_img", url(s.cover),
                "answer_count", answers(a -> !a.black && questions.get(a.qid).subjectId == s.id).size());
    }

    JsonArray mentions(Map<Integer, String> m) {
        JsonArray a = new JsonArray();
        for (Map.Entry<Integer, String> e : m.entrySet()) a.add(o("id", e.getKey(), "at_name", e.getValue()));
        return a;
    }

    JsonObject comment(Comment c) {
        return o("id", c.id, "answer_id", c.aid, "content", c.content, "user", user(users.get(c.uid)),
                "natural_time", ago(c.created), "mention_list", mentions(c.mentions),
                "can_delete", me != null && (me.id == c.uid || me.id == answers.get(c.aid).uid || me.admin));
    }

    JsonObject notice(Notice n) {
        User u = users.get(n.actor);
        Answer a = answers.get(n.aid);
        Comment c = comments.get(n.cid);
        String text = u.nick + n.tail;
        JsonArray names = new JsonArray();
        if (n.type != 1) names.add(arr(java.util.Arrays.asList(u.nick, "" + u.id), s -> s));
        return o("id", n.id, "type", n.type, "user", user(u), "answer_id", n.aid, "comment_id", n.cid,
                "content", text, "content_v1", text, "content_v2", "", "replace_users", names,
                "mention_list", c == null ? new JsonArray() : mentions(c.mentions),
                "desc", n.type == 4 ? "来自{follow_from}" : "", "desc_re_str", n.from,
                "is_follow", n.type == 4 && follows(n.to, n.actor), "status", n.readAt > 0 ? 1 : 0,
                "comment_status", c != null && c.deleted ? 1 : 0, "natural_time", ago(n.created),
                "thumb_url", a == null ? "" : url(a.key) + THUMB + "200/",
                "question", a == null ? null : question(questions.get(a.qid)), "answer", a == null ? null : feed(a));
    }
}
