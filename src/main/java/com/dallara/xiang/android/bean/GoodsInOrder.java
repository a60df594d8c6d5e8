/*
 * Records one ordered product: ids that link it to its order and product, its attribute spec, gift
 * and extension flags, ordered and sent quantities, and prices. All fields are strings, counts
 * included.
 */
package com.dallara.xiang.android.bean;

import java.io.Serializable;

/**
 * <p/>
 * 类描述：订单中商品
 */
public class GoodsInOrder implements Serializable {

    private static final long serialVersionUID = -1205756420199164353L;

    public String goods_number;
    public String send_number;
    public String extension_code;
    public String parent_id;
    public String is_gift;
    public String product_id;
    public String goods_attr_id;
    public String goods_attr_spec;
    public String goods_id;
    public String goods_name;
    public String rec_id;
    public String order_id;
    public String goods_english_name;//英文名称
    public String goods_thumb;
    public String goods_price;//商品价格
    public String market_price;//市场价格
    public String goods_sn;
    public String is_real;
    public String goods_image_url;
}
