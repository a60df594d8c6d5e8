// Stand-in for the Weibo SDK's IWeiboHandler: where Weibo's answers are delivered.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

	interface Response {
		void onResponse(BaseResponse response);
	}
}
