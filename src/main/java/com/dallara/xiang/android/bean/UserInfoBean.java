/*
 * A user's profile and account fields in one Serializable object with no logic; most numbers are
 * kept as strings, except int fields such as login_fail, discount and cart_count.
 */
package com.dallara.xiang.android.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class UserInfoBean implements Serializable {

	/**serialVersionUID*/
	private static final long serialVersionUID = 1610152565475135945L;
	public String user_id;
	public String user_name;
	public String nick_name;
	public String password;
	public String gender;
	public String code;
	public String birthday;
	public String user_rank;
	public String mobile;
	public String email;
	public String last_ip;
	public String last_time;
	public int login_fail;
	public String real_name;
	public String residential_address;
	public String detail_address;
	public String shoe;
	public String dz_int_points;
	public String integral_points;
	public int current_lv_points;
	public int next_lv_points;
	public String avatar;
	public String follow_count;
	public String attention_count;
	public String share_total;
	public String collect_total;
	public String attentioned;
	public int discount;
	public String nick;
	public String chest;
	public String waist;
	public String hip;
	public String custom_bg;
	public String referer;
	/**
	 * The element type is Object, so code reading this list must check and cast each element
	 * itself.
	 */
	public ArrayList<Object> show_user_center;
	public String current_lv;
	public String next_lv;
	public String distance_next;
	public int cart_count;
	
}
