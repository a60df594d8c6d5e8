// Stand-in for the WeChat SDK's BaseReq: a request between the app and WeChat.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

	public String transaction;

	public abstract int getType();
}
