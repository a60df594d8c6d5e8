/*
 * Receives WeChat callbacks after a login or share started elsewhere in the app, then closes
 * itself. onCreate hands the launching intent to the WeChat API object, which calls back onReq for
 * requests coming from WeChat and onResp for results. onResp tells a login from a share by
 * comparing the state extra with LOGIN_STATE. A successful login's code is broadcast locally to
 * BaseActivity.WX_LOGIN_ACTION receivers, while a share result is left in the static
 * shareIsSuccess flag for other screens to read.
 */
package com.dallara.share.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.dallara.xiang.android.activity.BaseActivity;
import com.dallara.xiang.android.activity.MainGroupActivity;
import com.dallara.xiang.android.util.Util;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Wx 微信私信分享/登陆回调界面
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	/**
	 * Must match the state sent with the login request; any other or missing state makes onResp
	 * treat the response as a share result.
	 */
	public static final String LOGIN_STATE = "dallara_wechat_logon_1290234";
    private IWXAPI api;
    /**
     * Static so it outlives this short-lived activity; it holds only the result of the latest
     * share response.
     */
    public static boolean shareIsSuccess = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        // Only request type 4 is handled; any other request type is ignored here.
        switch (req.getType()) {
        case 4: // message sent from WeChat to the app
            Intent intent = new Intent(this, MainGroupActivity.class);
            // The launching intent's extras, including the WeChat message data, are copied so the
            // main screen can read them.
            intent.putExtras(getIntent());
            startActivity(intent);
            finish();
            break;
        default:
            break;
        }
    }
    
    @Override
    public void onResp(BaseResp resp) {
        if (TextUtils.equals(getIntent().getExtras().getString("_wxapi_sendauth_resp_state"), LOGIN_STATE)) {
            switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                String code = getIntent().getExtras().getString("_wxapi_sendauth_resp_token");
                Intent intent = new Intent(BaseActivity.WX_LOGIN_ACTION);
                // Sent within this app only (LocalBroadcastManager), so no other app gets the auth code.
                intent.setPackage(getPackageName());
                intent.putExtra("code", code);
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                Util.showToast("登录成功");
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Util.showToast("登录取消");
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                Util.showToast("登录拒绝");
                break;
            }
        } else {
            // Reset first so that a cancel, a failure, a denial or an unlisted error code all
            // leave it false.
            shareIsSuccess = false;
            switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                shareIsSuccess = true;
                Util.showToast("分享成功");
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Util.showToast("分享取消");
                break;
            // A failed send shows no toast.
            case BaseResp.ErrCode.ERR_SENT_FAILED:
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                Util.showToast("分享拒绝");
                break;
            }
        }
        // Runs for every response, login or share, so this screen never stays visible.
        finish();
    }
}
