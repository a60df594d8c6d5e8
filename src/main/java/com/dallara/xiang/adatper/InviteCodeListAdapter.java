/*
 * Lists invite codes with a copy button on each row. An unused code, status 0, gets an orange
 * button that copies the code to the clipboard and shows a confirmation dialog. Any other status
 * greys the button and removes its click handler.
 */
package com.dallara.xiang.adatper;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dallara.share.R;
import com.dallara.xiang.android.bean.InviteCodeBean;
import com.dallara.xiang.android.util.Util;

public class InviteCodeListAdapter extends ArrayListAdapter<InviteCodeBean> {
    /**
     * Kept from the constructor so colors can be looked up in each getView call.
     */
    private Resources resources;
    
    public InviteCodeListAdapter(Activity mContext) {
        super(mContext);
        resources = mContext.getResources();
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final InviteCodeBean item = mList.get(position);
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_invite_code, null);
            holder = new ViewHolder();
            holder.inviteCode = (TextView)convertView.findViewById(R.id.invite_code_value);
            holder.copy = (Button)convertView.findViewById(R.id.invite_code_copy);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        holder.inviteCode.setText(item.inv_code);
        // Util.parseInt turns inv_status into a number; only 0 enables copying.
        if (Util.parseInt(item.inv_status) == 0) {
            holder.copy.setTextColor(resources.getColor(R.color.orange1));
            holder.copy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // "clipboard" is the value of Context.CLIPBOARD_SERVICE.
                    ClipboardManager clip = (ClipboardManager)mContext.getSystemService("clipboard");
                    // A plain-text clip with no label that holds only the code.
                    ClipData clipData = ClipData.newPlainText(null, item.inv_code);
                    clip.setPrimaryClip(clipData);
                    Util.showBaseDialog(mContext, "已复制：" + item.inv_code, null, null, "确定", null).show();
                }
            });
        } else {
            holder.copy.setTextColor(resources.getColor(R.color.textcolor_2));
            // Clearing the listener matters because a recycled row may still carry the copy
            // handler of an unused code.
            holder.copy.setOnClickListener(null);
        }
        return convertView;
    }
    
    static class ViewHolder {
        TextView inviteCode;
        Button copy;
    }
}
