/*
 * Shows the point change log. Each PointLogBean from the inherited list fills one recycled row
 * with its change type, point amount and time, and the ViewHolder kept in the row's tag avoids
 * repeated view lookups.
 */
package com.dallara.xiang.adatper;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dallara.share.R;
import com.dallara.xiang.android.bean.PointLogBean;

public class PointLogListAdapter extends ArrayListAdapter<PointLogBean> {
	public PointLogListAdapter(Activity context) {
		super(context);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		PointLogBean pointLogBean = mList.get(position);
		ViewHolder viewholder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_point_log, null);
			viewholder = new ViewHolder();
			viewholder.points = (TextView) convertView
					.findViewById(R.id.point_log_points);
			viewholder.time = (TextView) convertView
					.findViewById(R.id.point_log_time);
			viewholder.type = (TextView) convertView
					.findViewById(R.id.point_log_type);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}

		// All three fields are overwritten on every call, so a recycled row carries nothing over
		// from the item it showed before.
		viewholder.type.setText(pointLogBean.change_type);
		viewholder.points.setText(pointLogBean.integral_points);
		viewholder.time.setText(pointLogBean.change_time);

		return convertView;
	}

	static class ViewHolder {
		TextView type;
		TextView points;
		TextView time;
	}
}
