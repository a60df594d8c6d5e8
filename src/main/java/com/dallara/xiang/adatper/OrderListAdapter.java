/*
 * Binds OrderBean entries to order rows showing an image, the order number, the time placed, the
 * amount and the status. The number, time and amount are each formatted through a string resource.
 * Row views are reused through a ViewHolder kept as the view's tag.
 */
package com.dallara.xiang.adatper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.util.AbDateUtil;
import com.dallara.share.R;
import com.dallara.xiang.android.bean.OrderBean;
import com.dallara.xiang.android.util.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class OrderListAdapter extends ArrayListAdapter<OrderBean> {

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Shows a white shape while loading and fixed drawables for an empty URL and on failure.
	 * Images are cached in memory and on disk and decoded as RGB_565.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.shape_white_bg).showImageForEmptyUri(R.drawable.ic_empty)
			.showImageOnFail(R.drawable.ic_error).cacheInMemory().cacheOnDisc()
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	public OrderListAdapter(Activity context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OrderBean orderBean = mList.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_order, null);
			viewHolder = new ViewHolder();
			viewHolder.img = (ImageView) convertView.findViewById(R.id.order_img);
			viewHolder.sn = (TextView) convertView.findViewById(R.id.order_sn);
			viewHolder.amount = (TextView) convertView.findViewById(R.id.order_amount);
			viewHolder.time = (TextView) convertView.findViewById(R.id.order_add_time);
			viewHolder.status = (TextView) convertView.findViewById(R.id.order_status);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		imageLoader.displayImage(orderBean.order_image_url, viewHolder.img, options);
		// Each string resource takes the value as a format argument, so the resource text decides
		// where the value appears.
		viewHolder.sn.setText(mContext.getString(R.string.order_sn, orderBean.order_sn));
		// add_time holds seconds, and multiplying by 1000L gives the milliseconds the formatter
		// needs. For example, "60" becomes 60000, and the time is shown to the minute.
		viewHolder.time.setText(mContext.getString(R.string.order_add_time,
				AbDateUtil.getStringByFormat(Util.parseLong(orderBean.add_time) * 1000L, "yyyy-MM-dd HH:mm")));
		viewHolder.amount.setText(mContext.getString(R.string.order_amount, orderBean.order_amount));
		// The bean produces the status wording itself, given the context and the status resource
		// id.
		viewHolder.status.setText(orderBean.getOrderStatusStr(mContext, R.string.order_detail_status));

		return convertView;
	}

	static class ViewHolder {
		ImageView img;
		TextView sn, amount, time, status;
	}
}
