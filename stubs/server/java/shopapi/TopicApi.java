// Stands in for ClientApi/dz/topic.php: topics, a topic's detail, likes, remarks, and the topics a user liked or shared.
package shopapi;

import java.util.List;
import java.util.Map;

import static shopapi.Out.m;
import static shopapi.Out.s;

class TopicApi implements Api {
    @Override
    public Object act(String act, Req r) {
        Db db = r.db;
        switch (act) {
            case "list":
                return Out.map(Out.after(db.topics, t -> t.id, r), Out::topic);
            case "info": {
                Db.Topic t = topic(db, r);
                Db.User u = r.me("user_id");
                t.views++;
                List<Db.Remark> remarks = Out.remarks(db, "topic", t.id);
                Map<String, Object> info = Out.topic(t);
                info.putAll(m("author", t.author, "add_time", Out.date(t.time), "remark", s(remarks.size()),
                        "support", db.count("like_topic", t.id), "favorited", db.rel("like_topic", u, t.id) != null ? 1 : 0,
                        "remarked", u != null && remarks.stream().anyMatch(x -> x.user == u.id) ? 1 : 0,
                        "detail", Out.map(t.items, i -> {
                            Map<String, Object> d = Out.goods(UserApi.goods(db, i.goods));
                            d.putAll(m("intro", i.intro, "image_path", d.get("thumb"), "promote_price", d.get("rank_price")));
                            return d;
                        })));
                return info;
            }
            case "like":
            case "unlike": {
                boolean on = act.equals("like");
                if (!db.set("like_topic", r.need(), topic(db, r).id, on)) throw new Fail(on ? "您已经赞过了" : "您还没有赞过");
                return null;
            }
            case "remark_list":
            case "remark_list_new":
                return Out.remarks(r, "topic", topic(db, r).id, act.endsWith("_new"));
            case "add_remark":
                r.remark(r.need(), "topic", topic(db, r).id);
                return null;
            case "like_list":
            case "share_topic": {
                String kind = act.equals("like_list") ? "like_topic" : "share_topic";
                return Out.map(Out.after(db.mine(kind, r.need().id).stream().map(x -> db.topic(x.target)).toList(), t -> t.id, r), Out::topic);
            }
            default:
                throw new Fail("未知操作");
        }
    }

    private static Db.Topic topic(Db db, Req r) {
        Db.Topic t = db.topic(r.i("topic_id"));
        if (t == null) throw new Fail("专题不存在");
        return t;
    }
}
