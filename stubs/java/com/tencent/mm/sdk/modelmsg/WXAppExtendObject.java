// Stand-in for the WeChat SDK's WXAppExtendObject: a message that opens the app with its extInfo.
package com.tencent.mm.sdk.modelmsg;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {

	public String extInfo;
	public String filePath;
}
