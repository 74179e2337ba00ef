// Stand-in for the app's backend server: HTTPS on 127.0.0.1:443, data in memory.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * One server for every host the app names (app.example, upload.app.example): the JSON API under /api/,
 * the upload endpoint POST / (fields token, key, file; token from /api/qiniu/token/), media at
 * GET /media/&lt;key&gt; (Range supported; "?vframe/..." gives a JPEG frame) and the plain web pages.
 * Its TLS key is the entry "backend" of the keystore named by javax.net.ssl.trustStore.
 * <p>
 * Public surface, for tests and the start command:
 * <ul>
 * <li>{@link #start()}: starts the server once and returns it; {@link #reset()}: forgets all data.</li>
 * <li>{@link #addUser}, {@link #follow}, {@link #login} (the value of the "sessionid" cookie), {@link #lastSmsCode}.</li>
 * <li>{@link #addSubject}, {@link #addQuestion}, {@link #addPost}, {@link #addAnswer}, {@link #putMedia},
 * {@link #setVersion}, {@link #addFaceNotice}.</li>
 * </ul>
 * Ids returned are those the API uses; media keys are served at https://app.example/media/&lt;key&gt;.
 */
public class Backend {
    private static Backend instance;
    private Api api;

    private Backend() {
        reset();
    }

    /** Starts the server on 127.0.0.1:443 the first time; returns the one instance. */
    public static synchronized Backend start() {
        if (instance == null) {
            try {
                Backend b = new Backend();
                char[] pass = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
                KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
                try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
                    ks.load(in, pass);
                }
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(ks, pass);
                SSLContext ssl = SSLContext.getInstance("TLS");
                ssl.init(kmf.getKeyManagers(), null, null);
                HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
                server.setHttpsConfigurator(new HttpsConfigurator(ssl));
                server.createContext("/", b::handle);
                server.setExecutor(Executors.newFixedThreadPool(4, r -> {
                    Thread t = new Thread(r, "backend");
                    t.setDaemon(true);
                    return t;
                }));
                server.start();
                instance = b;
            } catch (Exception e) {
                throw new IllegalStateException("backend did not start", e);
            }
        }
        return instance;
    }

    private void handle(HttpExchange x) throws IOException {
        try {
            Req r = new Req(x);
            synchronized (this) {
                api.route(r);
            }
            r.send(x);
        } catch (Exception e) {
            e.printStackTrace();
            x.sendResponseHeaders(500, -1);
        } finally {
            x.close();
        }
    }

    /** Forgets every user, session, post, answer, upload and file; keeps only the default avatar. */
    public synchronized void reset() {
        api = new Api();
        try {
            BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
            Graphics g = img.getGraphics();
            g.setColor(Color.LIGHT_GRAY);
            g.fillRect(0, 0, 96, 96);
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            ImageIO.write(img, "png", bo);
            api.put(Store.DEFAULT_AVATAR, bo.toByteArray());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Adds a user with the default avatar; mobile may be null. Returns its id. */
    public synchronized int addUser(String nickName, String mobile, boolean admin) {
        Store.User u = api.newUser(nickName, mobile);
        u.admin = admin;
        return u.id;
    }

    /** Logs the user in on a new session; returns the value of the "sessionid" cookie. */
    public synchronized String login(int userId) {
        Store.Session s = new Store.Session();
        s.sid = api.hex(16);
        s.uid = api.users.get(userId).id;
        api.sessions.put(s.sid, s);
        return s.sid;
    }

    /** Makes user fromId follow user toId, as a follow from no particular screen would. */
    public synchronized void follow(int fromId, int toId) {
        api.follows.put(fromId + ":" + toId, new int[]{fromId, toId, 0});
    }

    /** The code last "sent" by SMS to this mobile (request_msg_code), or null. */
    public synchronized String lastSmsCode(String mobile) {
        return api.lastCode.get(mobile);
    }

    /** Adds a featured subject (the newest is shown first); coverKey is a media key. Returns its id. */
    public synchronized int addSubject(String title, String subTitle, String coverKey) {
        Store.Subject s = new Store.Subject();
        s.id = ++api.seq;
        s.title = title;
        s.subTitle = subTitle;
        s.cover = coverKey;
        api.subjects.put(s.id, s);
        return s.id;
    }

    /** Adds a question to the pool, in a subject or none (0). Returns its id. */
    public synchronized int addQuestion(String content, int subjectId) {
        return api.newQuestion(content, subjectId, 0, false).id;
    }

    /** Adds a post (stick) by a user. Returns its id, which is also its question id. */
    public synchronized int addPost(int authorId, String content) {
        return api.newQuestion(content, 0, api.users.get(authorId).id, true).id;
    }

    /** Adds a show-face answer of a user to a question or post; videoKey is a media key. Returns its id. */
    public synchronized int addAnswer(int userId, int questionId, String videoKey, int width, int height, String desc) {
        return api.newAnswer(api.users.get(userId).id, api.questions.get(questionId).id, videoKey, width, height, desc).id;
    }

    /** Stores a file under a media key (its type follows the extension: jpg, png, mp4, apk). */
    public synchronized void putMedia(String key, byte[] data) {
        api.put(key, data);
    }

    /** Sets the release the version check answers with; downloadKey is a media key or null. */
    public synchronized void setVersion(int code, String title, String content, String downloadKey, boolean forceUpdate) {
        api.version = Store.o("code", code, "title", title, "content", content, "download_url", Store.url(downloadKey),
                "is_force_update", forceUpdate);
    }

    /** Tells a user the staff's verdict on their face check: notice 13 (passed) or 14 (failed). */
    public synchronized void addFaceNotice(int userId, boolean passed) {
        Store.Notice n = new Store.Notice();
        n.id = ++api.seq;
        n.to = n.actor = api.users.get(userId).id;
        n.type = passed ? 13 : 14;
        n.tail = passed ? "，你的露脸认证已通过" : "，你的露脸认证未通过，请重新认证";
        n.created = api.now();
        api.notices.put(n.id, n);
    }
}
