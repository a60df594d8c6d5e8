/*
 * Hosts ReportContentFragment in the main area with a sliding menu behind it, and records the
 * screen size in MyApplication for other code. The menu opens only through code, such as toggle()
 * or closeMenu(), and isOpen follows its state through the open and close listeners. A local
 * broadcast registered in onCreate and removed in onDestroy makes the content fragment refresh by
 * calling its onResume.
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

import com.ab.util.AbAppUtil;
import com.ab.util.AbViewUtil;
import com.dallara.share.R;
import com.dallara.xiang.android.MyApplication;
import com.dallara.xiang.android.fragment.ReportContentFragment;
import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingFragmentActivity;

public class ReportActivity extends SlidingFragmentActivity {
	
	/**
	 * Menu width in dp; the behind offset is computed from it.
	 */
	public static final int MENU_WIDTH = 200;
	
	/**
	 * Set only by the menu's open and close listeners, and read by closeMenu.
	 */
	public boolean isOpen;
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("SlidingMenu Demo");
		//设置视图内容
		setContentView(R.layout.frame_content);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		MyApplication.screenHeight = dm.heightPixels;
		MyApplication.screenWidth = dm.widthPixels;
		//设置左视图
		setBehindContentView(R.layout.frame_menu);
		//实例化一个FragmentTransaction
		FragmentTransaction fragmentTransaction  = getSupportFragmentManager().beginTransaction();
		//设置要显示的View内容
		Fragment contentFragment = new ReportContentFragment();
		//用contentFragment替换R.id.content的内容
		fragmentTransaction.replace(R.id.content, contentFragment);
		//提交更改
		fragmentTransaction.commitAllowingStateLoss();
		
		//配置slidingmenu的样式
		SlidingMenu sm = getSlidingMenu();
		sm.setShadowWidth(50);
		sm.setShadowDrawable(R.drawable.shadow);
	    // The offset is screen width minus the menu width in pixels, so on a 1080 px screen where
	    // 200 dp is 600 px the offset is 480 and the menu shows 600 px.
	    sm.setBehindOffset((int)(MyApplication.screenWidth 
	    		- AbViewUtil.dip2px(getApplicationContext(), MENU_WIDTH)));
	    sm.setFadeDegree(0.35f);
	    // With TOUCHMODE_NONE, swiping the content does not open the menu.
	    sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
	    sm.setOnCloseListener(new SlidingMenu.OnCloseListener() {
			
			@Override
			public void onClose() {
				new AbAppUtil().closeSoftInput(ReportActivity.this);
				isOpen = false;
			}
		});
	    sm.setOnOpenListener(new SlidingMenu.OnOpenListener() {
			
			@Override
			public void onOpen() {
				isOpen = true;
			}
		});
	    // This receiver must be removed in onDestroy, which the code there does.
	    LocalBroadcastManager.getInstance(this).registerReceiver(refreshCartReceiver, new IntentFilter("com.dallara.xiang.android.activity.MainGroupActivity.cart"));
	}
    
    @Override
	protected void onDestroy() {
    	try {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshCartReceiver);
		} catch (Exception e) {}
		super.onDestroy();
	}
    
	@Override
    public void onBackPressed() 
    {
		try {
			super.onBackPressed();
		} catch (Exception e) {
			finish();
		}
    }
	
	/**
	 * 更新ui接收器
	 */
	private BroadcastReceiver refreshCartReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if (TextUtils.equals("com.dallara.xiang.android.activity.MainGroupActivity.cart", intent.getAction())) {
				try {
					Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content);
					// Calling onResume directly reruns the fragment's refresh code without a real
					// lifecycle change.
					fragment.onResume();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};
	
	public void closeMenu() {
		// toggle() flips the menu, so it is called only when the menu is open to avoid opening a
		// closed one.
		if (isOpen) {
			toggle();
		}
	}

	@Override
	protected void onResume() {
		System.out.println("onr");
		super.onResume();
	}
}
