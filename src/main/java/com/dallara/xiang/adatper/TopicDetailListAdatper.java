/*
 * Shows each TopicDetailBean.DetailInfo as a goods row with its image, name, intro and a price.
 * The image comes through the shared ImageLoader from image_path. The four views are cached in a
 * ViewHolder on the row's tag, so recycled rows skip the lookups. The price source is chosen per
 * item on every bind.
 */
package com.dallara.xiang.adatper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallara.share.R;
import com.dallara.xiang.android.bean.TopicDetailBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The goods of a topic: image, name, intro and price (the promotion price while promoted).
 */
public class TopicDetailListAdatper extends ArrayListAdapter<TopicDetailBean.DetailInfo> {

	private ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * A white shape shows while loading, ic_empty for an empty URI and ic_error on failure. Images
	 * are cached in memory and on disk and decoded as RGB_565, which takes two bytes per pixel
	 * instead of ARGB_8888's four.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.shape_white_bg).showImageForEmptyUri(R.drawable.ic_empty)
			.showImageOnFail(R.drawable.ic_error).cacheInMemory(true).cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	public TopicDetailListAdatper(Activity context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TopicDetailBean.DetailInfo item = mList.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_topic_detail, null);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.goods_img);
			holder.name = (TextView) convertView.findViewById(R.id.goods_name);
			holder.intro = (TextView) convertView.findViewById(R.id.goods_intro);
			holder.price = (TextView) convertView.findViewById(R.id.goods_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		imageLoader.displayImage(item.image_path, holder.img, options);
		holder.name.setText(item.goods_name);
		holder.intro.setText(item.intro);
		// Only is_promote equal to 1 uses promote_price; any other value uses rank_price. The
		// chosen string is prefixed with ￥, so is_promote 1 with promote_price "9.90" shows
		// "￥9.90".
		holder.price.setText(String.format("￥%s", item.is_promote == 1 ? item.promote_price : item.rank_price));
		return convertView;
	}

	static class ViewHolder {
		ImageView img;
		TextView name, intro, price;
	}
}
