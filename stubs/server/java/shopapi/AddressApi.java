// Stands in for ClientApi/dz/address.php: the user's delivery addresses.
package shopapi;

import static shopapi.Out.m;
import static shopapi.Out.s;

class AddressApi implements Api {
    @Override
    public Object act(String act, Req r) {
        Db db = r.db;
        Db.User u = r.need();
        Db.Address a = act.equals("list") || act.equals("add") ? null : Db.find(db.addresses, x -> x.user == u.id && x.id == r.i("address_id"));
        switch (act) {
            case "list":
                return db.addresses.stream().filter(x -> x.user == u.id).map(x -> m("address_id", s(x.id), "consignee", x.consignee,
                        "district", x.district, "address", x.address, "phone", x.phone, "mobile", x.mobile, "postcode", x.postcode,
                        "is_default", s(x.is_default))).toList();
            case "add":
            case "edit": {
                if (act.equals("edit") && a == null) throw new Fail("地址不存在");
                for (String k : new String[]{"consignee", "district", "address", "mobile"}) {
                    if (r.p(k).trim().isEmpty()) throw new Fail("请填写完整的收货地址");
                }
                if (a == null) {
                    a = new Db.Address();
                    a.id = db.next();
                    a.user = u.id;
                    db.addresses.add(a);
                }
                a.consignee = r.p("consignee").trim();
                a.district = r.p("district").trim();
                a.address = r.p("address").trim();
                a.mobile = r.p("mobile").trim();
                a.phone = r.p("phone").trim();
                a.postcode = r.p("postcode").trim();
                if (r.p("default").equals("1") || Db.find(db.addresses, x -> x.user == u.id && x.is_default == 1) == null) setDefault(db, a);
                return null;
            }
            case "delete":
                if (a == null) throw new Fail("地址不存在");
                db.addresses.remove(a);
                Db.Address first = Db.find(db.addresses, x -> x.user == u.id);
                if (a.is_default == 1 && first != null) setDefault(db, first);
                return null;
            case "default":
                if (a == null) throw new Fail("地址不存在");
                setDefault(db, a);
                return null;
            default:
                throw new Fail("未知操作");
        }
    }

    private static void setDefault(Db db, Db.Address a) {
        for (Db.Address x : db.addresses) if (x.user == a.user) x.is_default = x == a ? 1 : 0;
    }
}
