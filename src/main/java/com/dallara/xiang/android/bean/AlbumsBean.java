/*
 * Holds one product image: its id, full-size and thumbnail URLs, and a description, all as
 * strings.
 */
package com.dallara.xiang.android.bean;

import java.io.Serializable;

/**
 * 类描述：商品图片列表
 */
public class AlbumsBean implements Serializable {

    public String img_id; //图片id
    public String img_url; //大图地址
    public String thumb_url; //缩略图地址
    public String img_desc; //图片描述
}
