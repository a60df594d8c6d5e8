/*
 * Holds one related product's name, thumbnail and prices; every price is a String, while
 * is_promote is an int.
 */
package com.dallara.xiang.android.bean;

/**
 * <p/>
 * 类描述：相关商品
 */
public class RelatedGoodsBean {

    public String goods_name;
    public String goods_id;
    public String goods_thumb;
    public String goods_english_name;
    public String shop_price;
    public String service_price; // 服务费
    public String currency_price; //人民币
    public String shipping_price; // 国内运费
    public String promote_price;    //促销价
    public String rank_price; //会员价格
    public int is_promote; // 是否促销
}
