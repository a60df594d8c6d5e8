/*
 * Holds one order's identity, amount, status, payment id, consignee details and display info, all
 * as strings. getOrderStatusStr maps the numeric order_status to a pay label and a ship label. It
 * then fills both labels into a format string that the caller passes in.
 */
package com.dallara.xiang.android.bean;

import android.content.Context;

import com.dallara.share.R;
import com.dallara.xiang.android.util.Util;

import java.io.Serializable;

/**
 * <p/>
 * 类描述：订单
 */
public class OrderBean implements Serializable {

    private static final long serialVersionUID = 6269140132572821854L;
//	order_id	:订单id、order_sn	:订单编号、order_status	:订单状态、order_amount	:订单总额、add_time	:订单时间

    public String order_id;
    public String order_sn;
    public String order_status;
    public String order_amount;
    public String add_time;
    public String pay_id;
    public String consignee;
    public String address;
    public String mobile;
    public String order_name;
    public String order_description;
    public String order_image_url;

    /**
     * resId must name a format string that takes two string arguments, with the pay label first;
     * context resolves all three strings.
     */
    public String getOrderStatusStr(Context context, int resId) {
        int status = Util.parseInt(order_status);
        // 0 stands for no label, and every case that sets one label also sets the other.
        int payStatus = 0;
        int shipStatus = 0;
        // Codes with no case fall out with both labels still 0, for example 16 to 19 or anything
        // above 20. So do 2, 6, 8, 9 and 12 to 14, which break at once.
        switch (status) {
            case 0: // 未处理
                payStatus = R.string.order_status_unpay;
                shipStatus = R.string.order_status_unship;
                break;
            // Cancelled, expired and returned orders (1, 3, 4) each pair their own pay label with
            // the unshipped label.
            case 1: // 取消
                payStatus = R.string.order_status_cancle;
                shipStatus = R.string.order_status_unship;
                break;
            case 2: // 确认
                break;

            case 3: // 已经过期
                payStatus = R.string.order_status_out_of_date;
                shipStatus = R.string.order_status_unship;
                break;
            case 4: // 退货
                payStatus = R.string.order_status_refund;
                shipStatus = R.string.order_status_unship;
                break;
            // From 5 on, every labelled case reports payed, and only the ship label tells the
            // states apart; for example, 11 gives payed then part-shipped.
            case 5: // 退货事务处理之后
                payStatus = R.string.order_status_payed;
                shipStatus = R.string.order_status_unship;
                break;
            case 6: // 设置缺货
                break;
            case 7: // 订单已确认
                payStatus = R.string.order_status_payed;
                shipStatus = R.string.order_status_ordered;
                break;
            case 8: // 多次发货
                break;
            case 9: // 维护单
                break;
            case 10: // 订单已发货
                payStatus = R.string.order_status_payed;
                shipStatus = R.string.order_status_shipped;
                break;
            case 11: // 订单已发货归还
                payStatus = R.string.order_status_payed;
                shipStatus = R.string.order_status_part_shipped;
                break;
            case 12: // 退货，已付款
                break;
            case 13: // 退货，已发货
                break;
            case 14: // 被合并的订单
                break;
            case 15: // 货到付款
                payStatus = R.string.order_status_payed;
                shipStatus = R.string.order_status_delivery;
                break;
            case 20: // 订单完成
                payStatus = R.string.order_status_payed;
                shipStatus = R.string.order_status_finished;
                break;
        }

        // The pay label fills the first format argument and the ship label the second; e.g. status
        // 10 gives payed then shipped. A status with no labels above leaves both blank.
        return context.getString(resId, payStatus == 0 ? "" : context.getString(payStatus),
                shipStatus == 0 ? "" : context.getString(shipStatus));
    }
}
