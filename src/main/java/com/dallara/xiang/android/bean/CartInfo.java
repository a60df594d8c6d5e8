/*
 * Holds a whole cart: a list of GoodsInCart items plus cart-level totals kept as strings.
 * GoodsInCart is also Serializable, so the full cart can be serialized in one piece.
 */
package com.dallara.xiang.android.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * <p/>
 * 类描述：购物车信息
 */
public class CartInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public ArrayList<GoodsInCart> goods_list;//商品列表
    public String total;//合计
    public String total_currency_price;//以美元/人民币为单位的总价
    public String total_service_price;//服务费总计
    public String total_shipping_price;//运费总计
    public String total_price; // 商品
    public String total_afterbonus;// 优惠券的价格
    public String total_rank_price;// 会员折扣
    public String bonus_amount; //红包
}
