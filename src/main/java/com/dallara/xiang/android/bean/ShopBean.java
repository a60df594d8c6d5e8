package com.dallara.xiang.android.bean;

import java.io.Serializable;

/**
 * <p/>
 * 类描述：店铺详情类
 */
public class ShopBean implements Serializable {

    /**
     * No serialVersionUID, so adding a field changes the derived one.
     */
    public String user_name;
    public String shop_id;
    public String shop_name;//店铺名称
    public String shop_banner; // shop logo
    public String avatar;  //shop 头像
    public String description;//店铺简介
}
