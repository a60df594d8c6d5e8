/*
 * Carries one page of hot goods, with category data and total counts kept as strings.
 */
package com.dallara.xiang.android.bean;

import java.util.ArrayList;

public class HotGoodsBean {
    public String total_goods_num;
    public ArrayList<HotGoodsItemBean> goods;
    public String cat_name;
    public String total_page_num;
    public String cat_id;
    public String url;
}
