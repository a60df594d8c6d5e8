/*
 * Sends a free-text message from the logged-in user to the server and closes once the server
 * reports success. Input is capped at 400 characters as it is typed. The progress bar marks a
 * request in flight, so a second tap on send is ignored until a response arrives.
 */
package com.dallara.xiang.android.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ab.http.AbStringHttpResponseListener;
import com.dallara.share.R;
import com.dallara.xiang.android.MyApplication;
import com.dallara.xiang.android.util.ResultUtil;
import com.dallara.xiang.android.util.Util;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.net.URLEncoder;

public class AdviseActivity extends BaseActivity {
	@ViewInject(R.id.advise_msg)
	private EditText adviseMsgView;
	@ViewInject(R.id.right_title)
	private TextView rightTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advise);
		ViewUtils.inject(this);
		initMiddleTitle("信息输入");
		rightTitle.setText(getString(R.string.send));
		createProgressBar();
		adviseMsgView.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				try {
					// Pasting 450 characters deletes 400 to 450. The delete fires this watcher
					// again, but the length is then 400, so it stops.
					if (adviseMsgView.length() > 400) {
						Util.showToast("信息不能大于400个字符。");
						adviseMsgView.getText().delete(400, adviseMsgView.getText().length());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	@OnClick({ R.id.right_title, R.id.left_title_layout })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_title:
			// A visible progress bar means a send is pending.
			if (mProgressBar.getVisibility() == View.GONE) {
				// Trimmed first, so a message of only whitespace counts as empty.
				String msg = adviseMsgView.getText().toString().trim();
				if (TextUtils.isEmpty(msg)) {
					Util.showToast("请输入信息");
					// Skips the request, but super.onClick below still runs.
					break;
				}
				String encodedMsg = msg;
				try {
					// If encoding throws, the trimmed text is sent unencoded.
					encodedMsg = URLEncoder.encode(msg, "utf-8");
				} catch (Exception e) {
					e.printStackTrace();
				}
				mProgressBar.setVisibility(View.VISIBLE);
				mAbHttpUtil.get(String.format("http://api.shop.example/ClientApi/dz/user.php?api_version=1.0&act=add_message&msg=%s&user_id=%s&debug=true", encodedMsg, MyApplication.getLoginUserId()), new AbStringHttpResponseListener() {
					@Override
					public void onSuccess(int statusCode, String content) {
						// There is no onFinish override, so the bar is hidden separately on
						// success here and in onFailure below.
						mProgressBar.setVisibility(View.GONE);
						try {
							if (ResultUtil.isSuccess(content)) {
								Util.showToast("留言发送成功");
								// The screen closes only when the server confirms; on failure the
								// text stays for another try.
								finish();
							} else {
								Util.showToast("发送失败");
							}
						} catch (Exception e) {
						}
						super.onSuccess(statusCode, content);
					}

					@Override
					public void onFailure(int statusCode, String content, Throwable error) {
						mProgressBar.setVisibility(View.GONE);
						super.onFailure(statusCode, content, error);
					}
				});
			}
			break;
		case R.id.left_title_layout:
			finish();
			break;
		default:
			break;
		}
		super.onClick(v);
	}
}
