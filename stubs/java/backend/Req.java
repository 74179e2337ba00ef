// Part of the backend stand-in (the app's server): one HTTPS exchange, its parameters parsed, and the answer to it.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Req {
    static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
    final String method, path, query, sid;
    final Headers in;
    /** Query, form (multipart or urlencoded) and JSON-body parameters as text; multipart parts also as bytes. */
    final Map<String, String> p = new HashMap<>();
    final Map<String, byte[]> parts = new HashMap<>();
    int status = 200;
    String type = "application/json; charset=utf-8", cookie;
    byte[] body = new byte[0];
    final Map<String, String> out = new LinkedHashMap<>();

    Req(HttpExchange x) throws IOException {
        method = x.getRequestMethod();
        path = x.getRequestURI().getPath();
        query = x.getRequestURI().getRawQuery();
        in = x.getRequestHeaders();
        if (query != null) { // values are percent-encoded by the app: a '+' is a '+'
            for (String kv : query.split("&")) {
                int i = kv.indexOf('=');
                p.put(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
            }
        }
        String s = null, c = in.getFirst("Cookie");
        if (c != null) for (String kv : c.split(";")) if (kv.trim().startsWith("sessionid=")) s = kv.trim().substring(10);
        sid = s;
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        InputStream is = x.getRequestBody();
        byte[] buf = new byte[8192];
        for (int n; (n = is.read(buf)) > 0; ) bo.write(buf, 0, n);
        byte[] b = bo.toByteArray();
        String ct = in.getFirst("Content-Type") == null ? "" : in.getFirst("Content-Type");
        if (ct.startsWith("multipart/")) {
            multipart(b, ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"));
        } else if (ct.startsWith("application/x-www-form-urlencoded")) {
            for (String kv : new String(b, StandardCharsets.UTF_8).split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        } else if (ct.startsWith("application/json") && b.length > 0) {
            JsonObject j = JsonParser.parseString(new String(b, StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : j.entrySet()) if (e.getValue().isJsonPrimitive()) p.put(e.getKey(), e.getValue().getAsString());
        }
    }

    private static String dec(String s) throws UnsupportedEncodingException {
        return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
    }

    private void multipart(byte[] b, String boundary) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        for (int pos = find(b, delim, 0); pos >= 0; ) {
            int start = pos + delim.length + 2, next = find(b, delim, start);
            if (start > b.length || b[start - 2] == '-' || next < 0) break;
            int head = find(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            Matcher m = NAME.matcher(new String(b, start, head - start, StandardCharsets.UTF_8));
            if (m.find()) {
                byte[] data = Arrays.copyOfRange(b, head + 4, next - 2);
                parts.put(m.group(1), data);
                p.put(m.group(1), new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static int find(byte[] b, byte[] what, int from) {
        outer:
        for (int i = from; i <= b.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) if (b[i + j] != what[j]) continue outer;
            return i;
        }
        return -1;
    }

    void send(HttpExchange x) throws IOException {
        Headers h = x.getResponseHeaders();
        h.set("Content-Type", type);
        for (Map.Entry<String, String> e : out.entrySet()) h.set(e.getKey(), e.getValue());
        if (cookie != null) h.add("Set-Cookie", "sessionid=" + cookie + "; Path=/; HttpOnly; Max-Age=2592000");
        x.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) x.getResponseBody().write(body);
    }
}
