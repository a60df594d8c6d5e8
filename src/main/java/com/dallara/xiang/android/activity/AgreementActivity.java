/*
 * Shows the agreement layout under a fixed middle title. A tap on the left title button closes the
 * screen, and every click also goes on to BaseActivity.onClick.
 */
package com.dallara.xiang.android.activity;

import android.os.Bundle;
import android.view.View;

import com.dallara.share.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * The user agreement, from the user_agreement string.
 */
public class AgreementActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agreement);
		// Injection must follow setContentView so the annotated click handler binds to views of
		// this layout.
		ViewUtils.inject(this);
		initMiddleTitle("用户协议");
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
