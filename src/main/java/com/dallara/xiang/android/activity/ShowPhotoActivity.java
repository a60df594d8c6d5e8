/*
 * Shows full-screen images that the user pages through, using the addresses passed in the
 * launching intent. onCreate reads the address list, gives the pager a PhotoAdapter and jumps to
 * the requested page. The adapter uses that same list for its page count and its pages. It builds
 * one ImageView per page when the pager asks for it and removes it when the pager drops it, while
 * the shared image loader fetches and caches the pictures.
 */
package com.dallara.xiang.android.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.dallara.share.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Pages full screen through the images of the "list" extra (http, file or assets URIs), starting at
 * "position".
 */
public class ShowPhotoActivity extends BaseActivity {

	@ViewInject(R.id.photo_pager)
	private ViewPager mPager;

	private ArrayList<String> mList;

	/**
	 * A failed load or an empty address shows a fixed placeholder drawable instead of a blank
	 * page. Loaded images are cached in memory and on disk, so paging back does not fetch them
	 * again.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.ic_empty).showImageOnFail(R.drawable.ic_error)
			.cacheInMemory(true).cacheOnDisk(true).build();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_photo);
		ViewUtils.inject(this);
		mList = getIntent().getStringArrayListExtra("list");
		// getCount reads mList, so the list must be assigned before the adapter is set.
		mPager.setAdapter(new PhotoAdapter());
		// Defaults to the first page when the intent has no "position" extra.
		mPager.setCurrentItem(getIntent().getIntExtra("position", 0));
	}

	class PhotoAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the ImageView itself as the page object, so an identity
			// check is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			ImageView imageView = new ImageView(ShowPhotoActivity.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// The image loader fills the view asynchronously, so the empty ImageView is added to
			// the pager at once and shows the picture when it arrives.
			ImageLoader.getInstance().displayImage(mList.get(position), imageView, options);
			((ViewPager) container).addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}
	}
}
