/*
 * Holds one share tag; ShareItem.Tag has the same two fields but is a separate type.
 */
package com.dallara.xiang.android.bean;

import java.io.Serializable;

/**
 * <p/>
 * 类描述：分享标签
 */
public class TagBean implements Serializable {

    private static final long serialVersionUID = -8033134803994393133L;

    public String tag_id;
    public String tag_name;
}
