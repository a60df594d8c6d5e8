/*
 * Carries the full detail of one product: naming, prices, promotion window, brokerage, comments,
 * properties, tags and sharing data. Most values are strings, but some flags and counts are ints,
 * such as is_promote, bonus_money, support_count and integral. Each field's declared type must
 * match what is read into it.
 */
package com.dallara.xiang.android.bean;

import java.util.ArrayList;

/**
 * <p/>
 * 类描述：商品详情
 */
public class GoodsDetailBean {

    public String goods_sn;
    public String goods_from;
    public String goods_id;
    public String goods_name;
    public String goods_number;//商品库存
    public String goods_brief;
    public String description;
    public String currency_price;//以美元为单位的价格
    public String goods_img;
    public String goods_thumb;//缩略图
    public String goods_english_name;
    public String keywords;
    public String goods_desc;
    public String goods_information;
    /**
     * Kept as a long, unlike the string dates around it.
     */
    public long gmt_end_time;//限时折扣结束时间
    public String cat_id;//商品分类id
    public String weblink;      //商品链接
    public String add_time;
    /**
     * The brackets come after the name, but the type is still String[].
     */
    public String show_img[];
    public String shop_price;   // 本地商品价格
    public String shop_price_formated;
    public int is_promote;      //是否促销
    public String promote_start_date;   //促销时间
    public String promote_end_date;
    public String promote_price;        //促销价格
    public String service_price;        //服务费
    public String rank_price;   //以会员等级价的价格
    public String service_price_alert;  //服务费说明
    public String goods_brokerage;  // 佣金
    public String goods_brokerage_per; // 佣金比例
    public String ratio;
    public String size_type;
    public int bonus_money;
    public String model_description;
    public String hidecolorspec;
    public String arrive_price; //报关价格
    public String percentage; //采购费比例
    public int support_count; //支持的份数
    public int supported;
    public int comment_rank;// 评论总平均分
    public String comment_count;    //评论次数
    public int commented;   //是否评论过
    public int remark_count;    //备注次数
    /**
     * Each entry carries its own color data and image album.
     */
    public ArrayList<GoodsPropertyBean> properties; //商品属性
    public String remark_share_id;
    /**
     * Elements are plain Object, so callers must cast each tag.
     */
    public Object[] tags;
    public String saving;
    public String rand_support; //推广费比例
    public int integral;    //商品积分

    public String edit_name;    // 修改后的名字
    public String edit_avatar;  // 修改后的头像
    public String share_url; // 分享的链接

    public String shipping_price;   //运费
    public String share_count;
    public String total_goods_brokerage;
    public String is_on_expired;
    public String is_on_sale;
    public String shared;
}
