/*
 * Lists bonus coupons, showing each one's serial number, whole-yuan amount and validity range from
 * the inherited mList, and reuses rows through a ViewHolder.
 */
package com.dallara.xiang.adatper;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ab.util.AbDateUtil;
import com.dallara.share.R;
import com.dallara.xiang.android.bean.BonusBean;
import com.dallara.xiang.android.util.Util;

public class BonusListAdapter extends ArrayListAdapter<BonusBean> {
    
    public BonusListAdapter(Activity mContext) {
        super(mContext);
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BonusBean item = mList.get(position);
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_bonus, null);
            holder = new ViewHolder();
            holder.bonus_sn = (TextView)convertView.findViewById(R.id.bonus_sn);
            holder.bonus_money = (TextView)convertView.findViewById(R.id.bonus_money);
            holder.bonus_date = (TextView)convertView.findViewById(R.id.bonus_date);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        holder.bonus_sn.setText(item.bonus_sn);
        // The amount is parsed as a double and truncated, so "12.50" shows as "¥12"; null or
        // non-numeric text makes Double.valueOf throw.
        holder.bonus_money.setText(String.format("¥%s", Double.valueOf(item.bonus_money).intValue()));
        // Start and end dates are Unix seconds, multiplied by 1000 into milliseconds before
        // formatting, so 86400 becomes 86400000 and prints as a yyyy-MM-dd day.
        holder.bonus_date.setText(
                String.format("使用期限：%s-%s", AbDateUtil
                        .getStringByFormat(Util.parseLong(item.use_start_date) * 1000, "yyyy-MM-dd"), AbDateUtil
                        .getStringByFormat(Util.parseLong(item.use_end_date) * 1000, "yyyy-MM-dd")));
        return convertView;
    }
    
    static class ViewHolder {
        TextView bonus_sn;
        TextView bonus_money;
        TextView bonus_date;
    }
    
}
