/*
 * Holds one selectable product property, such as a color spec, with its own album of AlbumsBean
 * images.
 */
package com.dallara.xiang.android.bean;

import java.util.ArrayList;

/**
 * <p/>
 * 类描述：商品属性表
 */
public class GoodsPropertyBean {

    public String goods_attr_id;
    public String colorspec;
    public String colorid;
    public String colorcode;
    public String colorimg;
    public String colorname;
    public String colorurl;
    public ArrayList<AlbumsBean> albums; // 属性图片
}
