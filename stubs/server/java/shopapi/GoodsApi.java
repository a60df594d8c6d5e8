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
                List<Db.Remark> remarks = Out.remarks(db, "goods", g.id);
                Map<String, Object> info = Out.goods(g);
                // the screen shows the first property's pictures
                info.putAll(m("goods_desc", g.information, "goods_information", g.information, "model_description", g.model_description,
                        "saving", Out.money(g.price - Out.unit(g)),
                        "properties", List.of(m("albums", Out.map(g.images, i -> m("img_url", Out.img(i))))),
                        "supported", db.rel("collect_goods", u, g.id) != null ? 1 : 0, "support_count", db.count("collect_goods", g.id),
                        "comment_count", s(remarks.size()), "commented", u != null && remarks.stream().anyMatch(x -> x.user == u.id) ? 1 : 0,
                        "share_count", s(g.share_count), "shared", db.rel("share_goods", u, g.id) != null ? "1" : "0",
                        "edit_name", g.edit_name, "edit_avatar", Out.img(g.edit_avatar)));
                return info;
            }
            case "related_goods": {
                Db.Goods g = UserApi.goods(db, r.i("goods_id"));
                return db.goods.stream().filter(x -> x != g && x.cats[0] == g.cats[0]).limit(6).map(Out::goods).toList();
            }
            case "comment_list":
            case "comment_list_new":
                return Out.remarks(r, "goods", UserApi.goods(db, r.i("goods_id")).id, act.endsWith("_new"));
            case "add_comment":
                r.remark(r.need(), "goods", UserApi.goods(db, r.i("goods_id")).id);
                return null;
            case "collect_goods":
            case "share_goods": {
                return Out.map(Out.after(db.mine(act, r.need().id), x -> x.id, r), x -> {
                    Map<String, Object> info = Out.goods(db.goods(x.target));
                    info.put("id", s(x.id));
                    return info;
                });
            }
            default:
                throw new Fail("未知操作");
        }
    }
}
