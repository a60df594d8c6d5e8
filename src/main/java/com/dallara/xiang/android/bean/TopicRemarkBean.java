/*
 * Plain Serializable record of one topic remark, carrying its text along with the poster's name
 * and avatar.
 */
package com.dallara.xiang.android.bean;

import java.io.Serializable;

public class TopicRemarkBean implements Serializable{

	private static final long serialVersionUID = -2632616251942343925L;
	public String id;
	public String topic_id;
	public String user_id;
	public String add_time;
    public String content;
    public String user_name;
    public String avatar;
}
