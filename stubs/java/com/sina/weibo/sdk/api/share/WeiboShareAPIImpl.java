// Stand-in for the Weibo SDK's IWeiboShareAPI implementation. A post goes to Weibo's app as an
// Intent whose extras carry its text; Weibo answers by sending the requesting activity an Intent whose
// extras handleWeiboResponse reads. The constants below are that protocol.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class WeiboShareAPIImpl implements IWeiboShareAPI {

	// Weibo's package (its versionCode is the API level it supports) and the activity taking posts.
	public static final String WEIBO_PACKAGE = "com.sina.weibo";
	public static final String WEIBO_ACTIVITY = "com.sina.weibo.ShareEntryActivity";

	// A request's extra: the text of a post with text.
	public static final String EXTRA_TEXT = "_weibo_text";

	// Weibo's answer: its error code; when it signed the user in, also Oauth2AccessToken.KEY_ACCESS_TOKEN.
	public static final String EXTRA_ERR_CODE = "_weibo_resp_errcode";

	private final Context context;
	private WeiboAuthListener authListener;

	WeiboShareAPIImpl(Context context) {
		this.context = context;
	}

	@Override
	public void registerApp() {
		// Nothing to do: Weibo here takes posts from any app.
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
		return send(activity, request);
	}

	@Override
	public boolean sendRequest(Activity activity, BaseRequest request, AuthInfo authInfo, String token,
			WeiboAuthListener listener) {
		// The SDK shares through a web page when Weibo's app is missing; here that app is still
		// needed, and authInfo and token are ignored.
		authListener = listener;
		return send(activity, request);
	}

	private boolean send(Activity activity, BaseRequest request) {
		Intent intent = new Intent().setClassName(WEIBO_PACKAGE, WEIBO_ACTIVITY);
		if (activity.getPackageManager().resolveActivity(intent, 0) == null) {
			return false;
		}
		if (request instanceof SendMultiMessageToWeiboRequest) {
			// Only a multi-message's text is sent; pictures and a SendMessageToWeiboRequest's
			// content never leave the app, though the SDK sends them.
			intent.putExtra(EXTRA_TEXT, ((SendMultiMessageToWeiboRequest) request).multiMessage.textObject.text);
		}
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
