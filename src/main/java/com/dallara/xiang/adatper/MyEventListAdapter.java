/*
 * Binds MyEventBean entries to rows that show the event name, its start-to-end date range and a
 * fixed result line, reusing row views through a ViewHolder kept in the view's tag.
 */
package com.dallara.xiang.adatper;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ab.util.AbDateUtil;
import com.dallara.share.R;
import com.dallara.xiang.android.bean.MyEventBean;
import com.dallara.xiang.android.util.Util;

public class MyEventListAdapter extends ArrayListAdapter<MyEventBean> {

	public MyEventListAdapter(Activity context) {
		super(context);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		MyEventBean eventBean = mList.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_my_event, null);
			viewHolder = new ViewHolder();
			viewHolder.title = (TextView) convertView.findViewById(R.id.my_event_title);
			viewHolder.time = (TextView) convertView.findViewById(R.id.my_event_time);
			viewHolder.result = (TextView) convertView.findViewById(R.id.my_event_result);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.title.setText(eventBean.name);
		// action_time and end_time hold seconds as strings. Multiplying by 1000L gives the
		// milliseconds the formatter expects, and the long literal keeps the product in long
		// arithmetic. For example, "86400" becomes 86400000.
		viewHolder.time.setText(AbDateUtil.getStringByFormat(Util.parseLong(eventBean.action_time) * 1000L, "yyyy-MM-dd")
				+ " - "
				+ AbDateUtil.getStringByFormat(Util.parseLong(eventBean.end_time) * 1000L, "yyyy-MM-dd"));
		// Every event gets the same not-won message, whatever the bean holds.
		viewHolder.result.setText("很遗憾，您未中奖");

		return convertView;
	}

	static class ViewHolder {
		TextView title, time, result;
	}
}
