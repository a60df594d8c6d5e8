// Stands in for ClientApi/dz/cart.php: the user's cart with its totals, and buying it (an order).
package shopapi;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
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
            case "list": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Db.Cart c : rows) {
                    Map<String, Object> g = Out.goods(db.goods(c.goods));
                    g.putAll(m("rec_id", s(c.id), "goods_number", s(c.number), "colorspec", c.spec, "goods_image_url", g.get("thumb"),
                            "arrive_price", Out.money(Out.unit(db.goods(c.goods)))));
                    list.add(g);
                }
                String total = Out.yuan(total(db, rows));
                return m("goods_list", list, "total", total, "total_price", total, "total_currency_price", total,
                        "total_service_price", Out.yuan(0), "total_shipping_price", Out.yuan(0));
            }
            case "buy": {
                Db.Address a = Db.find(db.addresses, x -> x.user == u.id && x.id == r.i("address_id"));
                if (a == null) throw new Fail("请选择送货地址");
                if (rows.isEmpty()) throw new Fail("购物车中没有商品");
                Db.Bonus b = r.p("bonus_sn").isEmpty() ? null : BonusApi.usable(db, u, r.p("bonus_sn"));
                Db.Order o = new Db.Order();
                o.id = db.next();
                o.user = u.id;
                o.time = Db.now();
                o.sn = new SimpleDateFormat("yyyyMMdd").format(new Date()) + o.id;
                o.pay_id = r.i("pay_id");
                o.consignee = a.consignee;
                o.address = a.district + a.address;
                o.mobile = a.mobile;
                o.amount = Math.max(0, total(db, rows) - (b == null ? 0 : b.money));
                o.goods = new ArrayList<>();
                for (Db.Cart c : rows) {
                    c.price = Out.unit(db.goods(c.goods));
                    o.goods.add(c);
                }
                db.orders.add(o);
                db.carts.removeAll(rows);
                if (b != null) b.used = 1;
                r.msg = "订单生成";
                return order(db, o);
            }
            default:
                throw new Fail("未知操作");
        }
    }

    static double total(Db db, List<Db.Cart> rows) {
        return rows.stream().mapToDouble(c -> Out.unit(db.goods(c.goods)) * c.number).sum();
    }

    static Map<String, Object> order(Db db, Db.Order o) {
        Db.Goods g = db.goods(o.goods.get(0).goods);
        int n = o.goods.stream().mapToInt(c -> c.number).sum();
        return m("order_id", s(o.id), "order_sn", o.sn, "order_status", s(o.status), "order_amount", Out.money(o.amount),
                "add_time", s(o.time), "pay_id", s(o.pay_id), "consignee", o.consignee, "address", o.address, "mobile", o.mobile,
                "order_name", g.name + (n > 1 ? " 等" + n + "件商品" : ""), "order_description", g.brief, "order_image_url", Out.img(g.images.get(0)));
    }
}
