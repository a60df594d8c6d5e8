/*
 * Holds one delivery address as public string fields; is_default is a String rather than a
 * boolean, while isOpen is a plain boolean flag.
 */
package com.dallara.xiang.android.bean;

import java.io.Serializable;

public class AddressBean implements Serializable {

    private static final long serialVersionUID = 3585023213628640575L;

    public String address_id;// 地址id
    public String consignee;//收货人
    public String district;//周边地区
    public String address;//地址(街道地址)
    public String phone;//电话
    public String mobile;//手机
    public String postcode;
    public String is_default; //是否默认
    public boolean isOpen; // 是否展开
}
