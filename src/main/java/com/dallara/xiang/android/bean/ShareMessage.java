/*
 * Holds one share notification: trigger type and target id, the sender's names and avatar, the
 * share it refers to, and its text, time and review status.
 */
package com.dallara.xiang.android.bean;

import java.io.Serializable;

/**
 * 类描述：分享提醒消息
 */
public class ShareMessage implements Serializable {

    private static final long serialVersionUID = -8207059306508402339L;

    public String id;
    public String trigger_type;
    public String target_id;

    public String nick_name;
    public String share_id;
//    status 记录状态，0未审核 1已审核 2已删除
    public String status; // 状态
    public String add_time;
    public String content;
    public String avatar;
    public String user_name;
    public String user_id;
}
