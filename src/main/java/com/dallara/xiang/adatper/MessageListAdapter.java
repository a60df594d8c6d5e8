/*
 * Renders each MessageBean as a row of title, content and time. The listitem_message layout is
 * inflated only when no recycled view is offered. The three TextViews are kept in a ViewHolder on
 * the view's tag, so recycled rows skip the lookups.
 */
package com.dallara.xiang.adatper;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dallara.share.R;
import com.dallara.xiang.android.bean.MessageBean;

/**
 * Service messages: title, content and time.
 */
public class MessageListAdapter extends ArrayListAdapter<MessageBean> {

	public MessageListAdapter(Activity context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MessageBean item = mList.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_message, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.message_title);
			holder.content = (TextView) convertView.findViewById(R.id.message_content);
			holder.time = (TextView) convertView.findViewById(R.id.message_time);
			// The else branch casts the tag back, so it relies on every recycled view having been
			// inflated and tagged here.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// All three fields are set on every bind, because a recycled view still shows the previous
		// message.
		holder.title.setText(item.msg_title);
		holder.content.setText(item.msg_content);
		holder.time.setText(item.msg_time);
		return convertView;
	}

	static class ViewHolder {
		TextView title, content, time;
	}
}
