// Stands in for ClientApi/dz/goods.php (and ClientApi/goods.php): goods detail, related goods, comments, my collected and shared goods.
package shopapi;

import java.util.List;
import java.util.Map;

import static shopapi.Out.m;
import static shopapi.Out.s;

class GoodsApi implements Api {
    @Override
    public Object act(String act, Req r) {
        Db db = r.db;
        switch (act) {
            case "goods_detail": {
                Db.Goods g = UserApi.goods(db, r.i("goods_id"));
                Db.User u = r.viewer();
                Map<String, Object> info = Out.goods(db, g, u);
                List<String> colors = g.colors == null || g.colors.isEmpty() ? List.of("默认") : g.colors;
                info.putAll(m("goods_sn", String.format("YP%06d", g.id), "goods_number", s(g.stock), "cat_id", s(g.cats[0]),
                        "goods_desc", g.information, "goods_information", g.information, "model_description", g.model_description,
                        "saving", Out.money(g.price - Out.unit(g)), "show_img", Out.map(g.images, Out::img),
                        "properties", Out.map(colors, c -> m("goods_attr_id", s(g.id * 10 + colors.indexOf(c)), "colorname", c,
                                "colorspec", c, "albums", Out.albums(g))),
                        "supported", db.rel("collect_goods", u, g.id) != null ? 1 : 0, "support_count", db.count("collect_goods", g.id),
                        "comment_count", s(Out.remarks(db, "goods", g.id).size()),
                        "commented", u != null && Out.remarks(db, "goods", g.id).stream().anyMatch(x -> x.user == u.id) ? 1 : 0,
                        "share_count", s(g.share_count), "shared", db.rel("share_goods", u, g.id) != null ? "1" : "0",
                        "edit_name", g.edit_name, "edit_avatar", Out.img(g.edit_avatar), "weblink", Out.WWW + "goods.php?id=" + g.id,
                        "add_time", Out.date(g.time)));
                return info;
            }
            case "related_goods": {
                Db.Goods g = UserApi.goods(db, r.i("goods_id"));
                return db.goods.stream().filter(x -> x != g && x.cats[0] == g.cats[0]).limit(6).map(x -> Out.goods(db, x, null)).toList();
            }
            case "comment_list":
            case "comment_list_new":
                return Out.remarks(r, "goods", UserApi.goods(db, r.i("goods_id")).id, act.endsWith("_new"));
            case "add_comment": {
                Db.Remark x = r.remark(r.need(), "goods", UserApi.goods(db, r.i("goods_id")).id);
                r.msg = "评论成功";
                return Out.remark(db, x);
            }
            case "collect_goods":
            case "share_goods": {
                Db.User u = r.need();
                return Out.map(Out.after(db.mine(act, u.id), x -> x.id, r), x -> {
                    Map<String, Object> info = Out.goods(db, db.goods(x.target), u);
                    info.putAll(m("id", s(x.id), "views", "0", "share_count", s(db.goods(x.target).share_count), "is_on_expired", "0"));
                    return info;
                });
            }
            default:
                throw new Fail("未知操作");
        }
    }
}
