// Stands in for ClientApi/dz/cart.php: the user's cart with its total, and buying it (an order).
package shopapi;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static shopapi.Out.m;
import static shopapi.Out.s;

class CartApi implements Api {
    @Override
    public Object act(String act, Req r) {
        Db db = r.db;
        Db.User u = r.need();
        List<Db.Cart> rows = db.carts.stream().filter(c -> c.user == u.id).toList();
        switch (act) {
            case "list":
                return m("goods_list", Out.map(rows, c -> {
                    Map<String, Object> g = Out.goods(db.goods(c.goods));
                    g.putAll(m("goods_number", s(c.number), "colorspec", c.spec, "arrive_price", Out.money(Out.unit(db.goods(c.goods)))));
                    return g;
                }), "total", Out.yuan(total(db, rows)));
            case "buy": {
                Db.Address a = Db.find(db.addresses, x -> x.user == u.id && x.id == r.i("address_id"));
                if (a == null) throw new Fail("请选择送货地址");
                if (rows.isEmpty()) throw new Fail("购物车中没有商品");
                Db.Bonus b = r.p("bonus_sn").isEmpty() ? null : BonusApi.usable(db, u, r.p("bonus_sn"));
                Db.Order o = new Db.Order();
                o.id = db.next();
                o.user = u.id;
                o.goods = rows;
                for (Db.Cart c : rows) c.price = Out.unit(db.goods(c.goods));
                db.orders.add(o);
                db.carts.removeAll(rows);
                if (b != null) b.used = 1;
                return m("order_id", s(o.id), "order_sn", new SimpleDateFormat("yyyyMMdd").format(new Date()) + o.id, "order_status", "0",
                        "order_amount", Out.money(Math.max(0, total(db, rows) - (b == null ? 0 : b.money))), "pay_id", s(r.i("pay_id")),
                        "consignee", a.consignee, "address", a.district + a.address, "mobile", a.mobile);
            }
            default:
                throw new Fail("未知操作");
        }
    }

    static double total(Db db, List<Db.Cart> rows) {
        return rows.stream().mapToDouble(c -> Out.unit(db.goods(c.goods)) * c.number).sum();
    }
}
