/*
 * Holds one collected or shared product with its counters, prices, promotion window, sale flags
 * and brokerage values. Every field is a String, including numbers such as views or share_count
 * and flags such as is_promote, so callers must parse before comparing or counting.
 */
package com.dallara.xiang.android.bean;

import java.io.Serializable;

public class CollectedOrShareGoodsBean implements Serializable {

    private static final long serialVersionUID = 3780916437806319587L;

    public String id;
    public String goods_id;
    public String views;
    public String trans_count;
    public String share_count;
    public String is_delete;
    public String goods_name;
    public String currency_price;
    public String promote_start_date;
    public String promote_end_date;
    public String promote_price;
    public String goods_brief;
    public String is_promote;
    public String goods_thumb;
    public String thumb;
    public String rank_price;
    public String service_price;
    public String is_on_sale;
    public String is_on_expired;
    public String goods_english_name;
    public String english_name;
    public String description;
    public String goods_brokerage;
    public String goods_brokerage_per;
}
