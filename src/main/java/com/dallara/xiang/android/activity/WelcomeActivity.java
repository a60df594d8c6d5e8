/*
 * Entry screen that routes by login state. With a login user id stored in MyApplication it goes
 * straight to MainGroupActivity. Otherwise it shows a five-page ViewPager of background images
 * with a row of dot indicators, plus login and register buttons. It also stores the screen size in
 * MyApplication, which MyAdapter reads to size its pages. A RESULT_OK from the login request (code
 * 0) moves on to MainGroupActivity and closes this screen.
 */
package com.dallara.xiang.android.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ab.util.AbViewUtil;
import com.dallara.share.R;
import com.dallara.xiang.android.MyApplication;
import com.dallara.xiang.android.util.Util;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class WelcomeActivity extends BaseActivity {
	@ViewInject(R.id.point_layout)
	private LinearLayout pointLayout;

	@ViewInject(R.id.viewpager)
	private ViewPager viewPager;

	private ArrayList<ImageView> pointList = new ArrayList<ImageView>();

	private int loopNum;

	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		ViewUtils.inject(this);
		createProgressBar();
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Must be set before the adapter is built, because MyAdapter reads screenWidth in its
		// constructor.
		MyApplication.screenHeight = dm.heightPixels;
		MyApplication.screenWidth = dm.widthPixels;
		// An empty or null user id means no one is logged in.
		if(TextUtils.isEmpty(MyApplication.getLoginUserId())){
			ArrayList<String> images = new ArrayList<String>(5);   
			addFile(images, "loginPortalBk1.png");
			addFile(images, "loginPortalBk2.png");
			addFile(images, "loginPortalBk3.png");
			addFile(images, "loginPortalBk4.png");
			addFile(images, "loginPortalBk5.png");
			MyAdapter adapter = new MyAdapter(this,images);
			viewPager.setAdapter(adapter);
			viewPager.setVisibility(View.VISIBLE);
			ImageView imageView = (ImageView)findViewById(R.id.welcome);
			Util.loadImg(this, imageView, "initPage.png");
			findViewById(R.id.item_next_layout).setVisibility(View.VISIBLE);
			View.OnClickListener onClickListener = new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.item_login:
						Intent intent = new Intent(WelcomeActivity.this,LoginActivity.class);
						// Request code 0 is handled in onActivityResult. Register uses 1, which
						// reaches only the default branch there, so returning from registration
						// leaves the user on this screen.
						startActivityForResult(intent, 0);
						break;
					case R.id.item_register:
						Intent registerIntent = new Intent(WelcomeActivity.this,RegisterActivity.class);
						startActivityForResult(registerIntent, 1);
						break;
					default:
						break;
					}
				}
			};
			findViewById(R.id.item_login).setOnClickListener(onClickListener);
			findViewById(R.id.item_register).setOnClickListener(onClickListener);
			viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int position) {
					if (pointList.size() > 0) {
						// The modulo keeps the index inside the dot count. With five pages and
						// five dots it maps one to one; for example, page 3 lights dot 3.
						setImageBackground(position % pointList.size());
					}
				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

				}

				@Override
				public void onPageScrollStateChanged(int state) {
				}
			});
			initPoint();
		}else{
			Intent intent = new Intent(WelcomeActivity.this,MainGroupActivity.class);
			startActivity(intent);
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:
				try {
					Intent intent = new Intent(WelcomeActivity.this,MainGroupActivity.class);
					startActivity(intent);
					finish();
				} catch (Exception e) {
				}
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Lights the dot at selectItems and dims every other dot; an index outside the list dims them
	 * all.
	 */
	private void setImageBackground(int selectItems) {
		for (int i = 0; i < pointList.size(); i++) {
			if (i == selectItems) {
				pointList.get(i).setBackgroundResource(
						R.drawable.page_indicator_focused);
			} else {
				pointList.get(i).setBackgroundResource(
						R.drawable.page_indicator_unfocused);
			}
		}
	}

	/**
	 * 初始化点
	 */
	private void initPoint() {
		// Clearing both the list and the layout first keeps a repeated call from adding duplicate
		// dots.
		pointList.clear();
		// Dots are 12 dp squares converted to pixels, while the 10 margins below are raw pixels.
		int w = (int) AbViewUtil.dip2px(getApplicationContext(), 12);
		ImageView iv = null;
		pointLayout.removeAllViews();
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(w, w));
		lp.leftMargin = 10;
		lp.rightMargin = 10;
		// Fixed at five to match the five images added in onCreate; changing the image count means
		// changing this too.
		for (int i = 0; i < 5; i++) {
			iv = new ImageView(this);
			iv.setBackgroundResource(R.drawable.page_indicator_unfocused);
			pointList.add(iv);
			pointLayout.addView(iv, lp);
		}
		// Marks the first page by hand, because onPageSelected does not fire for the starting
		// page.
		setImageBackground(0);
	}

	
	private void addFile(ArrayList<String> images,String fileName) {
		images.add(fileName);
	}
	
	class MyAdapter extends PagerAdapter{
		private Context context;
		private ViewPager.LayoutParams layoutParams;
		private ArrayList<String> images;

		public MyAdapter(Context context,ArrayList<String> images) {
			super();
			this.context = context;
			this.layoutParams = new ViewPager.LayoutParams();
			// Height is taken from screenWidth as well, so every page is a square as wide as the
			// screen.
			this.layoutParams.height = MyApplication.screenWidth;
			this.layoutParams.width = MyApplication.screenWidth;
			this.images = images;
		}
		

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The key object for a page is the view itself, as returned by instantiateItem.
			return view == object;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position,
				Object object) {
			container.removeView((View) object);
		}
		

		@Override
		public Object instantiateItem(View container, final int position) {
			// Inflated without a parent, then added at index 0 of the pager; an exception while
			// loading is printed and the view is still returned.
			View view = getLayoutInflater().inflate(R.layout.welcome_item, null);
			try {
				ImageView imageView = (ImageView)view.findViewById(R.id.item_img);
				Util.loadImg(WelcomeActivity.this, imageView,images.get(position));
				((ViewPager)container).addView(view, 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return view;
		}
		
		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager treat every page as changed and rebuild it whenever
			// the data set changes.
			return POSITION_NONE;
		}
		
	}

}
