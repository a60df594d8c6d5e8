/*
 * Handles sign-up from a phone number, a password typed twice, a code and an agreement checkbox.
 * checkData reads and checks the fields and caches them in fields that sendRegisterCommand then
 * uses. Sending makes two chained requests: the register call, and then, using its session id, a
 * request that sends an SMS code, after which VerificationActivity is opened for a result. Any OK
 * result from that screen moves on to ExtraProfileActivity and closes this one.
 */
package com.dallara.xiang.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbAppUtil;
import com.dallara.share.R;
import com.dallara.xiang.android.util.Util;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {
	
	@ViewInject(R.id.register_mobile_phone)
	private EditText phoneView;
	
	@ViewInject(R.id.register_password)
	private EditText passwordView;
	
	@ViewInject(R.id.register_password_again)
	private EditText passwordAgainView;
	
	@ViewInject(R.id.register_password_code)
	private EditText codeView;

	@ViewInject(R.id.user_agreement_checkbox)
	private CheckBox checkboxView;
	
	/**
	 * Filled by checkData and read by sendRegisterCommand and its callbacks, so checkData must run
	 * first.
	 */
	private String phoneStr;
	
	private String passwordStr;
	
	private String codeStr;
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
	    ViewUtils.inject(this);
	    initMiddleTitle("注册");
		createProgressBar();
	}
	
	@Override
	@OnClick({R.id.register_btn,  R.id.left_title, R.id.register_content, R.id.user_agreement})
	public void onClick(View v) {
		// Clicks are handled only when the inherited canClick() allows it; super.onClick still
		// runs either way.
		if (canClick()) {
			switch (v.getId()) {
			case R.id.register_content:
				new AbAppUtil().closeSoftInput(this);
				break;
				
			case R.id.user_agreement:
				Intent intent = new Intent(this, AgreementActivity.class);
				startActivity(intent);
				break;
				
			case R.id.left_title:
				finish();
				break;
				
			case R.id.register_btn:
				if (checkData()) {
					// The agreement box is checked only after the fields pass, so a field error is
					// shown before this one.
					if (checkboxView.isChecked()) {
						sendRegisterCommand();
					} else {
						Util.showToast("请阅读示例应用用户协议");
					}
				}
				break;

			default:
				break;
			}
		}
		super.onClick(v);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The only activity started for a result here is VerificationActivity, so any OK result
		// counts as a finished sign-up.
		if (resultCode == Activity.RESULT_OK) {
			Intent intent = new Intent(this, ExtraProfileActivity.class);
			startActivity(intent);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 检查数据合法性
	 */
	private boolean checkData() {
		boolean result = false;
		phoneStr = phoneView.getText().toString().trim();
		passwordStr = passwordView.getText().toString();
		codeStr = codeView.getText().toString();
		if (TextUtils.isEmpty(phoneStr)) {
			Util.showToast(getString(R.string.toast_phone_empty));
		} else if (!phoneStr.startsWith("1") || phoneStr.length() != 11) {
			Util.showToast(getString(R.string.toast_phone_error));
		} else if (TextUtils.isEmpty(passwordStr)) {
			Util.showToast(getString(R.string.toast_password_error));
		} else if (TextUtils.isEmpty(passwordAgainView.getText().toString())) {
			Util.showToast(getString(R.string.toast_password_again_empty));
		} else if (!TextUtils.equals(passwordStr, passwordAgainView.getText().toString())) {
			Util.showToast(getString(R.string.toast_password_different));
		} else {
			result = true;
		}
		return result;
	}
	
	/**
	 * 发送注册请求
	 */
	private void sendRegisterCommand() {
		// The visible progress bar blocks a second register request while one is running.
		if (mProgressBar.getVisibility() == View.GONE) {
			mProgressBar.setVisibility(View.VISIBLE);
			// The password is URL-encoded and sent both as password and next_password; the phone
			// is inserted as typed because checkData already checked it.
			mAbHttpUtil.get(String.format("http://api.share-app.example/ClientApi/dz/user.php?act=user_register&debug=true&api_version=1.0&user_name=%s&password=%s&user_rand=%s&next_password=%s&invitation_code=%s&dz=1", phoneStr, Uri.encode(passwordStr), "", Uri.encode(passwordStr), Uri.encode(codeStr)), new AbStringHttpResponseListener() {
				
				@Override
				public void onSuccess(int statusCode, String content) {
					super.onSuccess(statusCode, content);
					
					try {
						JSONObject jsonObject = new JSONObject(content);
						if (TextUtils.equals("success", jsonObject.getString("result"))) {
							// The session id from the register reply is needed by the SMS request
							// and by VerificationActivity, so it is captured as final.
							final String session_id = jsonObject.getJSONObject("info").getString("session_id");
							mAbHttpUtil.get(String.format("http://api.share-app.example/ClientApi/dz/user.php?act=sendsms&debug=true&api_version=1.0&mobile=%s&session_id=%s", phoneStr, session_id), new AbStringHttpResponseListener() {
								
								@Override
								public void onSuccess(int statusCode, String content) {
									super.onSuccess(statusCode, content);
									try {
										JSONObject jsonObject = new JSONObject(content);
										if (TextUtils.equals(jsonObject.getString("result"), "success")) {
											Util.showToast("验证码已发送的您的手机上");
											Intent intent = new Intent(RegisterActivity.this, VerificationActivity.class);
											intent.putExtra("session_id", session_id);
											intent.putExtra("phone", phoneStr);
											startActivityForResult(intent, 0);
										} else {
											Util.showToast(jsonObject.getString("info"));
										}
									} catch (Exception e) {}
								}

								@Override
								public void onFinish() {
									super.onFinish();
								}
								
								
							});
						} else {
							// One error code gets its own user-exists message; any other failure
							// shows the server's msg field.
							if (TextUtils.equals("0x02011", jsonObject.getString("code"))) {
								Util.showToast("用户已经存在！");
							} else {
								Util.showToast(jsonObject.getString("msg"));
							}
						}
					} catch (Exception e) {}
					// The bar is hidden as soon as the register reply is handled, without waiting
					// for the SMS request.
					mProgressBar.setVisibility(View.GONE);
				}
				
				@Override
				public void onFinish() {
					mProgressBar.setVisibility(View.GONE);
					super.onFinish();
				}
			});
		}
	}
}
