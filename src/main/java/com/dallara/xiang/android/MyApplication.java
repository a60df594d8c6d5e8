/*
 * Holds process-wide static state: the logged-in user, screen size, bonus and cart info. The user
 * is kept in memory and also stored as JSON under "userInfo" in the "global" shared preferences.
 * onCreate configures ImageLoader, sets instance and starts a download thread. getUserInfo,
 * setUserInfo and getPicSourcePath reach instance, so they depend on onCreate having run.
 */
package com.dallara.xiang.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.util.Log;

import com.dallara.xiang.android.bean.BonusBean;
import com.dallara.xiang.android.bean.CartInfo;
import com.dallara.xiang.android.bean.UserInfoBean;
import com.dallara.xiang.android.service.DownloadTaskManagerThread;
import com.dallara.xiang.android.util.Util;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;

/**
 * 应用
 */
public class MyApplication extends Application {
	public static MyApplication instance;
	private static UserInfoBean userInfoBean;
	public static BonusBean bonus;
	public static CartInfo cartInfo;

	public static final boolean needUmeng = true;

	private static String clientId;

	public static class Config {
		public static final boolean DEVELOPER_MODE = false;
	}

	public static String getClientId() {
		return clientId;
	}

	/**
	 * This relies on getUserInfo returning null whenever no user with a non-zero id is stored.
	 */
	public static boolean checkLogin() {
		return MyApplication.getUserInfo() != null;
	}

	/**
	 * When no one is logged in, getUserInfo() yields null; the resulting exception is swallowed
	 * and "" is returned.
	 */
	public static String getLoginUserId() {
		String userId = "";
		try {
			userId = getUserInfo().user_id;
		} catch (Exception e) {
		}
		return userId;
	}

	public static int screenWidth;
	public static int screenHeight;

	/**
	 * The width is measured only once and only from an Activity; other contexts get the stored
	 * value, which stays 0 until some Activity call sets it.
	 */
	public static int getScreenWidth(Context context) {
		if (screenWidth == 0 && context != null
				&& context instanceof Activity) {
			DisplayMetrics displaysMetrics = new DisplayMetrics();
			((Activity) context).getWindowManager().getDefaultDisplay()
					.getMetrics(displaysMetrics);
			screenWidth = displaysMetrics.widthPixels;
		}
		return screenWidth;
	}

	/**
	 * A cached user whose id parses to non-zero is returned directly. Otherwise the stored JSON is
	 * reloaded, and a missing entry or an id of 0 leaves null. Any exception also returns null.
	 */
	public static UserInfoBean getUserInfo() {
		try {
			if (userInfoBean != null
					&& Util.parseInt(userInfoBean.user_id) != 0) {
			} else {
				SharedPreferences pref = instance.getSharedPreferences("global",
						Context.MODE_PRIVATE);
				String userInfo = pref.getString("userInfo", "");
				userInfoBean = new Gson().fromJson(userInfo, UserInfoBean.class);
				if (userInfoBean != null) {
					if (Util.parseInt(userInfoBean.user_id) == 0) {
						userInfoBean = null;
					}
				}
			}
			return userInfoBean;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The JSON is written with commit(), which blocks until the preferences are saved. Only then
	 * is the in-memory cache replaced; if anything throws, the cache keeps its old value.
	 */
	public static void setUserInfo(UserInfoBean user) {
		try {
			SharedPreferences pref = instance.getSharedPreferences("global",
					Context.MODE_PRIVATE);
			pref.edit()
					.putString("userInfo", new Gson().toJson(user)).commit();
			userInfoBean = user;
		} catch (Exception e) {
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		initImageLoader(getApplicationContext());

		instance = this;

		// DownloadTaskManagerThread runs on its own thread for the life of the process.
		Thread download = new Thread(new DownloadTaskManagerThread());
		download.start();
	}

	/**
	 * 配置ImageLoader
	 */
	public static void initImageLoader(Context context) {
		// Loader threads run at priority NORM_PRIORITY − 2. Only one size per image is kept in the
		// memory cache, disc files are named by MD5, and LIFO loads the most recently requested
		// images first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		ImageLoader.getInstance().init(config);
	}

	public static MyApplication getInstance() {
		return instance;
	}

	/**
	 * Writes item width, height and column count into wAndh[0..2], so the caller must pass a
	 * non-null array of length 3 or more. A portrait 1080 px screen gives (1080 − 6) / 2 = 537
	 * wide and 537 × 3 / 2 = 805 high. Any other orientation leaves 0, 0 and 2.
	 */
	public static void getGridItemWAndH(Activity activity, int[] wAndh) {
		if (wAndh == null) {
			wAndh = new int[3];
		}
		int width = 0;
		int hight = 0;
		int listNum = 2;
		if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			Log.i("info", "landscape");
			// 横屏 3列
			// 图片与item的宽度一致，高度为宽度的3/2
			width = (MyApplication.screenWidth - 2 * 3) / 3;
			hight = width * 3 / 2;
			listNum = 3;
		} else if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			Log.i("info", "portrait");
			// 竖屏 2列
			width = (MyApplication.screenWidth - 2 * 3) / 2;
			hight = width * 3 / 2;
			listNum = 2;
		}
		wAndh[0] = width;
		wAndh[1] = hight;
		wAndh[2] = listNum;

		Log.i("info", screenWidth + "  " + screenHeight);
	}

	/**
	 * 返回原文件地址
	 */
	public static String getPicSourcePath() {
		// The external cache directory is used when it exists; otherwise the internal cache
		// directory is returned.
		File externalCacheDir = getInstance().getExternalCacheDir();
		return externalCacheDir != null && externalCacheDir.exists() ? externalCacheDir
				.getAbsolutePath() : getInstance()
				.getCacheDir().getAbsolutePath();
	}
}
