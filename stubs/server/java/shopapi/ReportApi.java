// Stands in for ClientApi/dz/report.php: the session user's earnings from transactions, by level and in detail, and withdrawals.
package shopapi;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import static shopapi.Out.m;
import static shopapi.Out.s;

class ReportApi implements Api {
    private static final Map<Integer, String> STATUS = Map.of(1, "已付款", 2, "待结算", 5, "已结算");

    @Override
    public Object act(String act, Req r) {
        Db db = r.db;
        Db.User u = r.need();
        List<Db.Trans> rows = db.trans.stream().filter(t -> t.user == u.id).toList();
        double real = sum(rows, t -> t.status == 5), balance = real - db.withdrawals.stream().filter(w -> w.user == u.id).mapToDouble(w -> w.amount).sum();
        switch (act) {
            case "report_total": {
                SimpleDateFormat month = new SimpleDateFormat("yyyyMM");
                String now = month.format(new Date());
                return titled(db, "total_", m("total_balance", Out.yuan(balance), "total_pre", Out.yuan(sum(rows, t -> t.status == 2)),
                        "total_pre_month", Out.yuan(sum(rows, t -> t.status == 2 && month.format(new Date(t.time * 1000)).equals(now))),
                        "total_real", Out.yuan(real), "can_withdrawal", balance > 0.005 ? "1" : "0"));
            }
            case "report": {
                int level = r.i("level");
                if (level < 1 || level > 3) throw new Fail("参数错误");
                List<Db.Trans> at = rows.stream().filter(t -> t.level == level).toList();
                return titled(db, "part_", m("part_view_total", s(u.views == null || u.views.length < level ? 0 : u.views[level - 1]),
                        "part_trans_amount", Out.yuan(at.stream().mapToDouble(t -> t.price * t.number).sum()),
                        "part_total_pre", Out.yuan(sum(at, t -> t.status == 2)), "part_total_real", Out.yuan(sum(at, t -> t.status == 5))));
            }
            case "trans_goods": {
                String status = r.p("status").trim();
                return Out.map(Out.after(rows.stream().filter(t -> status.isEmpty() || s(t.status).equals(status)).toList(), t -> t.id, r), t -> {
                    Map<String, Object> g = Out.goods(db.goods(t.goods));
                    g.putAll(m("log_id", s(t.id), "goods_price", Out.money(t.price * t.number), "goods_brokerage", Out.money(t.brokerage),
                            "brokerage_status", STATUS.get(t.status), "add_time", Out.date(t.time)));
                    return g;
                });
            }
            case "withdrawal_confirm":
            case "withdrawal": {
                if (balance <= 0.005) throw new Fail("没有可提现的金额");
                Db.Bank b = u.bank;
                if (b == null || b.card_number == null || b.card_number.isEmpty()) throw new Fail("请先填写银行账户信息");
                if (act.equals("withdrawal")) {
                    Db.Withdrawal w = new Db.Withdrawal();
                    w.user = u.id;
                    w.amount = balance;
                    db.withdrawals.add(w);
                }
                return m("card_name", b.card_name, "card_number", b.card_number, "account_bank", b.account_bank,
                        "alipay_number", b.alipay_number, "amount", Out.yuan(balance));
            }
            default:
                throw new Fail("未知操作");
        }
    }

    /** The answer with the report's titles and tips for its fields (keys starting with prefix). */
    private static Map<String, Object> titled(Db db, String prefix, Map<String, Object> info) {
        db.report.forEach((k, v) -> {
            if (k.startsWith(prefix)) info.put(k, v);
        });
        return info;
    }

    private static double sum(List<Db.Trans> rows, Predicate<Db.Trans> p) {
        return rows.stream().filter(p).mapToDouble(t -> t.brokerage).sum();
    }
}
