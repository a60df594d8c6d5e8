/*
 * Holds one red-packet bonus with its id, serial, name, amounts, dates and usage flag. Every value
 * is a String, counts and money included, so callers must parse before doing arithmetic.
 */
package com.dallara.xiang.android.bean;

import java.io.Serializable;

/**
 * 类描述：红包
 */
public class BonusBean implements Serializable {

    private static final long serialVersionUID = 541388421693932826L;

    public String bonus_id;//红包id
    public String bonus_name;
    public String bonus_amount;//可用红包个数
    public String use_start_date;//可用开始日期
    public String bonus_logo;//红包贴图地址
    public String used;//是否已使用
    public String total_afterbonus;
    public String gain_time; // 红包获取时间
    public String use_end_date; // 红包结束日期
    public String bonus_short_description; // 红包描述
    public String bonus_sn; // 红包 id
    public String bonus_money; // 红包费用
}
