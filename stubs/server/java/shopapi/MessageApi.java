// Stands in for ClientApi/dz/message.php: the user's messages (what the user sent and what was sent to the user).
package shopapi;

import static shopapi.Out.m;
import static shopapi.Out.s;

class MessageApi implements Api {
    @Override
    public Object act(String act, Req r) {
        Db db = r.db;
        Db.User u = r.need();
        if (!act.equals("get_all_message")) throw new Fail("未知操作");
        return db.messages.stream().filter(x -> x.user == u.id || x.to_user == u.id).map(x -> m("msg_id", s(x.id),
                "user_id", s(x.user), "user_name", x.user == 0 ? "客服" : Out.name(db.user(x.user)), "user_email", x.contact,
                "to_user_id", s(x.to_user), "parent_id", s(x.parent), "order_id", "0", "msg_title", x.title, "msg_content", x.content,
                "msg_type", s(x.type), "msg_status", s(x.status), "msg_time", Out.date(x.time), "msg_area", "")).toList();
    }
}
