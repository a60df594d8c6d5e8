// Stand-in for the WeChat SDK's IWXAPI implementation. A request goes to WeChat's app as an Intent
// whose extras carry its sign-in state, or its message's scene, title and link or picture; WeChat answers by starting the app's WXEntryActivity with extras
// that handleIntent reads. The constants below are that protocol.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

public class WXApiImpl implements IWXAPI {

	// WeChat's package and the activity in it that takes requests.
	public static final String WECHAT_PACKAGE = "com.tencent.mm";
	public static final String WECHAT_ACTIVITY = "com.tencent.mm.ApiEntryActivity";

	// A request's extras.
	public static final String EXTRA_AUTH_STATE = "_wxapi_sendauth_req_state";
	public static final String EXTRA_SCENE = "_wxapi_sendmessagetowx_req_scene";
	public static final String EXTRA_TITLE = "_wxmediamessage_title";
	public static final String EXTRA_WEBPAGE_URL = "_wxwebpageobject_webpageUrl";
	public static final String EXTRA_IMAGE_URL = "_wximageobject_imageUrl";

	// WeChat's answer: an error code makes a response (sign-in answers add state and code);
	// without one, EXTRA_TYPE makes a request from WeChat (4: a message shown, with EXTRA_EXT_INFO).
	public static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
	public static final String EXTRA_AUTH_RESP_STATE = "_wxapi_sendauth_resp_state";
	public static final String EXTRA_AUTH_RESP_TOKEN = "_wxapi_sendauth_resp_token";
	public static final String EXTRA_TYPE = "_wxapi_basereq_type";
	public static final String EXTRA_EXT_INFO = "_wxappextendobject_extInfo";

	private final Context context;

	WXApiImpl(Context context) {
		this.context = context;
	}

	@Override
	public void registerApp(String appId) {
		// Nothing to do: WeChat here takes requests from any app.
	}

	@Override
	public boolean isWXAppInstalled() {
		try {
			context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	@Override
	public boolean sendReq(BaseReq req) {
		Intent intent = new Intent().setClassName(WECHAT_PACKAGE, WECHAT_ACTIVITY);
		// Nothing calls checkArgs here, whereas the SDK's sendReq returns false for a request that
		// fails it.
		if (context.getPackageManager().resolveActivity(intent, 0) == null) {
			return false;
		}
		if (req instanceof SendAuth.Req) {
			intent.putExtra(EXTRA_AUTH_STATE, ((SendAuth.Req) req).state);
		} else if (req instanceof SendMessageToWX.Req) {
			WXMediaMessage message = ((SendMessageToWX.Req) req).message;
			intent.putExtra(EXTRA_SCENE, ((SendMessageToWX.Req) req).scene);
			intent.putExtra(EXTRA_TITLE, message.title);
			if (message.mediaObject instanceof WXWebpageObject) {
				intent.putExtra(EXTRA_WEBPAGE_URL, ((WXWebpageObject) message.mediaObject).webpageUrl);
			} else if (message.mediaObject instanceof WXImageObject) {
				intent.putExtra(EXTRA_IMAGE_URL, ((WXImageObject) message.mediaObject).imageUrl);
			}
		}
		context.startActivity(intent);
		return true;
	}

	@Override
	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		Bundle extras = intent.getExtras();
		if (extras == null) {
			return false;
		}
		if (extras.containsKey(EXTRA_ERR_CODE)) {
			// Always a plain BaseResp with only errCode: the state and token extras are not read,
			// unlike the SDK, which answers a sign-in with a SendAuth.Resp carrying them.
			BaseResp resp = new BaseResp();
			resp.errCode = extras.getInt(EXTRA_ERR_CODE);
			handler.onResp(resp);
			return true;
		}
		if (extras.containsKey(EXTRA_TYPE)) {
			final int type = extras.getInt(EXTRA_TYPE);
			// Only the type is carried and EXTRA_EXT_INFO is not read, whereas the SDK hands over
			// a type 4 request as a ShowMessageFromWX.Req with its message.
			handler.onReq(new BaseReq() {
				@Override
				public int getType() {
					return type;
				}
			});
			return true;
		}
		return false;
	}
}
