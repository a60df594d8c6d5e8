/*
 * Binds a list of ShareItem entries to rows that show the first image, the nickname and the
 * content, with each image square and half the screen width across. Row views are reused through a
 * ViewHolder kept as the view's tag. A per-row button appears only when both public flags isMyPage
 * and isCollected are true. A tap on it goes to the registered OnItemClickListener with the row
 * position and the clicked view's id.
 */
package com.dallara.xiang.adatper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallara.share.R;
import com.dallara.xiang.android.MyApplication;
import com.dallara.xiang.android.bean.ShareItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MyCollectedListAdapter extends ArrayListAdapter<ShareItem> {

	/**
	 * Every row shares this object. It is built once in the constructor, so each image view gets
	 * the same square size.
	 */
	private FrameLayout.LayoutParams layoutParams;
	private ImageLoader mImageLoader = ImageLoader.getInstance();
	private OnItemClickListener onItemClickListener;

	public void setOnItemOnClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	/**
	 * Shows fixed drawables while loading, for an empty URI and on failure. Images are cached in
	 * memory and on disk and decoded as RGB_565, which uses two bytes per pixel instead of four.
	 */
	private DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.goodsdetail_image_bk)
			.showImageForEmptyUri(R.drawable.ic_empty)
			.showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
			.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

	public MyCollectedListAdapter(Activity context, int imgWidth) {
		super(context);
		// Half the screen width is used as both width and height. For example, a screen 1080
		// pixels wide gives a 540 by 540 image.
		int w = MyApplication.screenWidth / 2;
		layoutParams = new FrameLayout.LayoutParams(w, w);
	}

	/**
	 * Both flags are read on every getView call, so a change shows only on rows bound after it.
	 */
	public boolean isCollected;
	public boolean isMyPage;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ShareItem item = mList.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_my_collected, null);
			viewHolder = new ViewHolder();
			viewHolder.img = (ImageView) convertView.findViewById(R.id.my_collected_img);
			viewHolder.title = (TextView) convertView.findViewById(R.id.my_collected_title);
			viewHolder.desc = (TextView) convertView.findViewById(R.id.my_collected_desc);
			viewHolder.btn = convertView.findViewById(R.id.my_collect_btn);
			viewHolder.btn_img = convertView.findViewById(R.id.my_collect_btn_img);
			viewHolder.img_layout = convertView.findViewById(R.id.my_collected_img_layout);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The params are applied again on every bind, so recycled rows keep the square size.
		viewHolder.img.setLayoutParams(layoutParams);
		// A recycled row may still hold an earlier item's image, so the image is cleared when this
		// item has none.
		if (item.images.size() > 0) {
			mImageLoader.displayImage(item.images.get(0), viewHolder.img, mOptions);
		} else {
			viewHolder.img.setImageDrawable(null);
		}

		viewHolder.title.setText(item.nick_name);
		viewHolder.desc.setText(item.content);
		// A new listener is made on each bind and captures this row's position, so a recycled view
		// never reports an old index. The tap does nothing while no listener is registered.
		View.OnClickListener clickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onItemClickListener != null)
					onItemClickListener.onItemClick(position, v.getId());
			}
		};
		// The else branch hides the button, so a recycled row that showed it earlier does not keep
		// it.
		if (isMyPage && isCollected) {
			viewHolder.btn.setVisibility(View.VISIBLE);
			viewHolder.btn.setOnClickListener(clickListener);
			viewHolder.btn_img.setBackgroundResource(R.drawable.share_collected);
		} else {
			viewHolder.btn.setVisibility(View.GONE);
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView img;
		TextView title, desc;
		View btn, btn_img, img_layout;
	}
}
