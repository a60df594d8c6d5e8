// Stands in for ClientApi/dz/attention.php: following (user_id is the one followed, follow_id the follower) and the lists of both.
package shopapi;

class AttentionApi implements Api {
    @Override
    public Object act(String act, Req r) {
        Db db = r.db;
        switch (act) {
            case "add":
            case "cancel": {
                Db.User u = r.user(r.p("user_id"));
                Db.User follower = r.need("follow_id");
                if (follower == u) throw new Fail("不能关注自己");
                boolean on = act.equals("add");
                if (!db.set("follow", follower, u.id, on)) throw new Fail(on ? "您已经关注过了" : "您还没有关注");
                return null;
            }
            case "attention_list":
            case "follow_list": {
                Db.User u = r.need();
                boolean mine = act.equals("attention_list");
                return db.rels.stream().filter(x -> x.kind.equals("follow") && (mine ? x.user : x.target) == u.id)
                        .map(x -> Out.user(db, db.user(mine ? x.target : x.user), r.viewer())).toList();
            }
            default:
                throw new Fail("未知操作");
        }
    }
}
