// Stand-in for the WeChat SDK's WXAPIFactory: makes the API object the app talks to WeChat through.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId) {
		// Ignores appId, which the SDK's object keeps.
		return new WXApiImpl(context);
	}

	// The callers pass false; the stand-in checks nothing.
	public static IWXAPI createWXAPI(Context context, String appId, boolean check) {
		return createWXAPI(context, appId);
	}
}
