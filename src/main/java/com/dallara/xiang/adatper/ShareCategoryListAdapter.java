/*
 * Lists share categories, each row with a marker strip. A null entry is shown with the "all" title
 * string. The row whose index equals selectedPosition gets an orange2 marker and all others white.
 */
package com.dallara.xiang.adatper;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dallara.share.R;
import com.dallara.xiang.android.bean.ShareCategoryBean;

public class ShareCategoryListAdapter extends ArrayListAdapter<ShareCategoryBean> {
	/**
	 * Set by the caller to mark the highlighted row; it starts at 0, so the first row is
	 * highlighted until changed. Writing it does not refresh the list by itself.
	 */
	public int selectedPosition;
	public ShareCategoryListAdapter(Activity context) {
		super(context);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		final ShareCategoryBean category = mList.get(position);
		
		ViewHolder viewHolder;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_share_category, null);
			viewHolder = new ViewHolder();
			viewHolder.text = (TextView)convertView.findViewById(R.id.share_category_text);
			viewHolder.flag = convertView.findViewById(R.id.share_category_flag);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if(category == null){
			viewHolder.text.setText(mContext.getString(R.string.title_all));
		}else{
			viewHolder.text.setText(category.category_name);
		}
		// The colour is set on every bind so a recycled row drops an earlier highlight.
		viewHolder.flag.setBackgroundColor(mContext.getResources().getColor(selectedPosition == position ? R.color.orange2 : R.color.white));
		return convertView;
	}

	static class ViewHolder {
		TextView text;
		View flag;
	}
}
