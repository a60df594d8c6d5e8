/*
 * Takes a phone number, checks that it is non-empty and a valid mobile number, then requests a
 * verification code with a GET. On success, it opens ResetPasswordActivity with the returned
 * session_id and the number. When that screen reports RESULT_OK, this screen passes RESULT_OK to
 * its own caller and finishes.
 */
package com.dallara.xiang.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbStrUtil;
import com.dallara.share.R;
import com.dallara.xiang.android.util.Constants;
import com.dallara.xiang.android.util.Util;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONObject;

public class ForgetPasswordActivity extends BaseActivity {

	private EditText mEditText;
	private String phoneStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_password);
		ViewUtils.inject(this);
		initMiddleTitle("忘记密码");
		createProgressBar();
		mEditText = (EditText) findViewById(R.id.forget_password_edittext);
		// The submit button is wired by hand here, while left_title is bound through the @OnClick
		// annotation.
		findViewById(R.id.forget_password_btn).setOnClickListener(this);
	}

	@Override
	@OnClick({
			R.id.left_title
	})
	public void onClick(View v) {
		// Both actions run only when canClick() returns true; super.onClick still runs unless a
		// validation branch returns first.
		if (canClick()) {
			switch (v.getId()) {
			case R.id.left_title:
				finish();
				break;
			case R.id.forget_password_btn:{
				phoneStr = mEditText.getText().toString().trim();
				if (phoneStr.length() == 0) {
					Util.showToast(getString(R.string.toast_phone_empty));
					return;
				} else if (!AbStrUtil.isMobileNo(phoneStr)) {
					Util.showToast(getString(R.string.toast_phone_error));
					return;
				}

				sendCommand();
				break;}
			default:
				break;
			}
		}
		super.onClick(v);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful reset finishes this screen too, and the OK result goes to whoever opened
		// it.
		if (Activity.RESULT_OK == resultCode) {
			setResult(Activity.RESULT_OK);
			finish();
		}
	}

	private void sendCommand() {
		mProgressBar.setVisibility(View.VISIBLE);
		// The phone number is formatted into the SendUserName url, so it travels as part of the
		// request path or query.
		mAbHttpUtil.get(String.format(Constants.API.SendUserName, phoneStr), new AbStringHttpResponseListener() {
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				try {
					JSONObject jsonObject = new JSONObject(content);
					// Expects result "success" with info.session_id; any other result shows the
					// server's msg, and JSON errors are silently ignored.
					if (TextUtils.equals(jsonObject.getString("result"), "success")) {
						Util.showToast("验证码已经发送到您的手机");
						Intent intent = new Intent(ForgetPasswordActivity.this, ResetPasswordActivity.class);
						intent.putExtra("session_id", jsonObject.getJSONObject("info").getString("session_id"));
						intent.putExtra("phoneNumber", phoneStr);
						startActivityForResult(intent, 0);
					} else {
						Util.showToast(jsonObject.getString("msg"));
					}
				} catch (Exception e) {
					
				}
			}

			public void onFinish() {
				super.onFinish();
				// Hides the bar once the request ends, whether or not onSuccess ran.
				mProgressBar.setVisibility(View.GONE);
			}
		});
	}
	
}
