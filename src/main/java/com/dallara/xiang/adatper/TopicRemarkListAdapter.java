/*
 * Binds remark rows. Each row shows a round avatar, user name, content and time for one entry of
 * mList, reusing recycled views through a holder kept in the view tag.
 */
package com.dallara.xiang.adatper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallara.share.R;
import com.dallara.xiang.android.bean.TopicRemarkBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * 专场评论列表适配器
 * 
 */
public class TopicRemarkListAdapter extends ArrayListAdapter<TopicRemarkBean> {
	public ImageLoader imageLoader = ImageLoader.getInstance();
	
	public TopicRemarkListAdapter(Activity context) {
		super(context);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		final TopicRemarkBean data = mList.get(position);
		
		ViewHolder holder;
		// Lookups run only for a newly inflated row; a recycled row gets its holder back from the
		// tag.
		if (view == null) {
			view = inflater.inflate(R.layout.listitem_topic_remark, null);
			holder = new ViewHolder();
			holder.avatar = (ImageView) view.findViewById(R.id.topic_remark_avatar);
			holder.name = (TextView) view.findViewById(R.id.topic_remark_name);
			holder.content = (TextView) view.findViewById(R.id.topic_remark_content);
			holder.time = (TextView) view.findViewById(R.id.topic_remark_time);
			
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		
		// Exceptions while binding are caught and ignored, so getView still returns the row.
		try {
			imageLoader.displayImage(data.avatar, holder.avatar, roundAvatarOptions);
			holder.content.setText(data.content);
			holder.time.setText(data.add_time);
			holder.name.setText(data.user_name);
		} catch (Exception e) {
		}
		return view;
	}
	
	static 	class ViewHolder {
		ImageView avatar;
		TextView name;
		TextView time;
		TextView content;
	}

	/**
	 * The default avatar is used while loading, for an empty URI and on failure.
	 * RoundedBitmapDisplayer(100) rounds corners with radius 100, and the images are cached in
	 * memory and on disc.
	 */
	public DisplayImageOptions roundAvatarOptions = new DisplayImageOptions.Builder()
	.showStubImage(R.drawable.default_avatar)
	.showImageForEmptyUri(R.drawable.default_avatar)
	.showImageOnFail(R.drawable.default_avatar)
	.cacheInMemory()
	.displayer(new RoundedBitmapDisplayer(100))
	.cacheOnDisc()
	.bitmapConfig(Bitmap.Config.RGB_565).build();
}
