// Stands in for ClientApi/dz/category.php: the category tree, goods lists by category or recommended, and picks (a category's children).
package shopapi;

import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

import static shopapi.Out.m;
import static shopapi.Out.s;

class CategoryApi implements Api {
    @Override
    public Object act(String act, Req r) {
        Db db = r.db;
        switch (act) {
            case "search_category_list":
                return Out.map(db.categories, CategoryApi::cat);
            case "search_category_goods_list":
            case "search_recommend_goods_list": {
                Db.Cat c = r.p("c_id").isEmpty() ? null : cat(db, r.i("c_id"));
                List<Db.Goods> list = db.goods.stream().filter(g -> act.startsWith("search_recommend") ? g.recommended == 1
                        : c == null || IntStream.of(g.cats).anyMatch(id -> id == c.id || Db.find(c.children, x -> x.id == id) != null)).toList();
                return m("goods", Out.map(Out.page(list, r), Out::goods));
            }
            case "search_category_child_list":
                return m("child_info", Out.map(Out.page(cat(db, r.i("c_id")).children, r), CategoryApi::cat));
            default:
                throw new Fail("未知操作");
        }
    }

    private static Map<String, Object> cat(Db.Cat c) {
        return m("id", s(c.id), "name", c.name, "title", c.name, "description", c.description, "imageurl", Out.img(c.image),
                "cat_id", Out.map(c.children, CategoryApi::cat));
    }

    private static Db.Cat cat(Db db, int id) {
        for (Db.Cat c : db.categories) {
            if (c.id == id) return c;
            for (Db.Cat x : c.children) if (x.id == id) return x;
        }
        throw new Fail("分类不存在");
    }
}
