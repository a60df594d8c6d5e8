/*
 * Shows a pull-to-refresh list of users from the server: either the accounts the logged-in user
 * follows or that user's followers, chosen by the "type" intent extra. onCreate picks the title
 * and request URL, wires the adapter and the item listener, then calls loadData, which fills the
 * adapter from the JSON reply. Tapping a row opens UserPageActivity for that user.
 */
package com.dallara.xiang.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.ab.http.AbStringHttpResponseListener;
import com.dallara.share.R;
import com.dallara.xiang.adatper.UserListAdapter;
import com.dallara.xiang.android.MyApplication;
import com.dallara.xiang.android.bean.ResponseBean;
import com.dallara.xiang.android.bean.UserInfoBean;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;


public class UserListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	@ViewInject(R.id.mListView)
	private PullToRefreshListView mListView;

	private UserListAdapter mAdapter;

	/**
	 * Mode read from the "type" extra: 0 selects the follow list and 1 the follower list; any
	 * other value leaves url null and sets no title.
	 */
	private int type;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_list);
		ViewUtils.inject(this);
		// A missing extra reads as 0, so the follow list is the default.
		type = getIntent().getIntExtra("type", 0);
		switch (type) {
		case 0:
			initMiddleTitle("我的关注");
			url = String
					.format("http://api.example/ClientApi/dz/attention.php?act=attention_list&debug=true&api_version=1.0&user_id=%s",
							MyApplication.getLoginUserId());
			break;
		case 1:
			initMiddleTitle("我的粉丝");
			url = String
					.format("http://api.example/ClientApi/dz/attention.php?act=follow_list&debug=true&api_version=1.0&user_id=%s",
							MyApplication.getLoginUserId());
			break;
		default:
			break;
		}
		// Has to run before loadData, which makes mProgressBar visible.
		createProgressBar();
		mAdapter = new UserListAdapter(this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		loadData();
	}

	private void loadData() {
		mProgressBar.setVisibility(View.VISIBLE);
		// The request is asynchronous: onSuccess parses and fills the list, and onFinish hides the
		// progress bar once the request ends, whether or not parsing worked.
		mAbHttpUtil.get(url, new AbStringHttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					ResponseBean.UserListResponse response = new Gson()
							.fromJson(content,
									ResponseBean.UserListResponse.class);
					// Replaces the adapter's contents with the parsed info list.
					mAdapter.setList(response.info);
				} catch (Exception e) {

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
	@OnClick(R.id.left_title_layout)
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_title_layout:
			finish();
			break;

		default:
			break;
		}
		super.onClick(v);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			// The pull-to-refresh list puts a header row at position 0, so the adapter index is
			// position minus one; for example, tapping the first user gives position 1 and index
			// 0. A tap on the header gives -1, and the exception it throws is caught below.
			UserInfoBean userInfoBean = mAdapter.getList().get(position - 1);
			Intent intent = new Intent(this, UserPageActivity.class);
			intent.putExtra("userId", userInfoBean.user_id);
			intent.putExtra("userName", userInfoBean.nick_name);
			startActivity(intent);
		} catch (Exception e) {

		}
	}

}
