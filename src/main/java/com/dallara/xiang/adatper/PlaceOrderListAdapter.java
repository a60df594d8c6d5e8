/*
 * Binds cart goods to rows of the place-order list, one GoodsInCart per row taken from the
 * inherited list. getView inflates a row layout only when no recycled view is passed in, and
 * caches its child views in a ViewHolder stored as the view's tag. It then refills every field on
 * each call, so a reused row never keeps an earlier item's data. Thumbnails load through the
 * shared ImageLoader singleton using options built once in the constructor.
 */
package com.dallara.xiang.adatper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallara.share.R;
import com.dallara.xiang.android.bean.GoodsInCart;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PlaceOrderListAdapter extends ArrayListAdapter<GoodsInCart> {
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	public PlaceOrderListAdapter(Activity context) {
		super(context);
		// Built once and reused for every row: a white shape shows while loading, separate
		// drawables cover an empty URI and a failed load, results are cached in memory and on
		// disk, and RGB_565 uses two bytes per pixel instead of four.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.shape_white_bg)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).cacheInMemory()
				.cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		GoodsInCart goodsInCart = mList.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_place_order, null);
			viewHolder = new ViewHolder();
			viewHolder.goods_thumb = (ImageView) convertView
					.findViewById(R.id.goods_thumb);
			viewHolder.goods_english_name = (TextView) convertView
					.findViewById(R.id.goods_english_name);
			viewHolder.goods_name = (TextView) convertView
					.findViewById(R.id.goods_name);
			viewHolder.goods_number = (TextView) convertView
					.findViewById(R.id.goods_number);
			viewHolder.goods_price = (TextView) convertView
					.findViewById(R.id.goods_price);
			viewHolder.colorspec = (TextView)convertView.findViewById(R.id.colorspec);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.goods_name.setText(goodsInCart.goods_name);
		viewHolder.goods_english_name.setText(goodsInCart.goods_english_name);
		viewHolder.goods_number.setText(goodsInCart.goods_number);
		viewHolder.goods_price.setText(goodsInCart.arrive_price);
		// Both branches set visibility because rows are recycled; INVISIBLE, unlike GONE, keeps
		// the label's space in the layout when there is no size.
		if(TextUtils.isEmpty(goodsInCart.colorspec)){
			viewHolder.colorspec.setVisibility(View.INVISIBLE);
		}else{
			viewHolder.colorspec.setVisibility(View.VISIBLE);
			// The value is shown after the size label from the format string, e.g. colorspec "XL"
			// gives that label followed by XL.
			viewHolder.colorspec.setText(String.format("尺码：%s", goodsInCart.colorspec));
		}
		
		imageLoader
				.displayImage(goodsInCart.goods_thumb, viewHolder.goods_thumb,
						options);
		return convertView;
	}

	static class ViewHolder {
		ImageView goods_thumb;
		TextView goods_english_name;
		TextView goods_name;
		TextView goods_number;
		TextView goods_price;
		TextView colorspec;
	}
}
