// Stands in for ClientApi/dz/bonus.php: the user's bonuses, and checking one against the cart.
package shopapi;

import static shopapi.Out.m;
import static shopapi.Out.s;

class BonusApi implements Api {
    @Override
    public Object act(String act, Req r) {
        Db db = r.db;
        Db.User u = r.need();
        switch (act) {
            case "list":
                return db.bonuses.stream().filter(b -> b.user == u.id).map(b -> m("bonus_sn", b.sn, "bonus_money", Out.money(b.money),
                        "use_start_date", s(b.start), "use_end_date", s(b.end))).toList();
            case "check": {
                Db.Bonus b = usable(db, u, r.p("bonus_sn"));
                double total = CartApi.total(db, db.carts.stream().filter(c -> c.user == u.id).toList());
                return m("total_afterbonus", Out.yuan(Math.max(0, total - b.money)), "bonus_amount", Out.yuan(Math.min(total, b.money)));
            }
            default:
                throw new Fail("未知操作");
        }
    }

    static Db.Bonus usable(Db db, Db.User u, String sn) {
        Db.Bonus b = Db.find(db.bonuses, x -> x.user == u.id && x.sn.equals(sn.trim()));
        if (b == null) throw new Fail("红包不存在");
        if (b.used == 1) throw new Fail("红包已使用");
        if (Db.now() < b.start || Db.now() > b.end) throw new Fail("红包不在有效期内");
        return b;
    }
}
