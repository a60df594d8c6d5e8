/*
 * Collects a feedback message and an optional contact entry and submits both in one GET request,
 * closing the screen once the server reports success. The progress bar's visibility acts as the
 * in-flight flag that blocks a second submission.
 */
package com.dallara.xiang.android.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.ab.http.AbStringHttpResponseListener;
import com.dallara.share.R;
import com.dallara.xiang.android.util.ResultUtil;
import com.dallara.xiang.android.util.Util;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.net.URLEncoder;

public class HelpAndFeedbackActivity extends BaseActivity {

	@ViewInject(R.id.help_feedback_number)
	private EditText numberView;

	@ViewInject(R.id.help_feedback_content)
	private EditText contentView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_feedback);
		ViewUtils.inject(this);
		initMiddleTitle("反馈意见");
		createProgressBar();
	}

	@Override
	@OnClick({R.id.left_title, R.id.submit_btn })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_title:
			finish();
			break;
		case R.id.submit_btn:
			// Only the message is required, after trimming. The contact may be empty and is still
			// sent as an empty parameter.
			String msg = contentView.getText().toString().trim();
			if(TextUtils.isEmpty(msg)){
				Util.showToast("请输入反馈信息");
				return;
			}
			String contact = numberView.getText().toString().trim();
			// Query parameters must be URL-encoded
			try {
				msg = URLEncoder.encode(msg, "utf-8");
				contact = URLEncoder.encode(contact, "utf-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A visible progress bar means a submission is pending, so further taps do nothing.
			if (mProgressBar.getVisibility() == View.GONE) {
				mProgressBar.setVisibility(View.VISIBLE);
				mAbHttpUtil.get(String.format("http://api.shop.example/ClientApi/dz/user.php?act=add_message&debug=true&api_version=1.0&msg=%s&contact=%s",
						msg, contact),
						new AbStringHttpResponseListener() {

							@Override
							public void onSuccess(int statusCode, String content) {
								try {
									// On failure the screen stays open with the text intact, so
									// the user can try again.
									if (ResultUtil.isSuccess(content)) {
										Util.showToast("提交成功");
										finish();
									} else {
										Util.showToast("提交失败");
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								// The bar is hidden here and again in onFinish, and either call
								// alone restores the ready state.
								mProgressBar.setVisibility(View.GONE);
								super.onSuccess(statusCode, content);
							}

							@Override
							public void onFinish() {
								mProgressBar.setVisibility(View.GONE);
								super.onFinish();
							}

						});
			}
			break;

		default:
			break;
		}
		super.onClick(v);
	}
}
