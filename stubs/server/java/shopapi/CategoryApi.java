// Stands in for ClientApi/dz/category.php: the category tree, goods lists by category or recommended, and picks (a category's children).
package shopapi;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static shopapi.Out.m;
import static shopapi.Out.s;

class CategoryApi implements Api {
    @Override
    public Object act(String act, Req r) {
        Db db = r.db;
        switch (act) {
            case "search_category_list":
                return Out.map(db.categories, c -> cat(c, true));
            case "search_category_goods_list":
            case "search_recommend_goods_list": {
                Db.Cat c = r.p("c_id").isEmpty() ? null : cat(db, r.i("c_id"));
                List<Integer> ids = new ArrayList<>();
                if (c != null) ids.add(c.id);
                if (c != null) for (Db.Cat x : c.children) ids.add(x.id);
                List<Db.Goods> list = db.goods.stream().filter(g -> act.startsWith("search_recommend") ? g.recommended == 1
                        : c == null || ids.stream().anyMatch(id -> contains(g.cats, id))).toList();
                return m("goods", Out.map(Out.page(list, r), Out::goods),
                        "cat_id", c == null ? "" : s(c.id), "cat_name", c == null ? (act.startsWith("search_recommend") ? "推荐" : "全部") : c.name,
                        "total_goods_num", list.size(), "total_page_num", Out.pages(list, r));
            }
            case "search_category_child_list": {
                Db.Cat c = cat(db, r.i("c_id"));
                return m("total_page_num", s(Out.pages(c.children, r)), "total_child_num", s(c.children.size()),
                        "child_info", Out.map(Out.page(c.children, r), x -> cat(x, false)));
            }
            default:
                throw new Fail("未知操作");
        }
    }

    private static Map<String, Object> cat(Db.Cat c, boolean children) {
        return m("id", s(c.id), "name", c.name, "title", c.title == null ? c.name : c.title, "description", c.description,
                "url", Out.img(c.image), "imageurl", Out.img(c.image), "cat_id", children ? Out.map(c.children, x -> cat(x, false)) : null);
    }

    private static Db.Cat cat(Db db, int id) {
        for (Db.Cat c : db.categories) {
            if (c.id == id) return c;
            for (Db.Cat x : c.children) if (x.id == id) return x;
        }
        throw new Fail("分类不存在");
    }

    private static boolean contains(int[] a, int v) {
        for (int x : a) if (x == v) return true;
        return false;
    }
}
