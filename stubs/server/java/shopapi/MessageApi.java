// Stands in for ClientApi/dz/message.php: the user's messages (what the user sent and what was sent to the user).
package shopapi;

import static shopapi.Out.m;

class MessageApi implements Api {
    @Override
    public Object act(String act, Req r) {
        Db db = r.db;
        Db.User u = r.need();
        if (!act.equals("get_all_message")) throw new Fail("未知操作");
        return db.messages.stream().filter(x -> x.user == u.id || x.to_user == u.id)
                .map(x -> m("msg_title", x.title, "msg_content", x.content, "msg_time", Out.date(x.time))).toList();
    }
}
