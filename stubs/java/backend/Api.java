// Part of the backend stand-in (the app's server): the API's endpoints, the upload host, media and pages.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

class Api extends Store {
    static final String MOBILE = "^0?(13[0-9]|15[012356789]|17[678]|18[0-9]|14[57])[0-9]{8}$";
    static final String[] FROM = {"", "消息", "搜索", "推荐", "视频", "个人主页", "粉丝列表"};
    static final Object[][] CITIES = {{"北京", 39.90, 116.40}, {"上海", 31.23, 121.47}, {"广州", 23.13, 113.26},
            {"深圳", 22.54, 114.06}, {"杭州", 30.27, 120.15}, {"成都", 30.57, 104.07}, {"武汉", 30.59, 114.31},
            {"西安", 34.34, 108.94}, {"南京", 32.06, 118.80}, {"重庆", 29.56, 106.55}};
    static final String[][] PAGES = {{"/face_autherized/", "露脸认证", "你的露脸认证已通过。"},
            {"/face_unautherized/", "露脸认证", "你的露脸认证未通过，请重新发布露脸的回答。"},
            {"/newcommer/guide/", "新手教程", "选一个问题，录一段短视频回答它；关注喜欢的人，在消息里看到谁赞了、评论了你。"},
            {"/clause/", "服务条款", "使用本应用即表示你同意遵守社区规范，不发布违法或侵权的内容。"}};

    Req r;
    Session sess;
    int pid; // the number in the matched path

    void route(Req req) throws IOException {
        r = req;
        sess = sessions.get(r.sid);
        me = sess == null || sess.uid == null ? null : users.get(sess.uid);
        if (me != null) me.active = now();
        try {
            dispatch();
        } catch (NumberFormatException e) {
            fail(400, "参数错误");
        }
    }

    private boolean at(String re) {
        Matcher m = Pattern.compile(re).matcher(r.path);
        if (!m.matches()) return false;
        if (m.groupCount() > 0) pid = Integer.parseInt(m.group(1));
        return true;
    }

    private void dispatch() throws IOException {
        if (at("/api/v2/version/android/")) out(ok("results", version));
        else if (at("/api/v2/user/check_login/")) { if (login()) out(ok("user", user(me))); }
        else if (at("/api/v2/user/request_msg_code/")) requestCode(false);
        else if (at("/api/mobile/requestmsgcode/")) requestCode(true);
        else if (at("/api/v2/user/verify_msg_code/")) verifyCode();
        else if (at("/api/v2/user/register/")) register();
        else if (at("/api/v2/user/wx_user_login/")) social("code", true);
        else if (at("/api/v2/user/wb_user_login/")) social("uid", false);
        else if (at("/api/v2/user/logout/")) { sessions.remove(r.sid); out(ok()); }
        else if (at("/api/v2/user/(\\d+)/detail/")) detail();
        else if (at("/api/v2/user/info/update/")) update();
        else if (at("/api/v2/user/location/add/")) location();
        else if (at("/api/user/isregister/")) out(o("results", o("response_state", 200, "is_register", byField(u -> str("mobile").equals(u.mobile)) != null)));
        else if (at("/api/v2/user/follow/add/")) follow(true);
        else if (at("/api/v2/user/unfollow/add/")) follow(false);
        else if (at("/api/v2/user/(\\d+)/fans/")) out(page(follows(pid, true), "fans", this::user));
        else if (at("/api/v2/user/(\\d+)/follow/")) out(page(follows(pid, false), "follow", this::user));
        else if (at("/api/v2/user/follow/")) { if (login()) out(ok("follow", arr(follows(me.id, false), this::user))); }
        else if (at("/api/v2/user/suggestion_users/")) suggestions();
        else if (at("/api/v2/user/online_users/")) out(page(online(), "datas", this::user));
        else if (at("/api/v2/user/online_users/top5/")) out(ok("datas", arr(online().subList(0, Math.min(5, online().size())), u -> url(u.avatar))));
        else if (at("/api/v2/feeds/")) feeds();
        else if (at("/api/v2/follow_user_answers/")) { if (login()) out(page(answers(a -> !a.black && follows(me.id, a.uid)), "results", this::feed)); }
        else if (at("/api/v2/user/(\\d+)/videos/")) out(page(answers(a -> a.uid == pid), "results", this::feed));
        else if (at("/api/v2/question/one/")) questionOne();
        else if (at("/api/v2/subject/hots/")) { List<Subject> l = new ArrayList<>(subjects.values()); Collections.reverse(l); out(ok("subjects", arr(l, this::subject))); }
        else if (at("/api/v2/subject/(\\d+)/answers/")) out(page(answers(a -> !a.black && questions.get(a.qid).subjectId == pid), "answers", this::feed));
        else if (at("/api/v2/question/(\\d+)/answers/")) questionAnswers();
        else if (at("/api/v2/answer/add/")) publish(false);
        else if (at("/api/v2/stick/answer/add/")) publish(true);
        else if (at("/api/v2/answer/delete/")) deleteAnswer();
        else if (at("/api/v2/answer/(\\d+)/is_last_show_face/")) lastShowFace();
        else if (at("/api/v2/feeds/(\\d+)/add_black/")) black();
        else if (at("/api/v2/stick/gets/")) sticks();
        else if (at("/api/v2/stick/add/")) addStick();
        else if (at("/api/v2/stick/random_question/")) out(ok("datas", arr(shuffled(new ArrayList<>(questions.values()), 5), this::question)));
        else if (at("/api/v2/stick/(\\d+)/answers/")) out(page(answers(a -> a.qid == pid), "answers", this::feed));
        else if (at("/api/v2/comment/(\\d+)/list/")) out(page(comments(pid), "comments", this::comment));
        else if (at("/api/v2/comment/create/")) addComment();
        else if (at("/api/v2/comment/delete/")) deleteComment();
        else if (at("/api/v2/answer/like/")) like();
        else if (at("/api/v2/log/staistic/video/play/")) play();
        else if (at("/api/v2/log/video/create/add/")) { logs.add("video_create " + (me == null ? 0 : me.id) + " " + now()); out(ok()); }
        else if (at("/api/v2/log/question_view/add/")) { if (me != null) views.add(me.id + ":" + num("question_id", 0)); out(ok()); }
        else if (at("/api/user/report/")) report();
        else if (at("/api/v2/notifcation/list_v2/")) noticeList();
        else if (at("/api/v2/notifcation/refresh_notify/")) { if (login()) { for (Notice n : mine(0)) n.readAt = ++tick; out(ok()); } }
        else if (at("/api/v2/notifcation/unread/count/")) out(ok("results", o("notify_count", me == null ? 0 : mine(0).size())));
        else if (at("/api/v2/user/search/")) searchUsers();
        else if (at("/api/v2/question/search/")) searchQuestions();
        else if (at("/api/qiniu/token/")) token();
        else if (r.path.equals("/") && r.method.equals("POST")) upload();
        else if (r.path.startsWith("/media/")) media(r.path.substring(7));
        else html();
    }

    // ---- plumbing ----

    String str(String k) {
        String v = r.p.get(k);
        return v == null ? "" : v;
    }

    int num(String k, int def) {
        return r.p.containsKey(k) ? Integer.parseInt(str(k).trim()) : def;
    }

    JsonObject ok(Object... kv) {
        JsonObject j = o(kv);
        j.add("response", o("status_code", 200, "text", "ok"));
        return j;
    }

    void out(JsonObject j) {
        r.type = "application/json; charset=utf-8";
        r.body = j.toString().getBytes(StandardCharsets.UTF_8);
    }

    void fail(int code, String text) {
        out(o("response", o("status_code", code, "text", text)));
    }

    boolean login() {
        if (me == null) fail(401, "请先登录");
        return me != null;
    }

    Session session() {
        if (sess == null) {
            sess = new Session();
            sess.sid = hex(16);
            sessions.put(sess.sid, sess);
        }
        r.cookie = sess.sid;
        return sess;
    }

    void bind(User u) {
        session().uid = u.id;
        me = u;
        u.active = now();
    }

    /** A finished upload of this key made by the viewer (or, before registering, by this session). */
    Upload uploaded(String key) {
        for (Upload u : uploads.values()) {
            if (u.done && u.key.equals(key) && (me != null && u.uid == me.id || sess != null && sess.sid.equals(u.sid))) return u;
        }
        return null;
    }

    <T> JsonObject page(List<T> all, String key, Function<T, ?> f) {
        int per = 20, n = all.size(), pages = Math.max(1, (n + per - 1) / per), no = Math.max(1, num("page", 1));
        List<T> l = all.subList(Math.min(n, (no - 1) * per), Math.min(n, no * per));
        return ok(key, arr(l, f), "paginator", o("page_no", no, "page", no, "num_pages", pages, "total", n, "count", n,
                "per_page", per, "has_next", no < pages, "has_previous", no > 1));
    }

    <T> List<T> shuffled(List<T> l, int max) {
        Collections.shuffle(l, rnd);
        return l.subList(0, Math.min(max, l.size()));
    }

    List<User> online() {
        List<User> l = new ArrayList<>();
        for (User u : users.values()) if (now() - u.active < 600000) l.add(u);
        l.sort((a, b) -> Long.compare(b.active, a.active));
        return l;
    }

    /** The viewer's valid notices, newest first: unread (read == 0) or read no later than tick `read`. */
    List<Notice> mine(long read) {
        List<Notice> l = new ArrayList<>();
        for (Notice n : notices.values()) {
            boolean in = read == 0 ? n.readAt == 0 : n.readAt > 0 && n.readAt <= read;
            if (n.to == me.id && in && (n.aid == 0 || live(n.aid) != null)) l.add(n);
        }
        Collections.reverse(l);
        return l;
    }

    // ---- account ----

    void requestCode(boolean v1) {
        String mobile = str("mobile");
        if (!mobile.matches(MOBILE) && !"10987654321".equals(mobile)) {
            if (v1) out(o("results", o("response_state", 400, "error", o("error", "手机号码格式不正确").toString())));
            else fail(400, "手机号码格式不正确");
            return;
        }
        Sms c = new Sms();
        c.mobile = mobile;
        c.code = String.format("%04d", rnd.nextInt(10000));
        c.expires = now() + 600000;
        String id = hex(16);
        sms.put(id, c);
        lastCode.put(mobile, c.code);
        out(v1 ? o("results", o("response_state", 200, "session_id", id)) : ok("session_id", id));
    }

    void verifyCode() {
        Sms c = sms.get(str("session_id"));
        String mobile = str("mobile");
        if (c == null || !c.mobile.equals(mobile) || c.used || c.tries >= 5) { fail(422, "验证码错误"); return; }
        if (c.expires < now()) { fail(422, "验证码已过期"); return; }
        if (!c.code.equals(str("code"))) { c.tries++; fail(422, "验证码错误"); return; }
        c.used = true;
        User u = byField(x -> mobile.equals(x.mobile));
        if (u != null) {
            bind(u);
            out(ok("to_register", 1, "user", user(u)));
        } else {
            session().mobile = mobile;
            out(ok("to_register", 0));
        }
    }

    void register() {
        String nick = str("nickname").trim(), mobile = str("mobile");
        if (sess == null || !mobile.equals(sess.mobile)) { fail(403, "手机号未验证"); return; }
        if (byField(x -> mobile.equals(x.mobile)) != null) { fail(409, "该手机号已注册"); return; }
        if (nick.isEmpty() || nick.length() > 20) { fail(400, "昵称需为1-20个字"); return; }
        Upload up = uploaded(str("avatar"));
        if (up == null) { fail(400, "请先上传头像"); return; }
        User u = newUser(nick, mobile);
        u.gender = num("gender", 0);
        u.avatar = up.key;
        bind(u);
        out(ok("user", user(u)));
    }

    void social(String key, boolean wx) {
        String id = str(key);
        if (id.isEmpty() || !wx && str("access_token").isEmpty()) { fail(400, "登录失败"); return; }
        User u = byField(x -> id.equals(wx ? x.wx : x.wb));
        if (u == null) {
            u = newUser(wx ? "微信用户" + (1000 + rnd.nextInt(9000)) : "微博用户" + id, null);
            if (wx) u.wx = id;
            else u.wb = id;
        }
        bind(u);
        out(ok("user", user(u)));
    }

    void detail() {
        User u = users.get(pid);
        if (u == null) { fail(404, "用户不存在"); return; }
        JsonObject j = user(u);
        j.add("response", o("status_code", 200, "text", "ok"));
        out(j);
    }

    void update() {
        if (!login()) return;
        if (r.p.containsKey("nickname")) {
            String n = str("nickname").trim();
            if (n.isEmpty() || n.length() > 20) { fail(400, "昵称需为1-20个字"); return; }
            me.nick = n;
        } else if (r.p.containsKey("gender")) {
            me.gender = num("gender", 0);
        } else if (r.p.containsKey("intro")) {
            String n = str("intro").trim();
            if (n.isEmpty() || n.length() > 120) { fail(400, "签名需为1-120个字"); return; }
            me.intro = n;
        } else if (r.p.containsKey("avatar")) {
            Upload up = uploaded(str("avatar"));
            if (up == null) { fail(400, "请先上传头像"); return; }
            me.avatar = up.key;
        } else {
            fail(400, "参数错误");
            return;
        }
        out(ok("user", user(me)));
    }

    void location() {
        if (me != null) {
            me.lat = Double.parseDouble(str("lat"));
            me.lon = Double.parseDouble(str("lon"));
            me.location = "";
            double best = 1;
            for (Object[] c : CITIES) {
                double d = Math.pow(me.lat - (Double) c[1], 2) + Math.pow(me.lon - (Double) c[2], 2);
                if (d < best) { best = d; me.location = (String) c[0]; }
            }
        }
        out(ok());
    }

    // ---- follows and user lists ----

    void follow(boolean add) {
        if (!login()) return;
        User t = users.get(num("user_id", 0));
        if (t == null) { fail(404, "用户不存在"); return; }
        if (t == me) { fail(400, "不能关注自己"); return; }
        String k = me.id + ":" + t.id;
        if (!add) {
            follows.remove(k);
        } else if (!follows.containsKey(k)) {
            int from = num("follow_from", 0);
            follows.put(k, new int[]{me.id, t.id, from});
            notice(t.id, 4, 0, 0, " 关注了你").from = from > 0 && from < FROM.length ? FROM[from] : "";
        }
        out(ok("follow_type", followType(t)));
    }

    void suggestions() {
        List<User> l = new ArrayList<>();
        for (User u : users.values()) if (u != me && (me == null || !follows(me.id, u.id))) l.add(u);
        l.sort(Comparator.comparingInt((User u) -> -follows(u.id, true).size()).thenComparingLong(u -> -u.active));
        out(page(l, "users", this::user));
    }

    void searchUsers() {
        String k = str("key_word").trim().toLowerCase();
        List<User> l = new ArrayList<>();
        for (User u : users.values()) {
            if (u != me && !k.isEmpty() && (u.nick.toLowerCase().contains(k) || k.equals("" + u.sayId))) l.add(u);
        }
        out(page(l, "users", this::user));
    }

    // ---- feeds, questions, answers, posts ----

    void feeds() {
        List<Answer> l = answers(a -> !a.black);
        if (!r.p.containsKey("page") && r.p.containsKey("random")) Collections.shuffle(l, rnd);
        out(page(l, "results", this::feed));
    }

    void questionOne() {
        int subject = num("subject_id", 0);
        List<Question> l = new ArrayList<>();
        for (Question q : questions.values()) if (q.subjectId == subject || subject == 0) l.add(q);
        if (l.isEmpty()) l.addAll(questions.values());
        Collections.shuffle(l, rnd);
        if (subject == 0) { // unseen and unanswered ones first
            l.sort(Comparator.comparing((Question q) -> me != null && (views.contains(me.id + ":" + q.id)
                    || !answers(a -> a.qid == q.id && a.uid == me.id).isEmpty())));
            l = l.subList(0, Math.min(10, l.size()));
        }
        out(ok("results", arr(l, this::question)));
    }

    void questionAnswers() {
        if (!questions.containsKey(pid)) { fail(404, "问题不存在"); return; }
        List<Answer> all = answers(a -> a.qid == pid);
        JsonObject j = page(all, "answers", this::feed);
        if (num("page", 1) == 1) {
            List<Answer> liked = answers(a -> a.qid == pid && !a.likes.isEmpty());
            liked.sort((a, b) -> b.likes.size() - a.likes.size());
            j.add("commend_answers", arr(liked.subList(0, Math.min(6, liked.size())), this::feed));
        }
        out(j);
    }

    void publish(boolean stick) {
        if (!login()) return;
        Question q = questions.get(num("question_id", 0));
        if (q == null || stick && !q.stick) { fail(404, "问题不存在"); return; }
        Upload up = uploaded(str("video_key"));
        if (up == null) { fail(400, "视频未上传"); return; }
        Answer a = newAnswer(me.id, q.id, up.key, num("video_width", 0), num("video_height", 0), str("desc"));
        a.face = num("is_show_face", 0) == 1;
        a.effect = str("effect");
        a.askUser = num("ask_user_id", 0);
        a.askAnswer = num("ask_answer_id", 0);
        a.wantAnswer = num("i_want_answer_id", 0);
        for (int id : mentioned(a.desc).keySet()) notice(id, 8, a.id, 0, " 邀请你回答：" + q.content);
        if (users.containsKey(a.askUser)) notice(a.askUser, 0, a.id, 0, " 回答了你的邀请");
        if (q.stick) notice(q.authorId, 9, a.id, 0, " 回答了你的帖子");
        out(ok("results", o("question_id", q.id, "content", q.content, "answer", feed(a))));
    }

    Answer own(String key) {
        Answer a = live(num(key, 0));
        if (a == null) fail(404, "回答不存在");
        else if (a.uid != me.id && !me.admin) fail(403, "没有权限");
        else return a;
        return null;
    }

    void deleteAnswer() {
        Answer a;
        if (!login() || (a = own("answer_id")) == null) return;
        a.deleted = true;
        out(ok("has_show_face_answer", showFace(users.get(a.uid))));
    }

    void lastShowFace() {
        Answer a = live(pid);
        boolean last = me != null && a != null && a.uid == me.id && a.face && answers(x -> x.uid == me.id && x.face).size() == 1;
        out(ok("is_last_show_face", last));
    }

    void black() {
        if (!login()) return;
        if (!me.admin) { fail(403, "没有权限"); return; }
        Answer a = live(pid);
        if (a == null) { fail(404, "回答不存在"); return; }
        a.black = true;
        out(ok());
    }

    void sticks() {
        List<Question> l = new ArrayList<>();
        for (Question q : questions.values()) if (q.stick) l.add(q);
        l.sort((a, b) -> Long.compare(Math.max(b.updated, b.created), Math.max(a.updated, a.created)));
        out(page(l, "sticks", this::stick));
    }

    void addStick() {
        if (!login()) return;
        String c = str("content").trim();
        if (c.isEmpty()) { fail(400, "内容不能为空"); return; }
        newQuestion(c, 0, me.id, true).userIds = str("user_ids");
        out(ok());
    }

    // ---- comments and likes ----

    void addComment() {
        if (!login()) return;
        Answer a = live(num("video_id", 0));
        String text = str("content").trim();
        if (a == null) { fail(404, "回答不存在"); return; }
        if (text.isEmpty()) { fail(400, "评论不能为空"); return; }
        if (!showFace(me)) { fail(403, "露脸后才能评论"); return; }
        Comment c = new Comment();
        c.id = ++seq;
        c.aid = a.id;
        c.uid = me.id;
        c.content = text;
        c.created = now();
        c.mentions.putAll(mentioned(text));
        comments.put(c.id, c);
        notice(a.uid, 2, a.id, c.id, " 评论了你的回答：" + text);
        for (int id : c.mentions.keySet()) if (id != a.uid) notice(id, 3, a.id, c.id, " 在评论中提到了你：" + text);
        out(ok("comment", comment(c)));
    }

    void deleteComment() {
        if (!login()) return;
        Comment c = comments.get(num("comment_id", 0));
        if (c == null || c.deleted || live(c.aid) == null) { fail(404, "评论不存在"); return; }
        if (c.uid != me.id && answers.get(c.aid).uid != me.id && !me.admin) { fail(403, "没有权限"); return; }
        c.deleted = true;
        out(ok());
    }

    void like() {
        if (!login()) return;
        Answer a = live(num("answer_id", 0));
        if (a == null) { fail(404, "回答不存在"); return; }
        if (a.likes.add(me.id)) notice(a.uid, 1, a.id, 0, " {heart}了你的回答");
        out(ok());
    }

    // ---- logs and reports ----

    void play() {
        Answer a = live(num("video_id", 0));
        if (a != null) a.watch++;
        logs.add("play " + num("video_id", 0) + " " + (me == null ? 0 : me.id) + " " + str("referer") + " " + now());
        out(ok());
    }

    void report() {
        int type = num("entity_type", -1), id = num("entity_id", 0);
        Question q = questions.get(id);
        boolean exists = type == 0 ? live(id) != null : type == 2 ? users.containsKey(id) : type == 3 && q != null && q.stick;
        if (exists) reports.add(new int[]{me != null ? me.id : num("user_id", 0), type, id});
        out(o("results", o("response_state", exists ? 200 : 404, "error", exists ? "" : "举报对象不存在")));
    }

    // ---- notices and search ----

    void noticeList() {
        if (!login()) return;
        boolean first = num("page", 1) == 1;
        if (first) sess.snapshot = ++tick; // later pages keep the read set of page 1
        JsonObject j = page(mine(sess.snapshot), "old", this::notice);
        j.add("results", o("new", first ? arr(mine(0), this::notice) : new JsonArray(), "old", j.remove("old")));
        out(j);
    }

    void searchQuestions() {
        String k = str("key_word").trim().toLowerCase();
        List<Question> l = new ArrayList<>();
        for (Question q : questions.values()) if (!k.isEmpty() && q.content.toLowerCase().contains(k)) l.add(q);
        Collections.reverse(l);
        out(page(l, "questions", this::question));
    }

    // ---- uploads, media, pages ----

    void token() {
        if (me == null && (sess == null || sess.mobile == null)) { fail(401, "请先登录"); return; }
        int type = num("filetype", 0);
        if (type != 1 && type != 4) { fail(400, "文件类型错误"); return; }
        Upload up = new Upload();
        up.key = (type == 1 ? "a/" : "v/") + hex(16) + (type == 1 ? ".jpg" : ".mp4");
        up.uid = me == null ? 0 : me.id;
        up.sid = sess.sid;
        up.deadline = now() + 3600000;
        String token = hex(24);
        uploads.put(token, up);
        out(ok("token", token, "filename", up.key));
    }

    void upload() throws IOException {
        Upload up = uploads.get(str("token"));
        byte[] file = r.parts.get("file");
        r.out.put("X-Reqid", hex(8));
        if (up == null || up.done || up.deadline < now() || !up.key.equals(str("key")) || file == null) {
            r.status = 401;
            out(o("error", "bad token, key or file"));
            return;
        }
        up.done = true;
        put(up.key, file);
        try {
            out(o("key", up.key, "hash", String.format("%040x", new java.math.BigInteger(1, MessageDigest.getInstance("SHA-1").digest(file)))));
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    void put(String key, byte[] data) {
        Media m = new Media();
        m.data = data;
        String ext = key.substring(key.lastIndexOf('.') + 1).toLowerCase();
        m.type = ext.equals("jpg") || ext.equals("jpeg") ? "image/jpeg" : ext.equals("png") ? "image/png" : ext.equals("mp4") ? "video/mp4"
                : ext.equals("apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
        media.put(key, m);
    }

    void media(String key) throws IOException {
        Media m = media.get(key);
        if (r.query != null && r.query.startsWith("vframe")) { // a frame of the video: a JPEG in its colour and shape
            Answer a = null;
            for (Answer x : answers.values()) if (x.key.equals(key)) a = x;
            if (a == null && m == null) { r.status = 404; return; }
            Matcher w = Pattern.compile("/w/(\\d+)").matcher(r.query);
            int width = w.find() ? Integer.parseInt(w.group(1)) : 200;
            BufferedImage img = new BufferedImage(width, a == null ? width : width * a.h / a.w, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics g = img.getGraphics();
            g.setColor(a == null ? Color.GRAY : Color.decode(a.color));
            g.fillRect(0, 0, img.getWidth(), img.getHeight());
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            ImageIO.write(img, "jpg", bo);
            r.type = "image/jpeg";
            r.body = bo.toByteArray();
            return;
        }
        if (m == null) { r.status = 404; r.type = "text/plain"; return; }
        int from = 0, to = m.data.length - 1;
        String range = r.in.getFirst("Range");
        Matcher rm = Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(range == null ? "" : range.trim());
        r.type = m.type;
        r.out.put("Accept-Ranges", "bytes");
        if (rm.matches() && !(rm.group(1) + rm.group(2)).isEmpty()) {
            if (rm.group(1).isEmpty()) from = Math.max(0, m.data.length - Integer.parseInt(rm.group(2)));
            else from = Integer.parseInt(rm.group(1));
            if (!rm.group(1).isEmpty() && !rm.group(2).isEmpty()) to = Math.min(to, Integer.parseInt(rm.group(2)));
            if (from > to) { r.status = 416; r.out.put("Content-Range", "bytes */" + m.data.length); return; }
            r.status = 206;
            r.out.put("Content-Range", "bytes " + from + "-" + to + "/" + m.data.length);
        }
        r.body = Arrays.copyOfRange(m.data, from, to + 1);
    }

    void html() {
        for (String[] p : PAGES) {
            if (r.path.equals(p[0])) {
                r.type = "text/html; charset=utf-8";
                r.body = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + p[1] + "</title></head><body><h1>"
                        + p[1] + "</h1><p>" + p[2] + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
                return;
            }
        }
        r.status = 404;
        fail(404, "not found");
    }
}
