// Stand-in for the Weibo SDK's WeiboMessage: a post with one picture.
package com.sina.weibo.sdk.api;

public class WeiboMessage {

	public ImageObject mediaObject;
}
