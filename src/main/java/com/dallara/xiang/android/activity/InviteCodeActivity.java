/*
 * Lists invitation codes fetched once when the screen opens. The response is parsed with Gson and
 * handed whole to the adapter. The progress bar shows for the length of the request, and the left
 * title button closes the screen.
 */
package com.dallara.xiang.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.ab.http.AbStringHttpResponseListener;
import com.dallara.share.R;
import com.dallara.xiang.adatper.InviteCodeListAdapter;
import com.dallara.xiang.android.bean.ResponseBean;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class InviteCodeActivity extends BaseActivity {
	@ViewInject(R.id.list)
	private ListView listView;
	private InviteCodeListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_invite_code);
		ViewUtils.inject(this);
		initMiddleTitle("邀请码");

		adapter = new InviteCodeListAdapter(this);
		listView.setAdapter(adapter);
		
		// createProgressBar must run before loadData, which shows the bar immediately.
		createProgressBar();
		loadData();
	}

	private void loadData() {
		mProgressBar.setVisibility(View.VISIBLE);
		// String.format is given no arguments here, so the pattern has nothing substituted into
		// it.
		mAbHttpUtil.get(String.format("http://api.shop.example/ClientApi/dz/user.php?act=inv_code_list&debug=true&api_version=1.0"),
				new AbStringHttpResponseListener() {

					@Override
					public void onSuccess(int statusCode, String content) {
						try {
							ResponseBean.InviteCodeListResponse res = new Gson()
									.fromJson(content,
											ResponseBean.InviteCodeListResponse.class);
							// Replaces the adapter's list rather than appending. If parsing
							// throws, the list stays as it was, which is empty on the first load.
							adapter.setList(res.info);
						} catch (Exception e) {
							e.printStackTrace();
						}
						super.onSuccess(statusCode, content);
					}

					@Override
					public void onFinish() {
						mProgressBar.setVisibility(View.GONE);
						super.onFinish();
					}

				});
	}

	@Override
	@OnClick(R.id.left_title)
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_title:
			finish();
			break;
		default:
			break;
		}
		super.onClick(v);
	}
}
