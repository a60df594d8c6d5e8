/*
 * Entry screen for a user who is not logged in, offering close, login, registration and a login
 * through loginWithWeixin. The latter path completes when a local broadcast with WX_LOGIN_ACTION
 * arrives carrying a "code" extra, which goes to wxLogin, and this screen finishes in its
 * callback. Login and registration are started for a result, and a successful login is passed back
 * to this screen's caller as RESULT_OK.
 */
package com.dallara.xiang.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.dallara.share.R;
import com.dallara.xiang.android.util.Util;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class UnLoginActivity extends BaseActivity {
    @ViewInject(R.id.background)    private ImageView mBackground;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unlogin);
        ViewUtils.inject(this);

        Util.loadImg(this, mBackground);

        createProgressBar();
        // Registered here and unregistered in onDestroy, so the receiver only lives as long as
        // this activity.
        LocalBroadcastManager.getInstance(this).registerReceiver(wxLoginBroadcast, new IntentFilter(WX_LOGIN_ACTION));
    }


    protected BroadcastReceiver wxLoginBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reacts only to the login action, and hands its "code" extra to wxLogin.
            if(TextUtils.equals(WX_LOGIN_ACTION, intent.getAction())) {
                String code = intent.getStringExtra("code");
                wxLogin(code, new BaseActivity.Callback() {
                    @Override
                    public void callback() {
                        finish();
                    }
                });
            }
        }
    };

    @Override
    protected void onDestroy() {
        if(wxLoginBroadcast != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(wxLoginBroadcast);
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 0 is the login screen: its RESULT_OK is passed on and this screen closes.
        // Request 1 is registration: if it returns with "toLogin" set, the login screen opens
        // under request 0, so its result takes the same path.
        if(resultCode == RESULT_OK)
            switch (requestCode) {
                case 0:
                    setResult(RESULT_OK);
                    finish();
                    break;
                case 1:
                    if(data.getBooleanExtra("toLogin", false))
                        startActivityForResult(new Intent(this, LoginActivity.class), 0);
                    break;
            }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @OnClick({R.id.close, R.id.to_login, R.id.to_register, R.id.to_login_with_wx})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                finish();
                break;
            case R.id.to_register:
                startActivityForResult(new Intent(this, RegisterActivity.class), 1);
                break;
            case R.id.to_login:
                startActivityForResult(new Intent(this, LoginActivity.class), 0);
                break;
            case R.id.to_login_with_wx:
                loginWithWeixin();
                break;
        }
        super.onClick(v);
    }


}
