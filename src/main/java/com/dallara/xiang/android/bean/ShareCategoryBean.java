/*
 * Holds one share category: its id, name and keyWord, all as strings.
 */
package com.dallara.xiang.android.bean;

import java.io.Serializable;

/**
 * <p/>
 * 类描述：分享的分类类别
 */
public class ShareCategoryBean implements Serializable {

    private static final long serialVersionUID = -8420451592976866389L;

    public String category_id;
    public String category_name;
    public String keyWord;

}
