// Stands in for ClientApi/dz/promotion.php: the events the user takes part in.
package shopapi;

import static shopapi.Out.m;
import static shopapi.Out.s;

class PromotionApi implements Api {
    @Override
    public Object act(String act, Req r) {
        Db db = r.db;
        Db.User u = r.need();
        if (!act.equals("listmy")) throw new Fail("未知操作");
        return db.events.stream().filter(x -> x.user == u.id)
                .map(x -> m("name", x.name, "action_time", s(x.start), "end_time", s(x.end))).toList();
    }
}
