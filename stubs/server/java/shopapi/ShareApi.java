// Stands in for ClientApi/dz/share.php: posting shares with pictures and tags, a share's detail, a user's shares, favourites, collects, remarks.
package shopapi;

import java.util.ArrayList;

import static shopapi.Out.s;

class ShareApi implements Api {
    @Override
    public Object act(String act, Req r) {
        Db db = r.db;
        switch (act) {
            case "add_share": {
                Db.User u = r.need();
                Db.Share x = new Db.Share();
                x.content = r.p("content").trim();
                x.goods_name = r.p("goods_name").trim();
                if (x.content.isEmpty()) throw new Fail("请输入说明文字");
                if (r.files("image[]").isEmpty()) throw new Fail("请选择图片");
                if (x.goods_name.isEmpty()) throw new Fail("请输入商品名称");
                for (String id : r.p("tag_id_list").split(",")) {
                    Db.Tag t = Db.find(db.tags, y -> s(y.id).equals(id.trim()));
                    if (t != null) x.tags.add(t.id);
                }
                x.images = new ArrayList<>();
                for (byte[] f : r.files("image[]")) x.images.add(r.save(f));
                x.id = db.next();
                x.user = u.id;
                db.shares.add(x);
                return null;
            }
            case "tag_hot":
                return Out.map(db.tags, Out::tag);
            case "detail":
                return Out.share(db, share(db, r.i("share_id")), r.me("user_id"));
            case "share_list_self": {
                Db.User author = r.need();
                return Out.map(Out.after(db.shares.stream().filter(x -> x.user == author.id).toList(), x -> x.id, r),
                        x -> Out.share(db, x, r.viewer()));
            }
            case "add_favorite":
            case "add_collect":
            case "cancel_collect": {
                Db.User u = r.need();
                Db.Share x = share(db, r.i(act.equals("cancel_collect") ? "id" : "share_id"));
                boolean on = !act.equals("cancel_collect"), fav = act.equals("add_favorite");
                if (!db.set(fav ? "fav_share" : "collect_share", u, x.id, on)) {
                    throw new Fail(!on ? "您还没有收藏" : fav ? "您已经赞过了" : "您已经收藏过了");
                }
                if (on) notify(db, x, u, fav ? "赞了你的分享" : "收藏了你的分享");
                return null;
            }
            case "remark_list":
            case "remark_list_new":
                return Out.remarks(r, "share", share(db, r.i("share_id")).id, act.endsWith("_new"));
            case "add_remark": {
                Db.User u = r.need();
                Db.Share x = share(db, r.i("share_id"));
                notify(db, x, u, r.remark(u, "share", x.id).content);
                return null;
            }
            default:
                throw new Fail("未知操作");
        }
    }

    private static Db.Share share(Db db, int id) {
        Db.Share x = db.share(id);
        if (x == null) throw new Fail("分享不存在");
        return x;
    }

    /** A share notification for the share's author (trigger.php lists them). */
    private static void notify(Db db, Db.Share x, Db.User from, String content) {
        if (x.user == from.id) return;
        Db.Trigger t = new Db.Trigger();
        t.id = db.next();
        t.target = x.user;
        t.user = from.id;
        t.share = x.id;
        t.content = content;
        t.time = Db.now();
        db.triggers.add(t);
    }
}
