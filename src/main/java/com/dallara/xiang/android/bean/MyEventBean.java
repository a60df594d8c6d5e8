/*
 * Records one promotion the user takes part in: participation, preparation, finish and end times,
 * payment state and amounts, reward flag and three URLs. All fields are strings, so flags such as
 * awarded and paid need parsing.
 */
package com.dallara.xiang.android.bean;

public class MyEventBean {

    public String promotion_participant_sn; // 订单序列
    public String id;
    public String user_id;
    public String grant_user_id; // 获取对象id
    public String grant_user_name; // 获取对象名字
    public String promotion_id; // 活动id
    public String participant_count; // 分享人数
    public String description; // 入口
    public String participate_time; // 参与时间
    public String prepare_time; // 预备时间
    public String finish_time; // 完成时间
    public String awarded; // 是否获得奖励
    public String paid; // 是否已付款
    public String paid_money; // 付款金额
    public String promotion_pay; // 已付款
    public String promotion_need_pay; // 满足条件后的付款
    public String promotion_bonus_type;
    public String end_time; // 结束时间
    public String prepare_url;
    public String action_url;
    public String end_url;
    public String gift_name; // 目标
    public String action_time;
    public String name;
}
