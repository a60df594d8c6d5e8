package com.dallara.xiang.android.bean;

import java.util.ArrayList;

/**
 * <p/>
 * 类描述：精选列表
 */
public class SelectionListBean {
    /**
     * Page and item totals are Strings here; parse them before paging arithmetic.
     */
    public String total_page_num; // 精选总页数
    public String total_child_num; //精选总数
    public ArrayList<SelectionBean> child_info;// 精选商品列表信息
}
