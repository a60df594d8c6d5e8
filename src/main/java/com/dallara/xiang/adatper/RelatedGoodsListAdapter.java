/*
 * Fills related-goods rows, each with a thumbnail, a name and a price, from the inherited list of
 * RelatedGoodsBean. The constructor takes a pixel size that every thumbnail is forced to as both
 * width and height, so the caller decides the cell size. Images load through the shared
 * ImageLoader with cached options built once.
 */
package com.dallara.xiang.adatper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallara.share.R;
import com.dallara.xiang.android.bean.RelatedGoodsBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class RelatedGoodsListAdapter extends ArrayListAdapter<RelatedGoodsBean> {

	/**
	 * Side length in pixels applied to every thumbnail, fixed at construction.
	 */
	private int imageWidth;
	private DisplayImageOptions mOptions;
	private ImageLoader mImageLoader = ImageLoader.getInstance();

	public RelatedGoodsListAdapter(Activity context, int width) {
		super(context);
		imageWidth = width;
		mOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.shape_white_bg)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final RelatedGoodsBean relatedGoodsBean = mList.get(position);

		ViewHolder viewHolder;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_related_goods,
					null);
			viewHolder = new ViewHolder();
			viewHolder.thumb = (ImageView) convertView
					.findViewById(R.id.related_goods_thumb);
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.related_goods_name);
			viewHolder.price = (TextView) convertView
					.findViewById(R.id.related_goods_price);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		mImageLoader.displayImage(relatedGoodsBean.goods_thumb,
				viewHolder.thumb, mOptions);
		// Writing width and height straight into the existing layout params makes each thumbnail a
		// square of imageWidth; with width 300 the image view becomes 300 by 300.
		viewHolder.thumb.getLayoutParams().width = imageWidth;
		viewHolder.thumb.getLayoutParams().height = imageWidth;
		viewHolder.name.setText(relatedGoodsBean.goods_name);
		// An is_promote of exactly 1 selects rank_price; any other value, such as 0 or 2, selects
		// currency_price.
		viewHolder.price.setText(relatedGoodsBean.is_promote == 1 ? relatedGoodsBean.rank_price : relatedGoodsBean.currency_price);
		return convertView;
	}

	static class ViewHolder {
		ImageView thumb;
		TextView price;
		TextView name;
	}

}
