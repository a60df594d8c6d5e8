/*
 * Finishes phone-number registration: it shows the number passed in, takes the SMS code the user
 * types, and submits it with the phone number and session id. A 60-second WaittingTask countdown
 * disables the resend button, and the static sendTime timestamp limits resend requests to one per
 * minute. On a successful check, the returned user info is saved as JSON in the "userInfo"
 * preferences and the activity finishes with RESULT_OK.
 */
package com.dallara.xiang.android.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbAppUtil;
import com.dallara.share.R;
import com.dallara.xiang.android.bean.ResponseBean;
import com.dallara.xiang.android.util.ResultUtil;
import com.dallara.xiang.android.util.Util;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONObject;

public class VerificationActivity extends BaseActivity {
	private String phoneNumber;
	private String session_id;
	private TextView phoneView;
	/**
	 * Static, so the last send time outlives this instance: a new VerificationActivity opened
	 * within 60 seconds still refuses to resend.
	 */
	private static long sendTime;

	private EditText codeEditText;

	private Button reSendBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.verification);
		ViewUtils.inject(this);
		createProgressBar();
		initMiddleTitle("注册验证");
		phoneNumber = getIntent().getStringExtra("phone");
		session_id = getIntent().getStringExtra("session_id");
		phoneView = (TextView) findViewById(R.id.verification_phone);
		codeEditText = (EditText) findViewById(R.id.verification_code);
		findViewById(R.id.verification_finish).setOnClickListener(this);
		reSendBtn = (Button) findViewById(R.id.verification_resend);
		findViewById(R.id.verification_content).setOnClickListener(this);
		phoneView.setText(phoneNumber);
		// Gets the AbHttpUtil instance that send and finishVerification use for their requests.
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		// Starts the countdown and records now as the send time, so the code counts as just sent
		// when the screen opens.
		new WaittingTask().execute();
		sendTime = System.currentTimeMillis();
	}

	/**
	 * Drives the resend button. onPreExecute removes its click listener, doInBackground ticks once
	 * per second, onProgressUpdate shows the seconds left, and onPostExecute restores the listener
	 * so the user can resend.
	 */
	class WaittingTask extends AsyncTask<Void, Integer, Boolean> {

		@Override
		protected void onPreExecute() {
			reSendBtn.setText(String.format(
					"60秒内没有收到验证码，重新发送(%s秒)", Integer.valueOf(60)));
			reSendBtn.setOnClickListener(null);
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			reSendBtn.setText("60秒内没有收到验证码，重新发送");
			reSendBtn.setOnClickListener(VerificationActivity.this);
			super.onPostExecute(result);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			reSendBtn
					.setText(String.format("60秒内没有收到验证码，重新发送(%s秒)", values[0]));
			super.onProgressUpdate(values);
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			int i = 60;
			while (i > 0) {
				try {
					Thread.sleep(1000);
					// The pre-decrement publishes the count after each second: the first update
					// shows 59 and the last shows 0.
					publishProgress(--i);
				} catch (Exception e) {
					e.printStackTrace();
					// An interruption ends the countdown early, and true is still returned, so
					// onPostExecute still re-enables the button.
					break;
				}
			}
			return true;
		}
	}

	private void send() {
		long currentTime = System.currentTimeMillis();
		// Example: the screen opens at time t. A tap at t+45000 gives 45000 < 60000 and shows the
		// warning; a tap at t+61000 passes and resets sendTime.
		if (currentTime - sendTime < 60000) {
			Util.showToast("请不要频繁发送验证码");
		} else {
			// Updated before the request is made, so a quick second tap is refused even if this
			// request fails.
			sendTime = currentTime;
			mProgressBar.setVisibility(View.VISIBLE);
			String url = String
					.format("http://api.example/ClientApi/dz/user.php?act=sendsms&debug=true&api_version=1.0&mobile=%s&session_id=%s",
							phoneNumber, session_id);
			mAbHttpUtil.get(url, new AbStringHttpResponseListener() {
				@Override
				public void onSuccess(int statusCode, String content) {
					super.onSuccess(statusCode, content);
					try {
						JSONObject jsonObject = new JSONObject(content);
						if (TextUtils.equals(jsonObject.getString("result"),
								"success")) {
							Util.showToast("验证码已发送的您的手机上");
							// The countdown restarts only when the server answers with result
							// "success"; any other result shows the server's msg.
							new WaittingTask().execute();
						} else {
							Util.showToast(jsonObject.getString("msg"));
						}
					} catch (Exception e) {

					}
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

	private void finishVerification(String code) {
		String url = String
				.format("http://api.example/ClientApi/dz/user.php?act=complete_registration&debug=true&api_version=1.0&mobile=%s&code=%s&session_id=%s",
						phoneNumber, code, session_id);
		mAbHttpUtil.get(url, new AbStringHttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, String content) {

				super.onSuccess(statusCode, content);
				try {
					if (ResultUtil.isSuccess(content)) {
						Gson gson = new Gson();
						ResponseBean.UserInfoResponse response = gson.fromJson(
								content, ResponseBean.UserInfoResponse.class);
						// Re-serializes the parsed info object with Gson under the key "bean";
						// commit writes synchronously before the activity finishes.
						getSharedPreferences("userInfo", MODE_PRIVATE).edit()
								.putString("bean", gson.toJson(response.info))
								.commit();
						// RESULT_OK tells the caller that registration completed.
						setResult(RESULT_OK);
						finish();
					} else {
						Util.showToast("验证码错误");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFinish() {

				super.onFinish();
			}

		});
	}

	@Override
	@OnClick(R.id.left_title)
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.verification_finish:
			// Only checks that the field is not empty; the code's format is left to the server.
			if (codeEditText.getText().length() > 0) {
				finishVerification(codeEditText.getText().toString());
			} else {
				Util.showToast("请输入验证码！");
			}
			break;
		case R.id.left_title:
			finish();
			break;
		case R.id.verification_resend:
			send();
			break;
		// Tapping the content area hides the soft keyboard, then falls into default, which only
		// breaks.
		case R.id.verification_content:
			new AbAppUtil().closeSoftInput(this);
		default:
			break;
		}
		super.onClick(v);
	}

}
