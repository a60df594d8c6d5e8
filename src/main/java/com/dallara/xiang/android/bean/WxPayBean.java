/*
 * Payment parameter strings; unlike the other beans, this class is not Serializable.
 */
package com.dallara.xiang.android.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WxPayBean {
	public String appid;
	public String noncestr;
	@Expose
	@SerializedName("package")
	public String packageStr;
	public String prepayid;
	public String retcode;
	public String retmsg;
	public String sign;
	public String timestamp;
}
