package com.dallara.xiang.android.bean;

import java.io.Serializable;

/**
 * <p/>
 * 类描述：商品或话题评论
 */
public class GoodsRemarkBean implements Serializable {

    /**
     * Fixed id; change it only when old serialized copies should no longer load.
     */
    private static final long serialVersionUID = -4271745784360134144L;

    public String comment_id;
    public String id_value;//商品id
    public String user_id;//会员id
    public String user_name;//会员用户名
    public String avatar;//会员头像
    public String nick_name; // 昵称
    public String content;// 评论
    public String add_time;//评论时间
}
