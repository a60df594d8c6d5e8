/*
 * Holds four report figures, each stored as a title, tip and value string triple that share one
 * part_ prefix.
 */
package com.dallara.xiang.android.bean;

import java.io.Serializable;

public class ReportBean implements Serializable {

    private static final long serialVersionUID = 2077344277159431670L;

    public String part_view_total_title; // 次
    public String part_view_total_tip;
    public String part_view_total;
    public String part_trans_amount_title;  // 换算美元
    public String part_trans_amount_tip; // 参与金额
    public String part_trans_amount; // *美元
    public String part_total_pre_title;// 美元
    public String part_total_pre_tip;// 推广金额
    public String part_total_pre; // 美元
    public String part_total_real_title; // ￥
    public String part_total_real_tip;
    public String part_total_real;
}
