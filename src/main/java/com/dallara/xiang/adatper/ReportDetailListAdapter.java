/*
 * Shows the entries of a report detail list. For each ReportDetailBean it loads the goods
 * thumbnail, then fills the time, both goods names, a combined amount line and a brokerage status.
 * Rows are recycled through a ViewHolder kept in the view's tag, and every field is rewritten on
 * each call. Image options are built once in the constructor and shared by all rows.
 */
package com.dallara.xiang.adatper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallara.share.R;
import com.dallara.xiang.android.bean.ReportDetailBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ReportDetailListAdapter extends ArrayListAdapter<ReportDetailBean> {

	private ImageLoader mImageLoader = ImageLoader.getInstance();
	private DisplayImageOptions mOptions;
	
	public ReportDetailListAdapter(Activity context) {
		super(context);
		// A background drawable shows while loading, separate drawables mark an empty URI or a
		// failed load, and images are cached in memory and on disk at RGB_565.
		mOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.goodsdetail_image_bk)
		.showImageForEmptyUri(R.drawable.ic_empty)
		.showImageOnFail(R.drawable.ic_error)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ReportDetailBean reportDetailBean = mList.get(position);
		
		ViewHolder viewHolder;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_report_detail,
					null);
			viewHolder = new ViewHolder();
			viewHolder.goodsThumb = (ImageView)convertView.findViewById(R.id.goods_thumb);
			viewHolder.payTime = (TextView)convertView.findViewById(R.id.pay_time);
			viewHolder.goodsEnglishName = (TextView)convertView.findViewById(R.id.goods_english_name);
			viewHolder.goodsName = (TextView)convertView.findViewById(R.id.goods_name);
			viewHolder.goodsPriceBrokerage = (TextView)convertView.findViewById(R.id.goods_price_brokerage);
			viewHolder.status = (TextView)convertView.findViewById(R.id.goods_status);
							
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		mImageLoader.displayImage(reportDetailBean.goods_thumb, viewHolder.goodsThumb, mOptions);
		// The time label is filled from the bean's add_time field.
		viewHolder.payTime.setText(reportDetailBean.add_time);
		viewHolder.goodsEnglishName.setText(reportDetailBean.goods_english_name);
		viewHolder.goodsName.setText(reportDetailBean.goods_name);
		// Payment amount and brokerage share one TextView: with goods_price "99.00" and
		// goods_brokerage "5.00" the text reads the payment label and 99.00, a bar, then the
		// rebate label and 5.00.
		viewHolder.goodsPriceBrokerage.setText(String.format("付款金额：%s | 返利：%s", 
				reportDetailBean.goods_price, reportDetailBean.goods_brokerage));
		viewHolder.status.setText(reportDetailBean.brokerage_status);
		return convertView;
	}

	static class ViewHolder {
		ImageView goodsThumb;
		TextView payTime;
		TextView goodsEnglishName;
		TextView goodsName;
		TextView goodsPriceBrokerage;
		TextView status;
	}
	
}
