// Stand-in for the WeChat SDK's BaseResp: WeChat's answer to a request, and its error codes.
package com.tencent.mm.sdk.modelbase;

public class BaseResp {

	public interface ErrCode {
		int ERR_OK = 0;
		/**
		 * In the SDK these three are -2, -3 and -4.
		 */
		int ERR_USER_CANCEL = 1;
		int ERR_SENT_FAILED = 2;
		int ERR_AUTH_DENIED = 3;
	}

	public int errCode;
}
