// Stand-in for the Weibo SDK's IWeiboShareAPI implementation. A post goes to Weibo's app as an
// Intent whose extras carry it; Weibo answers by sending the requesting activity an Intent whose
// extras handleWeiboResponse reads. The constants below are that protocol.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class WeiboShareAPIImpl implements IWeiboShareAPI {

	// Weibo's package (its versionCode is the API level it supports) and the activity taking posts.
	public static final String WEIBO_PACKAGE = "com.sina.weibo";
	public static final String WEIBO_ACTIVITY = "com.sina.weibo.ShareEntryActivity";

	// A request's extras.
	public static final String EXTRA_APP_PACKAGE = "_weibo_app_package";
	public static final String EXTRA_APP_ACTIVITY = "_weibo_app_activity";
	public static final String EXTRA_APP_KEY = "_weibo_app_key";
	public static final String EXTRA_TRANSACTION = "_weibo_transaction";
	public static final String EXTRA_TEXT = "_weibo_text";
	public static final String EXTRA_IMAGE_TITLE = "_weibo_image_title";
	public static final String EXTRA_IMAGE_PATH = "_weibo_image_path";
	public static final String EXTRA_IMAGE = "_weibo_image";
	public static final String EXTRA_TOKEN = "_weibo_token";
	public static final String EXTRA_REDIRECT_URL = "_weibo_redirect_url";
	public static final String EXTRA_SCOPE = "_weibo_scope";

	// Weibo's answer: its error code; when it signed the user in, also Oauth2AccessToken.KEY_ACCESS_TOKEN.
	public static final String EXTRA_ERR_CODE = "_weibo_resp_errcode";

	private final Context context;
	private final String appKey;
	private WeiboAuthListener authListener;

	WeiboShareAPIImpl(Context context, String appKey) {
		this.context = context;
		this.appKey = appKey;
	}

	@Override
	public void registerApp() {
		// Nothing to do: each request carries the app key.
	}

	@Override
	public boolean isWeiboAppInstalled() {
		return getWeiboAppSupportAPI() != -1;
	}

	@Override
	public boolean isWeiboAppSupportAPI() {
		return getWeiboAppSupportAPI() > 0;
	}

	@Override
	public int getWeiboAppSupportAPI() {
		try {
			return context.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return -1;
		}
	}

	@Override
	public boolean sendRequest(Activity activity, BaseRequest request) {
		return send(activity, request, new Intent());
	}

	@Override
	public boolean sendRequest(Activity activity, BaseRequest request, AuthInfo authInfo, String token,
			WeiboAuthListener listener) {
		authListener = listener;
		Intent intent = new Intent();
		intent.putExtra(EXTRA_TOKEN, token);
		intent.putExtra(EXTRA_REDIRECT_URL, authInfo.redirectUrl);
		intent.putExtra(EXTRA_SCOPE, authInfo.scope);
		return send(activity, request, intent);
	}

	private boolean send(Activity activity, BaseRequest request, Intent intent) {
		intent.setClassName(WEIBO_PACKAGE, WEIBO_ACTIVITY);
		if (activity.getPackageManager().resolveActivity(intent, 0) == null) {
			return false;
		}
		intent.putExtra(EXTRA_APP_PACKAGE, activity.getPackageName());
		intent.putExtra(EXTRA_APP_ACTIVITY, activity.getClass().getName());
		intent.putExtra(EXTRA_APP_KEY, appKey);
		intent.putExtra(EXTRA_TRANSACTION, request.transaction);
		ImageObject image;
		if (request instanceof SendMultiMessageToWeiboRequest) {
			WeiboMultiMessage message = ((SendMultiMessageToWeiboRequest) request).multiMessage;
			intent.putExtra(EXTRA_TEXT, message.textObject.text);
			image = message.imageObject;
		} else {
			image = ((SendMessageToWeiboRequest) request).message.mediaObject;
		}
		intent.putExtra(EXTRA_IMAGE_TITLE, image.title);
		intent.putExtra(EXTRA_IMAGE_PATH, image.imagePath);
		intent.putExtra(EXTRA_IMAGE, image.bitmap);
		activity.startActivity(intent);
		return true;
	}

	@Override
	public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
		Bundle extras = intent.getExtras();
		if (extras == null || !extras.containsKey(EXTRA_ERR_CODE)) {
			return false;
		}
		if (authListener != null && extras.containsKey(Oauth2AccessToken.KEY_ACCESS_TOKEN)) {
			authListener.onComplete(extras);
		}
		BaseResponse response = new BaseResponse();
		response.errCode = extras.getInt(EXTRA_ERR_CODE);
		handler.onResponse(response);
		return true;
	}
}
