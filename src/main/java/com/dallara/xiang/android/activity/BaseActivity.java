/*
 * A base Activity that sets up a shared AbHttpUtil in onCreate and reports resume and pause to
 * Umeng analytics. It also provides title-bar setup from fixed view ids, a progress indicator, a
 * click throttle and a WeChat login flow. loginWithWeixin sends the auth request, and wxLogin then
 * trades the returned code with the server, stores the user and runs a callback. Subclasses must
 * call createProgressBar before wxLogin or any code that reads mProgressBar.
 */
package com.dallara.xiang.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.dallara.share.R;
import com.dallara.xiang.android.MyApplication;
import com.dallara.xiang.android.bean.ResponseBean;
import com.dallara.xiang.android.util.ProgressDialogUtils;
import com.dallara.xiang.android.util.Util;
import com.google.gson.Gson;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class BaseActivity extends Activity implements View.OnClickListener {

    /**
     * Time of the last click canAccept let through, in milliseconds since the epoch.
     */
    protected long clickTime;
    protected AbHttpUtil mAbHttpUtil;
    protected View mProgressBar;
    protected IWXAPI mWeixinAPI;

    protected ImageView mLeftTitle;
    protected View mRightTitle;
    protected TextView mLeftText, mMiddleTitle;
    public static final String WX_LOGIN_ACTION = "com.dallara.fulicenter.wxlogin";
    protected static final int THUMB_SIZE = 120;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAbHttpUtil = AbHttpUtil.getInstance(this);
    }

    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }


    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    protected void createProgressBar() {
        mProgressBar = ProgressDialogUtils.createActivityIndicator(this);
        mProgressBar.setVisibility(View.GONE);
    }

    /**
     * Only accepted clicks reset the timer. Example: a click accepted at t=0 makes a call at 600
     * return false, while a call at 1200 returns true and moves clickTime to 1200.
     */
    protected boolean canClick() {
        if (System.currentTimeMillis() - clickTime < 1000) {
            return false;
        }
        clickTime = System.currentTimeMillis();
        return true;
    }


    /**
     * Casts left_title to ImageView, while initLeftTitleText casts the same id to TextView. A
     * layout therefore fits only the method that matches its view type.
     */
    protected void initLeftTitle(int drawableId) {
        mLeftTitle = (ImageView) findViewById(R.id.left_title);
        mLeftTitle.setImageResource(drawableId);
        mLeftTitle.setOnClickListener(this);
    }

    protected void initRightTitle(int drawableId) {
        mRightTitle = findViewById(R.id.right_title);
        mRightTitle.setBackgroundResource(drawableId);
        mRightTitle.setOnClickListener(this);
    }

    protected void initLeftTitleText(String leftTitle) {
        mLeftText = (TextView) findViewById(R.id.left_title);
        mLeftText.setText(leftTitle);
    }

    protected void initMiddleTitle(String middleTitle) {
        mMiddleTitle = (TextView) findViewById(R.id.middle_title);
        mMiddleTitle.setText(middleTitle);
    }

    /**
     * A resource id of zero or below skips that side. The middle title is always set.
     */
    protected void initTitle(int leftResId, String middleTitle, int rightResId) {
        if (leftResId > 0)
            this.initLeftTitle(leftResId);
        if (rightResId > 0)
            this.initRightTitle(rightResId);
        this.initMiddleTitle(middleTitle);
    }

    /**
     * Empty by default. Title views wired here send their clicks to a subclass's override.
     */
    @Override
    public void onClick(View v) {

    }


    /**
     * Shows mProgressBar immediately, so it must already exist. On result "success" the user is
     * parsed, stored app-wide, saved to the private "loginInfo" preferences and the callback runs.
     * The server's msg is shown either way, and parse errors are ignored.
     */
    protected void wxLogin(String code, final Callback callback) {
        mProgressBar
                .setVisibility(View.VISIBLE);
        mAbHttpUtil.get(String.format("http://api.shop.example/ClientApi/dz/user.php?act=wx_login&debug=true&api_version=1.0&code=%s", code), new AbStringHttpResponseListener() {

            @Override
            public void onSuccess(int statusCode, String content) {

                try {
                    JSONObject jsonObject = new JSONObject(content);
                    if (TextUtils.equals(jsonObject.getString("result"), "success")) {
                        ResponseBean.UserInfoResponse resInfo =
                                new Gson().fromJson(content,
                                        ResponseBean.UserInfoResponse.class);
                        MyApplication.setUserInfo(resInfo.info);

                        SharedPreferences sp = getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
                        sp.edit().putString("loginName", resInfo.info.user_name)
                                .putString("loginPassword", resInfo.info.password).commit();

                        callback.callback();
                    }
                    Util.showToast(jsonObject.getString("msg"));


                } catch (Exception e) {
                }

                super.onSuccess(statusCode, content);
            }

            @Override
            public void onFinish() {
                mProgressBar.setVisibility(View.GONE);
                super.onFinish();
            }
        });
    }


    protected void loginWithWeixin() {

        // Created once and reused on later login attempts.
        if (mWeixinAPI == null) {
            mWeixinAPI = WXAPIFactory.createWXAPI(this,
                    "YOUR_WEIXIN_APP_ID", false);
        }

        if (!mWeixinAPI.isWXAppInstalled()) {
            Util.showToast("请安装微信后再登录！");
        } else {
            // 将该app注册到微信
            mWeixinAPI.registerApp("YOUR_WEIXIN_APP_ID");

            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "dallara_wechat_logon_1290234";
            mWeixinAPI.sendReq(req);
        }
    }

    /**
     * Runs only after wxLogin gets a "success" result and has stored the user.
     */
    public interface Callback {
        void callback();
    }
}
