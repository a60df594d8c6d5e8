package com.dallara.xiang.android.bean;

/**
 * <p/>
 * 类描述：消息
 */
public class MessageBean {

    public String msg_id;//消息id
    public String user_email;
    public String user_name;//会员用户名
    public String user_id;//会员id
    public String order_id;//订单id
    public String msg_area;
    public String msg_title;//消息标题
    public String message_img;//消息小图片地址
    public String msg_content;//消息内容
    /**
     * Both this and msg_status hold codes as Strings, so compare with equals("0") or equals("1"),
     * not as ints.
     */
    public String msg_type;// 0是订单消息（状态变化）;1是系统消息
    public String msg_status;//状态0未读、1已读
    public String msg_time;//消息时间
    public String parent_id;
    public String to_user_id;
}
