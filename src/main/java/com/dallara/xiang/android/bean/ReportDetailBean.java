/*
 * Records one brokerage log entry for a sold product: the product, its price and quantity, the
 * brokerage and its percentage, the status, and add and pay times, all as strings.
 */
package com.dallara.xiang.android.bean;

import java.io.Serializable;

/**
 * <p/>
 * 类描述：报告详情item
 */
public class ReportDetailBean implements Serializable {

    private static final long serialVersionUID = 6608175669554823229L;

    public String brokerage_status;
    public String goods_name;
    public String goods_thumb;
    public String add_time;
    public String goods_brokerage_per;
    public String goods_brokerage;
    public String log_id;
    public String goods_id;
    public String goods_english_name;
    public String goods_price;
    public String pay_time;
    public String goods_number;
}
