/*
 * Shows a list of delivery addresses, one row per AddressBean from the inherited mList. getView
 * fills a recycled row through its ViewHolder, marks the default address, and shows or hides an
 * edit panel according to each item's isOpen flag. Clicks on delete, edit and set-default all go
 * to one OnItemClickListener with the row position and the clicked view's id, so the caller
 * decides the action from the id.
 */
package com.dallara.xiang.adatper;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallara.share.R;
import com.dallara.xiang.android.bean.AddressBean;

public class AddressListAdapter extends ArrayListAdapter<AddressBean> {
    
    public AddressListAdapter(Activity mContext) {
        super(mContext);
    }
    
    /**
     * Optional; when it is unset, button clicks do nothing.
     */
    private OnItemClickListener mOnItemClickListener;
    
    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final AddressBean item = mList.get(position);
        ViewHolder holder = null;
        // Only a new row looks up its child views; a recycled row reuses the holder stored in its
        // tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_address, null);
            holder = new ViewHolder();
            convertView.setTag(holder);
            holder.consignee = (TextView)convertView.findViewById(R.id.address_name);
            holder.address = (TextView)convertView.findViewById(R.id.address_address);
            holder.district = (TextView)convertView.findViewById(R.id.address_district);
            holder.phone = (TextView)convertView.findViewById(R.id.address_phone);
            holder.postcode = (TextView)convertView.findViewById(R.id.address_postcode);
            holder.default_line = convertView.findViewById(R.id.default_line);
            holder.defaultFlag = convertView.findViewById(R.id.default_flag);
            holder.setDefault = convertView.findViewById(R.id.address_set_default);
            holder.default_text = convertView.findViewById(R.id.default_text);
            holder.address_layout_root = convertView.findViewById(R.id.address_layout_root);
            holder.address_layout_edit = convertView.findViewById(R.id.address_layout_edit);
            holder.delete = convertView.findViewById(R.id.address_delete);
            holder.edit = convertView.findViewById(R.id.address_edit);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        
        final ViewHolder fHolder = holder;
        
        holder.consignee.setText(item.consignee);
        holder.district.setText(item.district);
        holder.address.setText(item.address);
        // Mobile comes first and the landline is appended after two spaces, so mobile "A" and
        // phone "B" show as "A  B"; an empty phone leaves just the mobile.
        holder.phone.setText(item.mobile);
        if (!TextUtils.isEmpty(item.phone))
            holder.phone.append("  " + item.phone);
        holder.postcode.setText(item.postcode);
        // Only the exact string "1" marks the default; null or any other value counts as not
        // default.
        final boolean isDefault = TextUtils.equals("1", item.is_default);
        // Every flag is set both ways on each call because a recycled row may still show the
        // previous item's state.
        holder.defaultFlag.setVisibility(isDefault ? View.VISIBLE : View.GONE);
        holder.default_text.setVisibility(isDefault ? View.VISIBLE : View.GONE);
        holder.setDefault.setVisibility(isDefault ? View.GONE : View.VISIBLE);
        holder.default_line.setVisibility(isDefault ? View.VISIBLE : View.GONE);
        
        // match the side line and edit panel heights to the measured item height
        fHolder.address_layout_root.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)fHolder.default_line.getLayoutParams();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)fHolder.address_layout_edit.getLayoutParams();
                layoutParams.height = fHolder.address_layout_root.getHeight();
                params.height = fHolder.address_layout_root.getHeight();
                fHolder.default_line.setLayoutParams(layoutParams);
                fHolder.address_layout_edit.setLayoutParams(params);
            }
        });
        
        // The edit panel is shown only for items whose isOpen is true; the adapter itself never
        // changes isOpen.
        fHolder.address_layout_edit.setVisibility(item.isOpen ? View.VISIBLE : View.GONE);
        // One listener serves all three buttons and captures this call's position, so a recycled
        // row's listeners are replaced each time getView runs.
        View.OnClickListener listener = new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position, v.getId());
                }
            }
        };
        fHolder.delete.setOnClickListener(listener);
        fHolder.edit.setOnClickListener(listener);
        fHolder.setDefault.setOnClickListener(listener);
        return convertView;
    }
    
    /**
     * Caches the row's child views so findViewById runs only once per inflated row.
     */
    static class ViewHolder {
        TextView consignee;
        TextView phone;
        TextView district;
        TextView address;
        TextView postcode;
        View delete;
        View edit;
        View defaultFlag;
        View default_line;
        View default_text;
        View setDefault;
        View address_layout_root;
        View address_layout_edit;
    }
}
