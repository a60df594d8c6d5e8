/*
 * Lays out selection banners as full-width image rows with a title and description. The image
 * height is screenWidth * 5 / 9, computed once by getDefaultHeight and cached. A single
 * RelativeLayout.LayoutParams built from that height is shared by every row's image. The first row
 * gets light caption styling and all others dark, so the look depends on list position, not on the
 * item.
 */
package com.dallara.xiang.adatper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallara.share.R;
import com.dallara.xiang.android.MyApplication;
import com.dallara.xiang.android.bean.SelectionBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SelectionListAdapter extends ArrayListAdapter<SelectionBean> {
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	/**
	 * Created on the first bind and attached to every row's image view, so all rows get the same
	 * size.
	 */
	private RelativeLayout.LayoutParams layoutParams;
	/**
	 * Zero means not yet computed; getDefaultHeight fills it.
	 */
	private int defaultHeight;

	public SelectionListAdapter(Activity context) {
		super(context);
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.shape_white_bg)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).cacheInMemory()
				.cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		SelectionBean selectionBean = mList.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.listitem_selection, parent, false);
			viewHolder.selectBg = (ImageView) convertView
					.findViewById(R.id.selection_bg);
			viewHolder.title = (TextView) convertView
					.findViewById(R.id.selection_title);
			viewHolder.description = (TextView) convertView
					.findViewById(R.id.selection_description);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if (layoutParams == null) {
			layoutParams = new RelativeLayout.LayoutParams(
					MyApplication.screenWidth, getDefaultHeight());
		}
		// Reapplied on every bind so recycled rows get the shared size too.
		viewHolder.selectBg.setLayoutParams(layoutParams);

		imageLoader.displayImage(selectionBean.imageurl, viewHolder.selectBg,
				options);
		viewHolder.title.setText(selectionBean.title);
		viewHolder.description.setText(selectionBean.description);
		// Row 0 gets semi-transparent white behind black text, and every other row gets
		// semi-transparent black behind white text. Both branches set all four values, so a
		// recycled row loses the other style.
		if (position == 0) {
			viewHolder.title.setBackgroundColor(0xccffffff);
			viewHolder.description.setBackgroundColor(0xccffffff);
			viewHolder.title.setTextColor(0xff000000);
			viewHolder.description.setTextColor(0xff000000);
		} else {
			viewHolder.title.setBackgroundColor(0xcc000000);
			viewHolder.description.setBackgroundColor(0xcc000000);
			viewHolder.title.setTextColor(0xffffffff);
			viewHolder.description.setTextColor(0xffffffff);
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView selectBg;
		TextView description;
		TextView title;
	}
	
	/**
	 * Lazily caches the image height at a 9:5 width-to-height ratio: a 1080-pixel screen gives
	 * 1080 * 5 / 9 = 600, and integer division makes 1000 give 555. If screenWidth is still 0 the
	 * result is 0 and is computed again on the next call.
	 */
	private int getDefaultHeight(){
		if(defaultHeight == 0){
			defaultHeight = MyApplication.screenWidth * 5 / 9;
		}
		return defaultHeight;
	}
}
