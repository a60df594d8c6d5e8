/*
 * Holds a payout account: card holder, number and bank, paths to both ID card photos, and an
 * Alipay account, all as strings.
 */
package com.dallara.xiang.android.bean;

import java.io.Serializable;

public class BankAccountInfoBean implements Serializable {

    private static final long serialVersionUID = 3981054892612371504L;

    public String card_name;
    public String card_number;
    public String account_bank;//开户行
    public String positive_id_pic;//身份证正面路径
    public String negative_id_pic;//身份证反面路径
    public String alipay_number;//支付宝号
}
