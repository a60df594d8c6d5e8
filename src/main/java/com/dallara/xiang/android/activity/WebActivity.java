/*
 * Shows the "url" page in a WebView under the "title" extra, and the left title closes the screen.
 */
package com.dallara.xiang.android.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.dallara.share.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * Shows the page at the "url" extra under the "title" extra.
 */
public class WebActivity extends BaseActivity {

	@ViewInject(R.id.web_view)
	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		ViewUtils.inject(this);
		initMiddleTitle(getIntent().getStringExtra("title"));
		// The page loads once, in onCreate. The left title finishes the activity rather than
		// stepping back through the WebView's history.
		mWebView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	@OnClick(R.id.left_title)
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_title:
			finish();
			break;
		}
		super.onClick(v);
	}
}
