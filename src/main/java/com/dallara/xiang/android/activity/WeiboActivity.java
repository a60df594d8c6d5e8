/*
 * Shares text and an image to the Weibo client through the Weibo share SDK, using the thumb, title
 * and text extras, and reports the outcome to the caller. onCreate registers the app, handles any
 * response carried in the launching intent, then calls share. The image comes from the ImageLoader
 * memory cache, found by matching the thumb string against cache keys. The client sends its result
 * back through onNewIntent to onResponse, which shows a toast, sets the result and finishes.
 */
package com.dallara.xiang.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.Toast;

import com.dallara.xiang.android.util.AccessTokenKeeper;
import com.dallara.xiang.android.util.Util;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.constant.WBConstants;
import com.sina.weibo.sdk.exception.WeiboException;

import java.util.Collection;

public class WeiboActivity extends BaseActivity implements IWeiboHandler.Response{
	
	private IWeiboShareAPI mWeiboShareAPI = null; 
	private String thumb;
	private String text;
	private String title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		createProgressBar();
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
		mWeiboShareAPI.registerApp();
		// Processes a share result when the activity is started by the client's callback intent.
		mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
		thumb = getIntent().getStringExtra("thumb");
		title = getIntent().getStringExtra("title");
		text = getIntent().getStringExtra("text");
		share();
	}
	
	private void share(){
		// Both checks finish without setResult, so the caller gets RESULT_CANCELED with no data
		// and onResponse never runs.
		if(!mWeiboShareAPI.isWeiboAppInstalled()){
			Util.showToast("请安装微博客户端");
			finish();
			return;
		}
		if (!mWeiboShareAPI.isWeiboAppSupportAPI()) {
			Util.showToast("微博客户端不支持SDK分享或微博客户端未安装或微博客户端是非官方版本。");
			finish();
			return;
		}

		// Clients reporting API level 10351 or higher get text and image together in a
		// multi-message request; lower levels take the single-message path below.
		if (mWeiboShareAPI.getWeiboAppSupportAPI() >= 10351) {
			WeiboMultiMessage weiboMessage = new WeiboMultiMessage();// 初始化微博的分享消息
			TextObject textObject = new TextObject();  
	        textObject.text = text;  
	        weiboMessage.textObject = textObject;
	        
	        weiboMessage.imageObject = getImageObj();

	        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
	        // The current time in milliseconds serves as the transaction id of the request.
	        request.transaction = String.valueOf(System.currentTimeMillis());
	        request.multiMessage = weiboMessage;
	        AuthInfo authInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "http://www.sina.com", "");
	        Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(this);
	        // Falls back to an empty token when no stored token exists.
	        String token = "";
	        if (accessToken != null) {
	        	token = accessToken.getToken();
	        }
	        mWeiboShareAPI.sendRequest(this, request, authInfo, token, new WeiboAuthListener() {
	        	
				@Override
				public void onWeiboException( WeiboException e ) {
				}
				
				@Override
				public void onComplete( Bundle bundle ) {
					// Saves the token from the authorization result so that readAccessToken
					// returns it on later shares.
					Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
					AccessTokenKeeper.writeAccessToken(WeiboActivity.this, newToken);
					Toast.makeText(WeiboActivity.this, "onAuthorizeComplete token = " + newToken.getToken(), Toast.LENGTH_SHORT).show();
				}
				
				@Override
				public void onCancel() {
				}
			});
		} else {
			// The single-message path sends only the image; the text extra is not included.
			WeiboMessage weiboMessage = new WeiboMessage();
			weiboMessage.mediaObject = getImageObj();
			SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
			request.transaction = String.valueOf(System.currentTimeMillis());
			request.message = weiboMessage;
			mWeiboShareAPI.sendRequest(this, request);
		}	
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Delivers the client's result here when this activity is already running and receives a
		// new intent.
		mWeiboShareAPI.handleWeiboResponse(intent, this);
	}
	
	private ImageObject getImageObj(){
		ImageObject imageObject = new ImageObject();
		Bitmap bmp = null;
		// The first cache key containing thumb wins; if none matches, bmp stays null and the image
		// object gets no bitmap.
		Collection<String> keys = ImageLoader.getInstance().getMemoryCache().keys();
		for(String key : keys){
			if(key.contains(thumb)){
				bmp = ImageLoader.getInstance().getMemoryCache().get(key);
				break;
			}
		}
		imageObject.setImageObject(bmp);
		imageObject.title = title;
		return imageObject;
	}

	@Override
	public void onResponse(BaseResponse baseResp) {
		
		Intent intent = new Intent();
		
		// Any other error code skips the toasts but still sets a result and finishes.
		switch (baseResp.errCode) {
		case WBConstants.ErrorCode.ERR_OK:
			Util.showToast("分享成功");
			// Only a success adds isSuccess=true. Cancel and failure also return RESULT_OK but
			// without the extra, so callers must read the extra, not the result code.
			intent.putExtra("isSuccess", true);
			break;
		case WBConstants.ErrorCode.ERR_CANCEL:
			Util.showToast("分享取消");
			break;
		case WBConstants.ErrorCode.ERR_FAIL:
			Util.showToast("分享失败");
			break;
		}
		setResult(RESULT_OK, intent);
		finish();
	}

}
