// Stands in for ClientApi/dz/user.php: accounts, sessions, profile, points, invite codes, feedback, goods collections, share counts.
package shopapi;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import static shopapi.Out.m;
import static shopapi.Out.s;

class UserApi implements Api {
    @Override
    public Object act(String act, Req r) {
        Db db = r.db;
        switch (act) {
            case "do_login": {
                Db.User u = db.byName(r.p("username"));
                if (u == null || !r.p("pwd").equals(u.password)) throw new Fail("用户名或密码错误");
                r.login(r.open(u.mobile)).user = u;
                return Out.user(db, u, u);
            }
            case "loginout": {
                Db.Session s = r.session();
                if (s != null) {
                    db.sessions.values().removeIf(x -> x == s || s.user != null && x.user == s.user);
                    if (!db.sessions.containsKey(db.latest)) db.latest = null;
                }
                return null;
            }
            case "user_register": {
                String phone = r.p("user_name").trim(), pwd = r.p("password"), invite = r.p("invitation_code").trim();
                if (!phone.matches("1\\d{10}")) throw new Fail("手机号码格式不正确", "0x02010", null);
                if (db.byName(phone) != null) throw new Fail("用户已经存在", "0x02011", null);
                if (pwd.isEmpty()) throw new Fail("请输入密码", "0x02012", null);
                if (!pwd.equals(r.p("next_password"))) throw new Fail("两次输入的密码不一致", "0x02013", null);
                if (!invite.isEmpty() && invite(db, invite) == null) throw new Fail("邀请码无效", "0x02014", null);
                Db.Session s = r.login(r.open(phone));
                s.password = pwd;
                s.invite = invite;
                return m("session_id", s.id);
            }
            case "sendsms": {
                Db.Session s = db.sessions.get(r.p("session_id"));
                if (s == null || !r.p("mobile").equals(s.phone)) throw new Fail("验证码发送失败，请重新操作", null, "验证码发送失败，请重新操作");
                r.sendCode(s.phone);
                return null;
            }
            case "complete_registration": {
                Db.Session s = db.sessions.get(r.p("session_id"));
                String phone = r.p("mobile");
                if (s == null || s.password == null || !phone.equals(s.phone)) throw new Fail("注册信息已失效，请重新注册");
                if (!r.p("code").trim().equals(db.codes.get(phone))) throw new Fail("验证码错误");
                if (db.byName(phone) != null) throw new Fail("用户已经存在");
                Db.User u = new Db.User();
                u.id = db.next();
                u.user_name = u.mobile = phone;
                u.password = s.password;
                Db.Invite inv = invite(db, s.invite);
                if (inv != null) {
                    inv.status = 1;
                    u.referer = inv.owner;
                }
                db.users.add(u);
                db.log(u.id, db.rules.get(0).get(0), 100, Db.now());
                u.points += 100;
                db.codes.remove(phone);
                s.password = null;
                r.login(s).user = u;
                return Out.user(db, u, u);
            }
            case "sendvfc": {
                Db.User u = db.byName(r.p("mobile").trim());
                if (u == null || !r.p("mobile").trim().equals(u.mobile)) throw new Fail("该手机号码未注册");
                Db.Session s = r.open(u.mobile);
                r.sendCode(u.mobile);
                return m("session_id", s.id);
            }
            case "forgot_password": {
                Db.Session s = db.sessions.get(r.p("session_id"));
                String phone = r.p("mobile"), pwd = r.p("new_password");
                if (s == null || !phone.equals(s.phone)) throw new Fail("请重新获取验证码");
                if (!r.p("code").trim().equals(db.codes.get(phone))) throw new Fail("验证码错误");
                if (pwd.isEmpty()) throw new Fail("请输入密码");
                if (!pwd.equals(r.p("next_password"))) throw new Fail("两次输入的密码不一致");
                Db.User u = db.byName(phone);
                if (u == null) throw new Fail("用户不存在");
                u.password = pwd;
                db.codes.remove(phone);
                db.sessions.remove(s.id);
                return null;
            }
            case "extra_profile": {
                Db.User u = r.need();
                if (r.p("nick_name").trim().isEmpty()) throw new Fail("请输入昵称");
                u.nick_name = r.p("nick_name");
                u.real_name = r.p("real_name");
                u.birthday = r.p("birthday");
                u.gender = r.p("sex");
                u.residential_address = r.p("residential_address");
                u.detail_address = r.p("detail_address");
                for (String k : new String[]{"wx_id", "wx_friends", "wb_id", "wb_friends", "public_wx_id", "public_wx_friends", "specialty_areas"}) {
                    u.extra.put(k, r.p(k));
                }
                if (!r.files("image[]").isEmpty()) u.avatar = r.save(r.files("image[]").get(0));
                return null;
            }
            case "wx_login": {
                String code = r.p("code").trim();
                if (code.isEmpty()) throw new Fail("微信授权失败");
                Db.User u = Db.find(db.users, x -> code.equals(x.wx));
                if (u == null) {
                    u = new Db.User();
                    u.id = db.next();
                    u.wx = code;
                    u.user_name = "wx_" + u.id;
                    u.nick_name = "微信用户" + u.id;
                    u.password = UUID.randomUUID().toString().substring(0, 8);
                    db.users.add(u);
                }
                r.login(r.open(u.mobile)).user = u;
                r.msg = "登录成功";
                Map<String, Object> info = Out.user(db, u, u);
                info.put("password", u.password);
                return info;
            }
            case "user_detail":
                return Out.user(db, r.user(r.p("user_id")), r.me("operator_id"));
            case "updateprofile": {
                Db.User u = r.need();
                String mobile = r.p("mobile").trim();
                Db.User other = db.byName(mobile);
                if (other != null && other != u) throw new Fail("该手机号码已被使用");
                u.nick_name = r.p("nick_name");
                u.email = r.p("email");
                u.mobile = mobile;
                u.gender = r.p("gender");
                u.birthday = r.p("birthday");
                u.residential_address = r.p("residential_address");
                u.real_name = r.p("real_name");
                u.detail_address = r.p("detail_address");
                return null;
            }
            case "uploadavatar":
            case "upload_bg": {
                Db.User u = r.need();
                if (r.files("image[]").isEmpty()) throw new Fail("请选择图片");
                String url = r.save(r.files("image[]").get(0));
                if (act.equals("uploadavatar")) u.avatar = url;
                else u.custom_bg = url;
                return null;
            }
            case "account_info": {
                Db.Bank b = r.need().bank;
                return b == null ? m() : m("card_name", b.card_name, "card_number", b.card_number, "account_bank", b.account_bank,
                        "alipay_number", b.alipay_number, "positive_id_pic", Out.img(b.positive_id_pic), "negative_id_pic", Out.img(b.negative_id_pic));
            }
            case "account_info_update": {
                Db.User u = r.need();
                Db.Bank b = u.bank == null ? new Db.Bank() : u.bank;
                if (r.p("card_name").trim().isEmpty() || r.p("card_number").trim().isEmpty() || r.p("account_bank").trim().isEmpty()) {
                    throw new Fail("请填写完整的账户信息");
                }
                // image[0] the front picture, image[1] the back one; either may be left out to keep the stored one
                List<byte[]> front = r.files("image[0]"), back = r.files("image[1]");
                String pos = front.isEmpty() ? b.positive_id_pic : r.save(front.get(0));
                String neg = back.isEmpty() ? b.negative_id_pic : r.save(back.get(0));
                if (empty(pos) || empty(neg)) throw new Fail("请上传身份证正反面扫描件");
                b.positive_id_pic = pos;
                b.negative_id_pic = neg;
                b.card_name = r.p("card_name").trim();
                b.card_number = r.p("card_number").trim();
                b.account_bank = r.p("account_bank").trim();
                b.alipay_number = r.p("alipay_number").trim();
                u.bank = b;
                return null;
            }
            case "jf_log": {
                Db.User u = r.need();
                return Out.map(Out.after(db.points.stream().filter(x -> x.user == u.id).toList(), x -> x.id, r),
                        x -> m("log_id", s(x.id), "change_type", x.type, "integral_points", (x.points > 0 ? "+" : "") + x.points,
                                "change_time", Out.date(x.time)));
            }
            case "jf_rule":
                return m("rule", Out.map(db.rules, x -> m(x.get(0), x.get(1))),
                        "level", Out.map(db.levels, x -> m(x.name, "：" + x.points + "积分起")),
                        "level_title", db.level_title, "level_footer", db.level_footer);
            case "inv_code_list": {
                Db.User u = r.need();
                return db.invites.stream().filter(x -> x.owner == u.id).map(x -> m("inv_code", x.code, "inv_status", s(x.status))).toList();
            }
            case "add_message": {
                String msg = r.p("msg").trim();
                if (msg.isEmpty()) throw new Fail("请输入反馈信息");
                Db.User u = r.me("user_id");
                Db.Message x = new Db.Message();
                x.user = u == null ? 0 : u.id;
                x.title = r.p.containsKey("contact") ? "意见反馈" : "建议";
                x.content = msg;
                x.contact = r.p("contact").trim();
                x.time = Db.now();
                db.messages.add(x);
                return null;
            }
            case "collection_list":
                return Out.map(Out.newer(db.mine("collect_goods", r.need().id), x -> x.id, r), x -> Out.goods(db.goods(x.target)));
            case "is_goods_collected":
                return m("collected", db.rel("collect_goods", r.me("user_id"), goods(db, r.i("goods_id")).id) != null ? 1 : 0);
            case "add_collection":
            case "delete_one_collection": {
                boolean on = act.equals("add_collection");
                if (!db.set("collect_goods", r.need(), goods(db, r.i(on ? "id" : "goods_id")).id, on)) {
                    throw new Fail(on ? "您已经收藏过了" : "您还没有收藏该商品");
                }
                return null;
            }
            case "dz_share": {
                int id = r.i("id"), type = r.i("type");
                Db.User u = r.viewer();
                if (type == 1) {
                    goods(db, id).share_count++;
                } else if (type == 2) {
                    Db.Topic t = db.topic(id);
                    if (t == null) throw new Fail("专题不存在");
                    t.share_count++;
                } else {
                    throw new Fail("分享类型错误");
                }
                if (u != null) db.set(type == 1 ? "share_goods" : "share_topic", u, id, true);
                return null;
            }
            default:
                throw new Fail("未知操作");
        }
    }

    static Db.Goods goods(Db db, int id) {
        Db.Goods g = db.goods(id);
        if (g == null) throw new Fail("商品不存在");
        return g;
    }

    private static Db.Invite invite(Db db, String code) {
        return Db.find(db.invites, x -> x.code.equalsIgnoreCase(code) && x.status == 0);
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }
}
