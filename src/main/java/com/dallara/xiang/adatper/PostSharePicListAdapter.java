/*
 * Lists the pictures picked for a share post, one file path per row, where an empty path stands
 * for the add-picture slot. Filled rows load the local file through the ImageLoader and show a
 * delete control. Pressing it removes that path from the inherited list, deletes the file on disk
 * and refreshes the list, so the next getView pass sees one row fewer.
 */
package com.dallara.xiang.adatper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dallara.share.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

public class PostSharePicListAdapter extends ArrayListAdapter<String> {
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	public PostSharePicListAdapter(Activity context) {
		super(context);
		// Every state uses the same background drawable, and only memory caching is enabled;
		// nothing is cached on disk.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.goodsdetail_image_bk)
				.showImageForEmptyUri(R.drawable.goodsdetail_image_bk)
				.showImageOnFail(R.drawable.goodsdetail_image_bk)
				.cacheInMemory()
				.bitmapConfig(
						android.graphics.Bitmap.Config.RGB_565).build();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final String filePath = mList.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_post_share_pic,
					null);
			viewHolder = new ViewHolder();
			viewHolder.delete = convertView.findViewById(R.id.post_share_delete);
			viewHolder.pic = (ImageView) convertView
					.findViewById(R.id.post_share_pic);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// A null or empty path renders the add icon with the delete control hidden.
		if (TextUtils.isEmpty(filePath)) {
			// a recycled row's picture still loading would cover the add icon
			imageLoader.cancelDisplayTask(viewHolder.pic);
			viewHolder.pic.setImageResource(R.drawable.addimage);
			viewHolder.delete.setVisibility(View.GONE);
		} else {
			viewHolder.delete.setVisibility(View.VISIBLE);
			imageLoader
					.displayImage("file:///" + filePath, viewHolder.pic, options);
			// A new listener is set on each bind so it captures this call's filePath; a recycled
			// row therefore deletes the path it shows now, not the one it was first created for.
			// remove(Object) drops only the first equal string.
			viewHolder.delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						mList.remove(filePath);
						File file = new File(filePath);
						file.delete();
						notifyDataSetChanged();
					} catch (Exception e) {
						
					}
				}
			});
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView pic;
		View delete;
	}
}
