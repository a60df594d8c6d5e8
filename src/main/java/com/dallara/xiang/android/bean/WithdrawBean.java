/*
 * Serializable holder of an amount and account fields, all plain strings with no validation.
 */
package com.dallara.xiang.android.bean;

import java.io.Serializable;

public class WithdrawBean implements Serializable{

	/**serialVersionUID*/
	private static final long serialVersionUID = -3937229936402869540L;
	
	public String alipay_number;
	public String card_name;
	public String card_number;
	public String account_bank;
	public String account_change;
	public String amount;

}
