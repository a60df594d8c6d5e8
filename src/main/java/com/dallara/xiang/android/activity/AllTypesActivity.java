/*
 * Hosts a SelectionFragment as the main content with a GoodsMenuFragment in a sliding menu behind
 * it. Records the screen size in MyApplication for other code to use. Forwards cart broadcasts and
 * activity results to whichever fragment currently fills the content container. On resume it
 * refreshes that page's share count whenever WXEntryActivity reports a successful share.
 */
package com.dallara.xiang.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.ab.util.AbViewUtil;
import com.dallara.share.R;
import com.dallara.share.wxapi.WXEntryActivity;
import com.dallara.xiang.android.MyApplication;
import com.dallara.xiang.android.fragment.ContentFragment;
import com.dallara.xiang.android.fragment.GoodsMenuFragment;
import com.dallara.xiang.android.fragment.SelectionFragment;
import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingFragmentActivity;

public class AllTypesActivity extends SlidingFragmentActivity{
	/**
	 * The visible width of the menu in dp.
	 */
	public static final int MENU_WIDTH = 160;
	private SelectionFragment contentFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("SlidingMenu Demo");
		setContentView(R.layout.frame_content);

		DisplayMetrics dm = new DisplayMetrics();      
	    getWindowManager().getDefaultDisplay().getMetrics(dm);        
		// Stored before setBehindOffset below, which reads screenWidth.
		MyApplication.screenHeight = dm.heightPixels;
		MyApplication.screenWidth = dm.widthPixels;
		
		// 设置左边（一般就是选择栏目等）的布局
		setBehindContentView(R.layout.frame_menu);
		FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
		GoodsMenuFragment goodsMenuFragment = new GoodsMenuFragment();
		trans.replace(R.id.menu, goodsMenuFragment);
		
		contentFragment = new SelectionFragment();
		trans.replace(R.id.content, contentFragment);
		// Allows the commit even if the state has already been saved.
		trans.commitAllowingStateLoss();
		// 个性化滑动菜单
		SlidingMenu sm = getSlidingMenu();
		sm.setShadowWidth(50);
		sm.setShadowDrawable(R.drawable.shadow);
		// The offset is the part of the content left showing, so the menu shows exactly MENU_WIDTH
		// dp. On a 1080 px screen at density 3, the menu is 480 px and the offset is 600.
		sm.setBehindOffset((int)(MyApplication.screenWidth - AbViewUtil.dip2px(getApplicationContext(), MENU_WIDTH)));
		sm.setFadeDegree(0.35f);
		// The menu opens only by a drag from the screen edge, not from anywhere on the content.
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		
		// Registered here and removed in onDestroy.
		LocalBroadcastManager.getInstance(this).registerReceiver(
				refreshCartReceiver,
				new IntentFilter(
						"com.dallara.xiang.android.activity.MainGroupActivity.cart"));
	}

	@Override
	public void onBackPressed() {
		try {
			// If the fragment manager throws while popping, the activity simply finishes.
			super.onBackPressed();
		} catch (Exception e) {
			finish();
		}
	}
	
	// Row adapters start the Weibo share from this activity; the content page counts its result.
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		getSupportFragmentManager().findFragmentById(R.id.content).onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		try {
			// Wrapped so that teardown continues even if unregistering throws.
			LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshCartReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	/**------------------------------------  购物车   ----------------------------*/
	// 更新购物车
	private BroadcastReceiver refreshCartReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (TextUtils
					.equals(
							"com.dallara.xiang.android.activity.MainGroupActivity.cart",
							intent.getAction())) {
				try {
					Fragment fragment = getSupportFragmentManager()
							.findFragmentById(R.id.content);
					// Calling onResume directly reruns the content fragment's refresh logic
					// without a lifecycle change.
					fragment.onResume();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	};
	
	@Override
	protected void onResume() {
		// 分享成功后刷新当前内容页的分享数
		if (WXEntryActivity.shareIsSuccess) {
			try {
				// With back-stack entries, the visible page is found by the ContentFragment
				// class-name tag; otherwise it is the initial SelectionFragment. A failed cast or
				// a null lookup is caught below.
				if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
					ContentFragment fragment = (ContentFragment) (getSupportFragmentManager()
							.findFragmentByTag(ContentFragment.class.getName()));
					fragment.refreshShareCount();
				} else {
					contentFragment.refreshShareCount();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.onResume();
	}
}
