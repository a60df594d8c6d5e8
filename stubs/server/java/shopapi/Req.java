// Stands in for the PHP request of the shop API: its parameters (query, form or multipart), files and session.
package shopapi;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Req {
    static final String COOKIE = "PHPSESSID";
    final Db db;
    final Map<String, String> p = new HashMap<>();
    final Map<String, List<byte[]>> files = new HashMap<>();
    String msg = "成功", setCookie;
    private String cookie;

    Req(Db db, HttpExchange ex) throws IOException {
        this.db = db;
        form(ex.getRequestURI().getRawQuery());
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/")) {
            multipart(body, attr(type, "boundary"));
        } else if (body.length > 0) {
            form(new String(body, StandardCharsets.UTF_8));
        }
        for (String h : ex.getRequestHeaders().getOrDefault("Cookie", List.of())) {
            for (String c : h.split(";")) {
                String[] kv = c.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(COOKIE) && db.sessions.containsKey(kv[1])) cookie = kv[1];
            }
        }
    }

    private void form(String s) {
        if (s == null) return;
        for (String pair : s.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv[0].isEmpty()) continue;
            p.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private void multipart(byte[] body, String boundary) {
        String s = new String(body, StandardCharsets.ISO_8859_1), d = "--" + boundary;
        int i = s.indexOf(d);
        while (i >= 0 && !s.startsWith("--", i + d.length())) {
            int start = i + d.length(), end = s.indexOf("\r\n" + d, start), h = s.indexOf("\r\n\r\n", start);
            if (end < 0 || h < 0 || h > end) break;
            String head = s.substring(start, h), name = attr(head, "name"), file = attr(head, "filename");
            byte[] value = s.substring(h + 4, end).getBytes(StandardCharsets.ISO_8859_1);
            if (file != null) {
                files.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
            } else if (name != null) {
                String cs = attr(head, "charset");
                p.put(name, new String(value, cs != null && Charset.isSupported(cs) ? Charset.forName(cs) : StandardCharsets.UTF_8));
            }
            i = end + 2;
        }
    }

    private static String attr(String head, String key) {
        Matcher m = Pattern.compile("(?i)[;\\s]" + key + "=\"?([^\";\\r\\n]*)").matcher(" " + head);
        return m.find() ? m.group(1) : null;
    }

    String p(String k) {
        String v = p.get(k);
        return v == null ? "" : v;
    }

    int i(String k) {
        try {
            return Integer.parseInt(p(k).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    List<byte[]> files(String k) {
        return files.getOrDefault(k, List.of());
    }

    /** The caller's session: its cookie's, or else the latest one opened (the app calls under several host names). */
    Db.Session session() {
        return db.sessions.get(cookie != null ? cookie : db.latest);
    }

    Db.User viewer() {
        Db.Session s = session();
        return s == null ? null : s.user;
    }

    /** The user the parameter k names, or else the session's. */
    Db.User me(String k) {
        return p(k).isEmpty() ? viewer() : user(p(k));
    }

    Db.User need(String k) {
        Db.User u = me(k);
        if (u == null) throw new Api.Fail("请先登录");
        return u;
    }

    Db.User need() {
        return need("user_id");
    }

    Db.User user(String id) {
        Db.User u;
        try {
            u = db.user(Integer.parseInt(id.trim()));
        } catch (NumberFormatException e) {
            u = null;
        }
        if (u == null) throw new Api.Fail("用户不存在");
        return u;
    }

    Db.Session open(String phone) {
        Db.Session s = new Db.Session();
        s.id = UUID.randomUUID().toString().replace("-", "");
        s.phone = phone;
        db.sessions.put(s.id, s);
        return s;
    }

    /** Makes s the caller's session: sets its cookie. */
    Db.Session login(Db.Session s) {
        db.latest = setCookie = s.id;
        return s;
    }

    /** Adds u's remark (the content parameter) on target. */
    Db.Remark remark(Db.User u, String type, int target) {
        String content = p("content").trim();
        if (content.isEmpty()) throw new Api.Fail("请输入评论内容");
        return db.remark(type, target, u.id, content, Db.now());
    }

    /** Keeps an uploaded file and answers its URL. */
    String save(byte[] data) {
        db.uploads.add(data);
        return Out.UPLOAD + db.uploads.size() + ".jpg";
    }

    /** Records a verification code for the phone, as a sent text message. */
    void sendCode(String phone) {
        db.codes.put(phone, String.format("%06d", new java.util.Random().nextInt(1000000)));
    }
}
