// Stands in for the app's PHP shop API (ClientApi/…php?act=…): an in-memory shop over HTTP on 127.0.0.1,
// reached through the JVM proxy settings under any host name. Used by the tests and the start command.
package shopapi;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private final Db db = Db.load();
    private final Map<String, Api> apis = new HashMap<>();
    private HttpServer http;

    private ShopServer() {
        String dz = "/ClientApi/dz/";
        apis.put(dz + "user.php", new UserApi());
        apis.put(dz + "goods.php", new GoodsApi());
        apis.put("/ClientApi/goods.php", new GoodsApi());
        apis.put(dz + "category.php", new CategoryApi());
        apis.put(dz + "topic.php", new TopicApi());
        apis.put(dz + "share.php", new ShareApi());
        apis.put(dz + "attention.php", new AttentionApi());
        apis.put(dz + "cart.php", new CartApi());
        apis.put(dz + "bonus.php", new BonusApi());
        apis.put(dz + "address.php", new AddressApi());
        apis.put(dz + "order.php", new OrderApi());
        apis.put(dz + "report.php", new ReportApi());
        apis.put(dz + "message.php", new MessageApi());
        apis.put(dz + "promotion.php", new PromotionApi());
        apis.put(dz + "trigger.php", new TriggerApi());
    }

    /** Starts a freshly seeded server on a free port of 127.0.0.1. */
    public static ShopServer start() throws IOException {
        ShopServer s = new ShopServer();
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        s.http.createContext("/", s::handle);
        s.http.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The last verification code "sent" to the phone, or null. */
    public synchronized String lastCode(String phone) {
        return db.codes.get(phone);
    }

    /** A copy of the stored user (by phone or user name), password and bank account included; null if none. */
    public synchronized JsonObject user(String name) {
        Db.User u = db.byName(name);
        return u == null ? null : GSON.toJsonTree(u).getAsJsonObject();
    }

    /** The messages sent with add_message (feedback and advice), oldest first: each "msg|contact|user_id". */
    public synchronized List<String> feedback() {
        List<String> list = new ArrayList<>();
        for (Db.Message m : db.messages) if (m.contact != null) list.add(m.content + "|" + m.contact + "|" + m.user);
        return list;
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Api api = apis.get(path);
            if (path.startsWith("/images/")) {
                InputStream in = ShopServer.class.getResourceAsStream("/shopapi" + path);
                send(ex, in == null ? null : in.readAllBytes(), "image/png", 200);
            } else if (path.startsWith("/upload/")) {
                int i = Integer.parseInt(path.replaceAll("\\D", "")) - 1;
                send(ex, i >= 0 && i < db.uploads.size() ? db.uploads.get(i) : null, "image/jpeg", 200);
            } else if (api == null) {
                send(ex, null, "text/plain", 404);
            } else {
                Req r = new Req(db, ex);
                Map<String, Object> ans;
                try {
                    Object info = api.act(r.p("act"), r);
                    ans = Out.m("result", "success", "msg", r.msg, "info", info);
                } catch (Api.Fail f) {
                    ans = Out.m("result", "fail", "msg", f.getMessage(), "code", f.code, "info", f.info);
                }
                if (r.setCookie != null) ex.getResponseHeaders().add("Set-Cookie", Req.COOKIE + "=" + r.setCookie + "; Path=/");
                send(ex, GSON.toJson(ans).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8", 200);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain", 500);
        }
    }

    private static void send(HttpExchange ex, byte[] body, String type, int status) throws IOException {
        if (body == null) {
            body = new byte[0];
            status = 404;
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }
}
