// Stands in for ClientApi/dz/order.php: the goods of the user's order.
package shopapi;

import java.util.Map;

import static shopapi.Out.m;
import static shopapi.Out.s;

class OrderApi implements Api {
    @Override
    public Object act(String act, Req r) {
        Db db = r.db;
        Db.User u = r.need();
        if (!act.equals("listgoods")) throw new Fail("未知操作");
        Db.Order o = Db.find(db.orders, x -> x.user == u.id && x.id == r.i("order_id"));
        if (o == null) throw new Fail("订单不存在");
        return Out.map(o.goods, c -> {
            Map<String, Object> info = Out.goods(db.goods(c.goods));
            info.putAll(m("goods_number", s(c.number), "goods_price", Out.money(c.price), "goods_image_url", info.get("thumb")));
            return info;
        });
    }
}
