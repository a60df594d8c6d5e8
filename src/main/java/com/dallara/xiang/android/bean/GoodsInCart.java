/*
 * Holds one cart line with names, image URLs, several price strings and a quantity. goods_number
 * is the purchase count as a String, while is_promote is an int, so the two need different
 * handling.
 */
package com.dallara.xiang.android.bean;

import java.io.Serializable;

/**
 * <p/>
 * 类描述：购物车商品
 */
public class GoodsInCart implements Serializable {

    private static final long serialVersionUID = -2661178964088288793L;

    public String goods_thumb;
    public String goods_name;
    public String goods_english_name;//英文名称
    public String shop_price;
    public String service_price;
    public String arrive_price; //到人民币
    public String shipping_price; // 运费
    public String goods_number;//购买数量
    public String colorspec; // 属性
    public String goods_id;
    public String rec_id;
    public String rank_price; // 等级特价
    public String promote_price; // 促销价
    public String currency_price; // 人民币价格
    public String goods_image_url;
    public int is_promote; // 是否促销
}
