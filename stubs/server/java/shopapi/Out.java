// Stands in for the shop API's answer shapes: the fields of the app's beans, built from the stand-in's state.
package shopapi;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;
import java.util.function.ToIntFunction;
import java.util.stream.Collectors;

class Out {
    static final String WWW = "http://www.shop.example/", IMG = WWW + "images/", UPLOAD = WWW + "upload/";

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static String img(String name) {
        return name == null || name.isEmpty() || name.startsWith("http") ? name : IMG + name;
    }

    static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    static String yuan(double v) {
        return "￥" + money(v);
    }

    static String date(long t) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(t * 1000));
    }

    static String s(Object o) {
        return String.valueOf(o);
    }

    static <T, R> List<R> map(Collection<T> list, Function<T, R> f) {
        return list.stream().map(f).collect(Collectors.toList());
    }

    /** Rows newest first (by id) after from_id (none, 0 or "null": from the top), at most count (default 10). */
    static <T> List<T> after(Collection<T> rows, ToIntFunction<T> id, Req r) {
        int from = r.i("from_id"), count = r.i("count") > 0 ? r.i("count") : 10;
        return rows.stream().filter(t -> from <= 0 || id.applyAsInt(t) < from)
                .sorted(Comparator.comparingInt(id).reversed()).limit(count).collect(Collectors.toList());
    }

    /** Rows newer than from_id, newest first. */
    static <T> List<T> newer(Collection<T> rows, ToIntFunction<T> id, Req r) {
        int from = r.i("from_id");
        return rows.stream().filter(t -> id.applyAsInt(t) > from)
                .sorted(Comparator.comparingInt(id).reversed()).collect(Collectors.toList());
    }

    /** One page (page from 1, page_num rows, default 20). */
    static <T> List<T> page(List<T> rows, Req r) {
        int size = r.i("page_num") > 0 ? r.i("page_num") : 20, from = (Math.max(r.i("page"), 1) - 1) * size;
        return from >= rows.size() ? List.of() : rows.subList(from, Math.min(rows.size(), from + size));
    }

    static String name(Db.User u) {
        return u == null ? "" : u.nick_name != null && !u.nick_name.isEmpty() ? u.nick_name : u.user_name;
    }

    static Map<String, Object> user(Db db, Db.User u, Db.User viewer) {
        Db.Level cur = db.levels.get(0), next = null;
        for (Db.Level l : db.levels) {
            if (l.points <= u.points) cur = l;
            else if (next == null) next = l;
        }
        int nextPoints = next == null ? Math.max(u.points, cur.points) + 1 : next.points;
        return m("user_id", s(u.id), "user_name", u.user_name, "nick_name", u.nick_name, "nick", name(u),
                "gender", u.gender, "birthday", u.birthday, "mobile", u.mobile, "email", u.email, "real_name", u.real_name,
                "residential_address", u.residential_address, "detail_address", u.detail_address,
                "avatar", img(u.avatar), "custom_bg", img(u.custom_bg), "dz_int_points", s(u.points), "integral_points", s(u.points),
                "current_lv", cur.name, "next_lv", next == null ? cur.name : next.name,
                "current_lv_points", cur.points, "next_lv_points", nextPoints,
                "distance_next", next == null ? "已是最高等级" : "距" + next.name + "还差" + (next.points - u.points) + "分",
                "attention_count", s(db.mine("follow", u.id).size()),
                "follow_count", s(db.count("follow", u.id)),
                "share_total", s(db.shares.stream().filter(x -> x.user == u.id).count()),
                "collect_total", s(db.mine("collect_share", u.id).size()),
                "attentioned", db.rel("follow", viewer, u.id) != null ? "1" : "0");
    }

    static double unit(Db.Goods g) {
        return g.is_promote == 1 ? g.rank_price : g.price;
    }

    /** CategoryGoodsBean, RelatedGoodsBean and the goods fields of the other beans. */
    static Map<String, Object> goods(Db.Goods g) {
        String thumb = img(g.images.get(0));
        return m("goods_id", s(g.id), "goods_name", g.name, "english_name", g.english_name, "goods_english_name", g.english_name,
                "currency_price", money(g.price), "rank_price", money(g.rank_price), "is_promote", g.is_promote,
                "thumb", thumb, "goods_thumb", thumb, "goods_brokerage", money(g.brokerage), "is_recommended", g.recommended,
                "description", g.brief, "goods_brief", g.brief, "share_url", WWW + "goods.php?id=" + g.id);
    }

    static Map<String, Object> topic(Db.Topic t) {
        return m("topic_id", s(t.id), "title", t.title, "intro", t.intro, "views", s(t.views), "share_count", s(t.share_count),
                "topic_img", img(t.image), "share_url", WWW + "topic.php?id=" + t.id);
    }

    /** GoodsRemarkBean, TopicRemarkBean and ShareRemarkBean. */
    static Map<String, Object> remark(Db db, Db.Remark x) {
        Db.User u = db.user(x.user);
        return m("id", s(x.id), "comment_id", s(x.id), "user_name", name(u), "nick_name", name(u), "avatar", u == null ? null : img(u.avatar),
                "content", x.content, "add_time", date(x.time));
    }

    static List<Db.Remark> remarks(Db db, String type, int target) {
        return db.remarks.stream().filter(x -> x.type.equals(type) && x.target == target).collect(Collectors.toList());
    }

    /** Remarks on target, newest first: a page after from_id, or (fresh) all newer than from_id. */
    static List<Map<String, Object>> remarks(Req r, String type, int target, boolean fresh) {
        List<Db.Remark> list = remarks(r.db, type, target);
        return map(fresh ? newer(list, x -> x.id, r) : after(list, x -> x.id, r), x -> remark(r.db, x));
    }

    static Map<String, Object> share(Db db, Db.Share x, Db.User viewer) {
        Db.User u = db.user(x.user);
        Db.Goods g = db.goods(x.goods);
        return m("id", s(x.id), "user_id", s(x.user), "user_name", name(u), "nick_name", name(u),
                "avatar", u == null ? null : img(u.avatar), "content", x.content, "jump_type", s(x.jump_type), "jump", x.jump,
                "images", map(x.images, Out::img), "tags", map(db.tags.stream().filter(t -> x.tags.contains(t.id)).toList(), Out::tag),
                "favorite", s(db.count("fav_share", x.id)), "favorited", db.rel("fav_share", viewer, x.id) != null ? "1" : "0",
                "remark", s(remarks(db, "share", x.id).size()), "collected", db.rel("collect_share", viewer, x.id) != null ? "1" : "0",
                "is_on_sale", x.jump_type > 0 ? 1 : 0, "share_goods_id", s(x.goods), "share_cat_id", s(x.cat),
                "share_goods_name", g == null ? x.goods_name : g.name, "share_goods_price", g == null ? "" : money(unit(g)),
                "followed", db.rel("follow", viewer, x.user) != null ? 1 : 0);
    }

    static Map<String, Object> tag(Db.Tag t) {
        return m("tag_id", s(t.id), "tag_name", t.name);
    }
}
