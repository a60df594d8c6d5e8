/*
 * Holds a short share entry: id, category id, text and a list of image strings.
 */
package com.dallara.xiang.android.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * <p/>
 * 类描述：分享内容
 */
public class ShareSimpleBean implements Serializable {

    private static final long serialVersionUID = 6420552635033911214L;

    public String id;
    public String category_id;
    public String content;
    public ArrayList<String> images;
}
