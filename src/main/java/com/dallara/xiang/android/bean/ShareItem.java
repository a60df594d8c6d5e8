package com.dallara.xiang.android.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * <p/>
 * 类描述：分享内容
 */
public class ShareItem implements Serializable {

    /**
     * These codes are ints, but jump_type is a String, so parse it before comparing with them.
     */
    public static final int JUMP_TYPE_NONE = 1;//NONE,
    public static final int JUMP_TYPE_ACTIVITY_INFO = 2;//ACTIVITY_INFO,
    public static final int JUMP_TYPE_URL = 3;//URL,
    public static final int JUMP_TYPE_GOODS_ID = 4;//GOODS_ID,
    public static final int JUMP_TYPE_SHARE_ID = 5;//SHARE_ID,
    public static final int JUMP_TYPE_CATEGORY_ID = 6;//CATEGORY_ID;

    private static final long serialVersionUID = 727115761872933778L;

    public String id;
    public String collect_id; // cid
    public String user_id;
    public String avatar;
    public String user_name;
    public String nick_name;
    public String share_id;
    public String title;
    public String content;
    public String jump_type; // 跳转类
    public String jump; // 跳转参数
    /**
     * Opposite coding to favorited: here 0 means the current user did it.
     */
    public String favorite;//0 本人赞过 1没赞过 （判断是否赞过）
    public String favorited;//0 未赞过 1已赞过 （包括本人和别人）
    public String remarked;//0 本人评论过 1没评论过 （判断是否评论过）
    public String remark;// 留言
    public String collected;//0 本人收藏过 1没收藏过 （判断是否收藏过）
    public ArrayList<String> images;// 图片
    public ArrayList<ShareRemarkBean> shareRemarkList; // 评论列表
    public ArrayList<Tag> tags; // 标签列表
    public int is_on_sale; //商品是否在售
    public String is_on_expired;
    public String share_goods_id; //商品id
    public String share_cat_id;
    public String share_goods_status;
    public String share_goods_name;//商品名称
    public String share_goods_price; // 商品价格;
    public String discount_start_date; // 活动开始日期
    public String discount_end_date; // 活动结束日期
    public int followed; // 0和1
    /**
     * tempRemark and the two Open flags are serialized with the rest; the booleans start false.
     */
    public String tempRemark; // 临时字段
    public boolean isRemarkOpen;
    public boolean isContentOpen;

    /**
     * Serializable because ShareItem is and holds a list of these; it has no fixed
     * serialVersionUID.
     */
    public static class Tag implements Serializable {
        public String tag_id; // 标签Id
        public String tag_name; // 名称
    }
}
