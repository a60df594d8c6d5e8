/*
 * Second step of a password reset. It receives the phone number and session id as intent extras
 * and sends them with both requests. A 60-second countdown on the resend button starts on arrival.
 * Resending the SMS code is refused within 60 seconds of the last send, tracked by a static
 * timestamp. Submitting checks the code and the two password entries. On a "success" result the
 * screen returns RESULT_OK and closes.
 */
package com.dallara.xiang.android.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ab.http.AbStringHttpResponseListener;
import com.dallara.share.R;
import com.dallara.xiang.android.util.Util;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONObject;

/**
 * 重置密码
 * 
 */
public class ResetPasswordActivity extends BaseActivity {

	private String phoneNumber;
	private String session_id;
	/**
	 * Filled from the inputs in onClick just before fixPassword reads them.
	 */
	private String code;
	private String password;
	@ViewInject(R.id.reset_password_code)
	private EditText mCode;
	@ViewInject(R.id.reset_password_pw)
	private EditText mPassword;
	@ViewInject(R.id.reset_password_pw_again)
	private EditText mPasswordAgain;
	@ViewInject(R.id.reset_password_resend)
	private Button reSendBtn;
	/**
	 * Static, so every instance shares it. Time of the last code send in milliseconds, used by the
	 * 60-second throttle in send.
	 */
	private static long sendTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reset_password);
		ViewUtils.inject(this);
		phoneNumber = getIntent().getStringExtra("phoneNumber");
		session_id = getIntent().getStringExtra("session_id");
		createProgressBar();
		initMiddleTitle("重置密码");
		// Posted so the countdown task is started from the main thread's queue after onCreate
		// returns.
		reSendBtn.post(new Runnable() {

			@Override
			public void run() {
				new WaittingTask().execute();
			}
		});
		// Arriving counts as a fresh send, so an immediate tap on resend is refused.
		sendTime = System.currentTimeMillis();
	}

	private void send() {
		// Example: a send at t and a tap at t+45000 gives 45000 < 60000, so a toast is shown and
		// no request is made.
		if ((System.currentTimeMillis() - sendTime) < 60000L) {
			Util.showToast("请不要频繁发送验证码");
			return;
		}
		// Set before the request, so a send that fails still starts the 60-second wait.
		sendTime = System.currentTimeMillis();
		mProgressBar.setVisibility(View.VISIBLE);
		mAbHttpUtil.get(String.format("http://api.example/ClientApi/dz/user.php?act=sendsms&debug=true&api_version=1.0&mobile=%s&session_id=%s", phoneNumber, session_id), new AbStringHttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				try {
					JSONObject jsonObject = new JSONObject(content);
					// Only a "result" of "success" restarts the countdown; otherwise the server's
					// "msg" is shown. JSON errors are swallowed, and onFinish still hides the
					// progress bar.
					if (TextUtils.equals(jsonObject.getString("result"), "success")) {
						Util.showToast("验证码已发送的您的手机上");
						new WaittingTask().execute();
					} else {
						Util.showToast(jsonObject.getString("msg"));
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				mProgressBar.setVisibility(View.GONE);
			}
		});
	}

	private void fixPassword() {
		mProgressBar.setVisibility(View.VISIBLE);
		// The password is URL-encoded and sent twice, as new_password and next_password. The code
		// and the phone number go in as typed.
		mAbHttpUtil.get(String.format("http://api.example/ClientApi/dz/user.php?act=forgot_password&debug=true&api_version=1.0&session_id=%s&mobile=%s&code=%s&new_password=%s&next_password=%s", session_id, phoneNumber, code, Uri.encode(password), Uri.encode(password)),
				new AbStringHttpResponseListener() {

					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						try {
							JSONObject jsonObject = new JSONObject(content);
							if (TextUtils.equals(jsonObject.getString("result"), "success")) {
								Util.showToast("密码修改成功");
								// Tells the calling screen that the reset succeeded.
								setResult(Activity.RESULT_OK);
								finish();
							} else {
								Util.showToast(jsonObject.getString("msg"));
							}
						} catch (Exception e) {

						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						mProgressBar.setVisibility(View.GONE);
					}
				});
	}

	@OnClick({ R.id.reset_password_fix, R.id.reset_password_resend, R.id.left_title })
	@Override
	public void onClick(View v) {
		// Every action is gated by canClick. super.onClick runs afterwards unless a validation
		// branch below returns first.
		if (canClick()) {
			switch (v.getId()) {
			case R.id.left_title:
				finish();
				break;
			case R.id.reset_password_fix:
				code = mCode.getText().toString();
				// Checks run in order: code present, both passwords present, passwords equal. The
				// first failure shows a toast and returns.
				if (code.length() == 0) {
					Util.showToast("请输入验证码");
					return;
				}
				password = mPassword.getText().toString();
				if (password.length() == 0 || mPasswordAgain.getText().length() == 0) {
					Util.showToast("请输入密码");
					return;
				}
				if (!TextUtils.equals(password, mPasswordAgain.getText().toString())) {
					Util.showToast("两次输入的密码不一样");
					return;
				}
				fixPassword();
				break;
			case R.id.reset_password_resend:
				send();
				break;
			}
		}
		super.onClick(v);
	}

	/**
	 * Countdown for the resend button. time starts at 60 and drops by one each second in the
	 * background, and each new value is shown on the button.
	 */
	class WaittingTask extends AsyncTask<Void, Integer, Boolean> {
		int time = 60;

		@Override
		protected void onPreExecute() {
			reSendBtn.setText(String.format("60秒内没有收到验证码，重新发送(%s秒)", time));
			// Removing the listener blocks resend during the countdown. onPostExecute sets the
			// activity back as the listener, so taps reach onClick again.
			reSendBtn.setOnClickListener(null);
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			reSendBtn.setText("60秒内没有收到验证码，重新发送");
			reSendBtn.setOnClickListener(ResetPasswordActivity.this);
			super.onPostExecute(result);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			reSendBtn.setText(String.format("60秒内没有收到验证码，重新发送(%s秒)", values[0]));
			super.onProgressUpdate(values);
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			while (time > 0) {
				try {
					Thread.sleep(1000);
					// After the first sleep, time becomes 59 and the button shows 59. The loop
					// ends when time reaches 0.
					publishProgress(--time);
				} catch (Exception e) {
					e.printStackTrace();
					break;
				}
			}
			return true;
		}

	}

}
