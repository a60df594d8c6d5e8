/*
 * Holds one category with its display text, links and image URL.
 */
package com.dallara.xiang.android.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class CategoryBean implements Serializable {

    private static final long serialVersionUID = -8420451592976866389L;

    public String id;
    public String name;
    public String title;
    public String description;
    public String url;
    public String imageurl;
    /**
     * Child categories of this same type, so categories can nest to any depth.
     */
    public ArrayList<CategoryBean> cat_id; //子分类列表
}
