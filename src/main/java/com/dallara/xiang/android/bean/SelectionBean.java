package com.dallara.xiang.android.bean;

/**
 * <p/>
 * 类描述：分类类别精选商品
 */
public class SelectionBean {

    public String id;// 分类ID
    /**
     * Same field names as CategoryBean, minus its child list.
     */
    public String name;// 标题
    public String title;// 名称
    public String description;
    public String url;   // 图片地址
    public String imageurl;
}
