/*
 * Binds CollectedOrShareGoodsBean entries to rows with a thumbnail, a description, the English and
 * local names joined by a space, and a price-and-commission line. The public isCollected flag
 * picks which image field is loaded, so one adapter can serve both lists. Row views are reused
 * through a ViewHolder kept as the view's tag.
 */
package com.dallara.xiang.adatper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallara.share.R;
import com.dallara.xiang.android.bean.CollectedOrShareGoodsBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MyGoodsCollectedListAdapter extends ArrayListAdapter<CollectedOrShareGoodsBean> {

	private ImageLoader mImageLoader = ImageLoader.getInstance();
	public boolean isCollected;

	private DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.goodsdetail_image_bk)
			.showImageForEmptyUri(R.drawable.ic_empty)
			.showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
			.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

	public MyGoodsCollectedListAdapter(Activity context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CollectedOrShareGoodsBean bean = mList.get(position);

		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_my_goods_collected_or_share, null);
			viewHolder = new ViewHolder();
			viewHolder.goodsThumb = (ImageView) convertView.findViewById(R.id.goods_thumb);
			viewHolder.goodsDesc = (TextView) convertView.findViewById(R.id.goods_desc);
			viewHolder.goodsName = (TextView) convertView.findViewById(R.id.goods_name);
			viewHolder.goodsPrice = (TextView) convertView.findViewById(R.id.goods_price);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// goods_thumb is the default image, and thumb replaces it when isCollected is true. The
		// flag is read on each bind, so changing it affects only rows drawn afterwards.
		String imgUrl = bean.goods_thumb;
		if (isCollected)
			imgUrl = bean.thumb;

		// This runs on every bind, recycled rows included, so the loader replaces any earlier
		// item's image. A null or empty URL shows the empty-URI drawable.
		mImageLoader.displayImage(imgUrl, viewHolder.goodsThumb, mOptions);
		viewHolder.goodsDesc.setText(bean.description);
		viewHolder.goodsName.setText(bean.goods_english_name + " " + bean.goods_name);
		String price = bean.currency_price;
		// For example, price "99" and brokerage "5" give "99 | 佣金：5".
		viewHolder.goodsPrice.setText(String.format("%s | 佣金：%s", price, bean.goods_brokerage));

		return convertView;
	}

	static class ViewHolder {
		ImageView goodsThumb;
		TextView goodsName, goodsDesc, goodsPrice;
	}
}
