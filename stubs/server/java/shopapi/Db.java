// Stands in for the shop API's database: the state the stand-in answers from, seeded from data.json.
package shopapi;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

class Db {
    static class User { int id, points, referer; int[] views; String user_name, mobile, password, nick_name, real_name, gender, birthday, email, residential_address, detail_address, avatar, custom_bg, wx; Bank bank; Map<String, String> extra = new HashMap<>(); }
    static class Bank { String card_name, card_number, account_bank, alipay_number, positive_id_pic, negative_id_pic; }
    static class Level { String name; int points; }
    static class Cat { int id; String name, description, image; List<Cat> children = new ArrayList<>(); }
    static class Goods { int id, is_promote, recommended, share_count; int[] cats; double price, rank_price, brokerage; String name, english_name, brief, information, model_description, edit_name, edit_avatar; List<String> images; }
    static class Topic { int id, views, share_count; String title, intro, author, image; List<Item> items; long time; }
    static class Item { int goods; String intro; }
    static class Share { int id, user, goods, cat, jump_type; String content, goods_name, jump; List<String> images; List<Integer> tags = new ArrayList<>(); }
    static class Tag { int id; String name; }
    static class Remark { int id, target, user; String type, content; long time; }
    static class Address { int id, user, is_default; String consignee, district, address, phone, mobile, postcode; }
    static class Cart { int user, goods, number; String spec; double price; }
    static class Bonus { int user, used; String sn; double money; long start, end; }
    static class Order { int id, user; List<Cart> goods; }
    static class PointLog { int id, user, points; String type; long time; }
    static class Invite { int owner, status; String code; }
    static class Message { int user, to_user; String title, content, contact; long time; }
    static class Event { int user; String name; long start, end; }
    static class Trans { int id, user, level, goods, number, status, ago; double price, brokerage; long time; }
    static class Withdrawal { int user; double amount; }
    /** A user's relation to a thing: kind is follow, collect_goods, like_topic, share_goods, share_topic, fav_share or collect_share. */
    static class Rel { int id, user, target; String kind; }
    static class Trigger { int id, target, user, share; String content; long time; }
    static class Session { String id, phone, password, invite; User user; }

    List<User> users; List<Level> levels; List<List<String>> rules; String level_title, level_footer;
    Map<String, String> report;
    List<Cat> categories; List<Goods> goods; List<Topic> topics; List<Share> shares; List<Tag> tags;
    List<String> remark_texts; List<List<String>> point_types;
    List<Remark> remarks; List<Address> addresses; List<Cart> carts; List<Bonus> bonuses; List<Order> orders;
    List<PointLog> points = new ArrayList<>(); List<Invite> invites; List<Message> messages; List<Event> events;
    List<Trans> trans; List<Withdrawal> withdrawals = new ArrayList<>(); List<Rel> rels; List<Trigger> triggers;

    transient int seq = 1000;
    transient Map<String, String> codes = new HashMap<>();
    transient Map<String, Session> sessions = new HashMap<>();
    transient String latest;
    transient List<byte[]> uploads = new ArrayList<>();

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static Db load() {
        Gson gson = new Gson();
        Db db = gson.fromJson(new InputStreamReader(Db.class.getResourceAsStream("/shopapi/data.json"), StandardCharsets.UTF_8), Db.class);
        long now = now(), day = 86400;
        // goods and topics: copies of the templates, so lists page
        List<Goods> gt = db.goods;
        db.goods = new ArrayList<>();
        for (int i = 0; i < 26; i++) {
            Goods g = gson.fromJson(gson.toJson(gt.get(i % gt.size())), Goods.class);
            int n = i / gt.size();
            g.id = i + 1;
            if (n > 0) g.name += " " + (n + 1) + "号";
            g.price += n * 10;
            g.rank_price += n * 10;
            g.recommended = i % 3 == 0 ? 1 : 0;
            db.goods.add(g);
        }
        List<Topic> tt = db.topics;
        db.topics = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            Topic t = gson.fromJson(gson.toJson(tt.get(i % tt.size())), Topic.class);
            t.id = i + 1;
            if (i >= tt.size()) t.title += "（第" + (i / tt.size() + 1) + "期）";
            t.time = now - (12 - i) * day;
            db.topics.add(t);
        }
        // the first user's history: remarks, points, earnings, collections and shares
        for (int i = 0; i < 12; i++) {
            String text = db.remark_texts.get(i % db.remark_texts.size());
            db.remark("goods", 1, i % 3 + 1, text, now - (12 - i) * 3600);
            db.remark("topic", 12, (i + 1) % 3 + 1, text, now - (12 - i) * 3600);
        }
        for (int i = 0; i < 14; i++) {
            List<String> pt = db.point_types.get(i % db.point_types.size());
            db.log(1, pt.get(0), Integer.parseInt(pt.get(1)), now - (14 - i) * day);
        }
        int[] status = {2, 5, 2, 1, 5, 5, 2};
        for (int i = 13; i >= 0; i--) {
            Trans t = new Trans();
            Goods g = db.goods.get(i % 6);
            t.user = 1; t.level = i % 3 + 1; t.goods = g.id; t.number = 1 + i % 2; t.status = status[i % status.length];
            t.price = Out.unit(g); t.brokerage = g.brokerage * t.number;
            t.ago = i < 2 ? 0 : i * 4;
            db.trans.add(t);
        }
        for (Trans t : db.trans) {
            t.id = db.next();
            t.time = now - t.ago * day - 3600;
        }
        for (Rel r : db.rels) r.id = db.next();
        for (int i = 1; i <= 12; i++) {
            db.rel("collect_goods", 1, i);
            if (i < 12) db.rel("like_topic", 1, i);
            if (i > 1) db.rel("share_goods", 1, i);
            if (i > 1) db.rel("share_topic", 1, i);
        }
        return db;
    }

    int next() {
        return ++seq;
    }

    Remark remark(String type, int target, int user, String content, long time) {
        Remark r = new Remark();
        r.id = next(); r.type = type; r.target = target; r.user = user; r.content = content; r.time = time;
        remarks.add(r);
        return r;
    }

    /** Records a change of a user's points. */
    void log(int user, String type, int change, long time) {
        PointLog l = new PointLog();
        l.id = next(); l.user = user; l.type = type; l.points = change; l.time = time;
        points.add(l);
    }

    Rel rel(String kind, int user, int target) {
        Rel r = new Rel();
        r.id = next(); r.kind = kind; r.user = user; r.target = target;
        rels.add(r);
        return r;
    }

    Rel rel(String kind, User u, int target) {
        return u == null ? null : find(rels, r -> r.kind.equals(kind) && r.user == u.id && r.target == target);
    }

    /** Adds (on) or removes u's relation to target; false when it already is so. */
    boolean set(String kind, User u, int target, boolean on) {
        Rel x = rel(kind, u, target);
        if ((x != null) == on) return false;
        if (on) rel(kind, u.id, target);
        else rels.remove(x);
        return true;
    }

    /** The user's relations of a kind. */
    List<Rel> mine(String kind, int user) {
        return rels.stream().filter(r -> r.kind.equals(kind) && r.user == user).toList();
    }

    int count(String kind, int target) {
        return (int) rels.stream().filter(r -> r.kind.equals(kind) && r.target == target).count();
    }

    static <T> T find(List<T> list, Predicate<T> p) {
        for (T t : list) if (p.test(t)) return t;
        return null;
    }

    User user(int id) {
        return find(users, u -> u.id == id);
    }

    User byName(String name) {
        return name == null || name.isEmpty() ? null : find(users, u -> name.equals(u.mobile) || name.equals(u.user_name));
    }

    Goods goods(int id) {
        return find(goods, g -> g.id == id);
    }

    Topic topic(int id) {
        return find(topics, t -> t.id == id);
    }

    Share share(int id) {
        return find(shares, s -> s.id == id);
    }
}
