/*
 * Holds one hot-goods entry. Its fields are close to those of CategoryGoodsBean, but here flags,
 * counts, add_time and i are all strings where CategoryGoodsBean uses ints or a long, so the two
 * are not interchangeable.
 */
package com.dallara.xiang.android.bean;

import java.util.ArrayList;

public class HotGoodsItemBean {

    public String goods_img;
    public String goods_name;
    public String goods_id;
    public String shop_price;
    public String currency_price;
    public String service_price;
    public String shipping_price;
    public String rank_price;
    public String promote_price;
    public String is_promote;
    public String is_favorited;
    public String is_recommended;
    public ArrayList<AlbumsBean> albums;
    public String favorite_count;
    public String english_name;
    public String i;
    public String thumb;
    public String add_time;
    public String colorid;
    public String colorcode;
    public String colorname;
    public String colorurl;
    public String is_on_sale;
    public String is_on_expired;
}
