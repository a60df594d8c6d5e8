/*
 * Carries one page of category goods: the category id and name, total goods and page counts as
 * ints, and a url field that is a boolean.
 */
package com.dallara.xiang.android.bean;

import java.util.ArrayList;

public class CategoryGoodsListBean {

    public ArrayList<CategoryGoodsBean> goods;//商品列表
    public String cat_id;//近期默认
    public String cat_name;//显示名字
    public int total_goods_num;// 商品总数
    public int total_page_num; // 商品总页数
    public boolean url;
}
