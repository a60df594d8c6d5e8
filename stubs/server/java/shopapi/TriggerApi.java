// Stands in for ClientApi/dz/trigger.php: notifications about the user's shares (remarks, favourites, collects by others).
package shopapi;

import static shopapi.Out.m;
import static shopapi.Out.s;

class TriggerApi implements Api {
    @Override
    public Object act(String act, Req r) {
        Db db = r.db;
        if (!act.equals("trigger_list")) throw new Fail("未知操作");
        Db.User u = r.need("target_id");
        return Out.map(Out.after(db.triggers.stream().filter(x -> x.target == u.id).toList(), x -> x.id, r), x -> {
            Db.User from = db.user(x.user);
            return m("id", s(x.id), "share_id", s(x.share), "nick_name", Out.name(from), "avatar", Out.img(from.avatar),
                    "content", x.content, "add_time", Out.date(x.time));
        });
    }
}
