/*
 * Renders each UserInfoBean as a row of round avatar and nick name. The listitem_user layout is
 * inflated only when no recycled view is offered, and a ViewHolder on the tag spares later
 * lookups. The avatar goes through the shared ImageLoader with options that never leave the image
 * blank.
 */
package com.dallara.xiang.adatper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallara.share.R;
import com.dallara.xiang.android.bean.UserInfoBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * Followed users or fans: avatar and nick name.
 */
public class UserListAdapter extends ArrayListAdapter<UserInfoBean> {

	private ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * default_avatar is used while loading, for an empty URL and on failure, so a row always shows
	 * some avatar. Corners are rounded with radius 100, images are cached in memory and on disk,
	 * and they are decoded as RGB_565.
	 */
	private DisplayImageOptions roundAvatarOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_avatar).showImageForEmptyUri(R.drawable.default_avatar)
			.showImageOnFail(R.drawable.default_avatar).cacheInMemory(true).cacheOnDisk(true)
			.displayer(new RoundedBitmapDisplayer(100)).bitmapConfig(Bitmap.Config.RGB_565).build();

	public UserListAdapter(Activity context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UserInfoBean item = mList.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_user, null);
			holder = new ViewHolder();
			holder.avatar = (ImageView) convertView.findViewById(R.id.user_avatar);
			holder.name = (TextView) convertView.findViewById(R.id.user_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both fields are set on every bind, so a recycled row never keeps the previous user's
		// avatar or name.
		imageLoader.displayImage(item.avatar, holder.avatar, roundAvatarOptions);
		holder.name.setText(item.nick_name);
		return convertView;
	}

	static class ViewHolder {
		ImageView avatar;
		TextView name;
	}
}
