/*
 * Logs in with a mobile number and password. checkData reads and validates both fields into
 * phoneStr and passwordStr, and sendLoginCommand then uses those fields to build the request, so
 * the two must run in that order. A successful response stores the user info in MyApplication,
 * saves the credentials in the "loginInfo" preferences and finishes with RESULT_OK. Other answers
 * and network errors show a toast. A progress dialog covers the request and is cleared in
 * onFinish.
 */
package com.dallara.xiang.android.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbAppUtil;
import com.ab.util.AbStrUtil;
import com.dallara.share.R;
import com.dallara.xiang.android.MyApplication;
import com.dallara.xiang.android.bean.ResponseBean;
import com.dallara.xiang.android.util.ProgressDialogUtils;
import com.dallara.xiang.android.util.ResultUtil;
import com.dallara.xiang.android.util.Util;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.net.URLEncoder;

public class LoginActivity extends BaseActivity {

	@ViewInject(R.id.login_mobile_phone)
	private EditText phoneView;

	@ViewInject(R.id.login_password)
	private EditText passwordView;

	/**
	 * Set by checkData from the trimmed field text, and read by sendLoginCommand and its callback.
	 */
	private String phoneStr;
	private String passwordStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		ViewUtils.inject(this);
		initMiddleTitle("登录");
	}

	@Override
	@OnClick({ R.id.login_btn, R.id.login_forget_password, R.id.left_title,R.id.content })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_title:
			finish();
			break;
		case R.id.login_btn:
			if (checkData()) {
				sendLoginCommand();
			}
			break;
		// Tapping the content area dismisses the soft keyboard.
		case R.id.content:
			new AbAppUtil().closeSoftInput(this);
			break;
		case R.id.login_forget_password:
			Intent intent = new Intent(this, ForgetPasswordActivity.class);
			startActivityForResult(intent, 0);
			break;
		default:
			break;
		}
		super.onClick(v);
	}

	private void sendLoginCommand() {
		// The password goes into the query string, so it must be URL-encoded
		String encodedPassword = passwordStr;
		try {
			encodedPassword = URLEncoder.encode(passwordStr, "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The phone number goes in unencoded, after it has already passed AbStrUtil.isMobileNo in
		// checkData.
		mAbHttpUtil.get(String.format("http://api.shop.example/ClientApi/dz/user.php?act=do_login&debug=true&api_version=1.0&username=%s&pwd=%s", phoneStr,
				encodedPassword), new AbStringHttpResponseListener() {

			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				// Any exception during parsing or saving is swallowed, so the screen stays open
				// with no message.
				try {
					if (ResultUtil.isSuccess(content)) {
						ResponseBean.UserInfoResponse res = new Gson()
								.fromJson(content,
										ResponseBean.UserInfoResponse.class);
						MyApplication.setUserInfo(res.info);
						setResult(RESULT_OK);
						SharedPreferences sp = getSharedPreferences("loginInfo", MODE_PRIVATE);
						// The password stored here is passwordStr as typed, not the URL-encoded
						// form sent in the request.
						sp.edit().putString("loginName", phoneStr).putString("loginPassword", passwordStr).commit();
						finish();
					} else {
						Util.showToast("用户名或密码错误");
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				Util.showToast(getString(R.string.net_error));
				super.onFailure(statusCode, content, error);
			}

			@Override
			public void onFinish() {
				ProgressDialogUtils.cleanAllProgressDialog();
				super.onFinish();
			}
		});
		// The dialog is shown after the request is queued, and onFinish clears every progress
		// dialog whether the request succeeded or failed.
		ProgressDialogUtils.showProgressDialog(LoginActivity.this, "登录中...");
	}

	/**
	 * Checks run in order: non-empty phone, mobile-number format, non-empty password, and the
	 * first failure shows a toast and stops. Because the values are trimmed, a password made only
	 * of spaces counts as empty.
	 */
	private boolean checkData() {
		phoneStr = getTextViewData(phoneView);
		passwordStr = getTextViewData(passwordView);
		if (phoneStr.length() == 0) {
			Util.showToast("请输入手机号码");
			return false;
		}
		if (!AbStrUtil.isMobileNo(phoneStr)) {
			Util.showToast("请输入正确的手机号码");
			return false;
		}
		if (passwordStr.length() == 0) {
			Util.showToast("请输入密码");
			return false;
		}
		return true;
	}

	/**
	 * Trims leading and trailing whitespace, so surrounding spaces never reach validation or the
	 * request.
	 */
	private String getTextViewData(TextView textView) {
		return textView.getText().toString().trim();
	}
}
