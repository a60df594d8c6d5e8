// Stand-in for the Weibo SDK's WeiboShareSDK: makes the API object the app talks to Weibo through.
package com.sina.weibo.sdk.api.share;

import android.content.Context;

public class WeiboShareSDK {

	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		// appKey is ignored here.
		return new WeiboShareAPIImpl(context);
	}
}
