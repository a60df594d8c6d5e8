/*
 * Loads one share from the ShareDetail API by the incoming share_id and the logged-in user, and
 * shows it as the single row of a ShareListAdapter. The adapter is stored in the inherited
 * mAdapter field and reports taps to this activity, so BaseShareActivity's handling acts on this
 * row. The progress bar covers the request until onFinish.
 */
package com.dallara.xiang.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.ab.http.AbStringHttpResponseListener;
import com.dallara.share.R;
import com.dallara.xiang.adatper.ShareListAdapter;
import com.dallara.xiang.android.MyApplication;
import com.dallara.xiang.android.bean.ResponseBean;
import com.dallara.xiang.android.bean.ShareItem;
import com.dallara.xiang.android.util.Constants;
import com.dallara.xiang.android.util.ResultUtil;
import com.dallara.xiang.android.util.Util;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;

/**
 * One share, by the "share_id" extra, with its whole text; BaseShareActivity handles its controls.
 */
public class ShareDetailActivity extends BaseShareActivity {

	@ViewInject(R.id.list)
	private ListView mListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_detail);
		ViewUtils.inject(this);
		initMiddleTitle("分享详情");
		// Again now that the content is set.
		createProgressBar();
		// The adapter goes into the inherited mAdapter so BaseShareActivity can refresh it after
		// handling a tap.
		mAdapter = new ShareListAdapter(this);
		mAdapter.setOnItemClickListener(this);
		mListView.setAdapter(mAdapter);
		loadData();
	}

	private void loadData() {
		mProgressBar.setVisibility(View.VISIBLE);
		mAbHttpUtil.get(String.format(Constants.API.ShareDetail, getIntent().getStringExtra("share_id"),
				MyApplication.getLoginUserId()), new AbStringHttpResponseListener() {

			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					// The result code is checked before parsing; a refused request shows the
					// server's message and leaves the list unchanged.
					if (ResultUtil.isSuccess(content)) {
						ResponseBean.ShareDetailresponse response = new Gson().fromJson(content,
								ResponseBean.ShareDetailresponse.class);
						ShareItem shareItem = response.info;
						// Setting isContentOpen removes the adapter's three-line limit, so the
						// detail opens with the whole text.
						shareItem.isContentOpen = true;
						ArrayList<ShareItem> list = new ArrayList<ShareItem>();
						// A list of one item puts the share at position 0, which is the position
						// every tap reports.
						list.add(shareItem);
						mAdapter.setList(list);
					} else {
						Util.showToast(ResultUtil.getResultMsg(content));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				super.onSuccess(statusCode, content);
			}

			@Override
			public void onFinish() {
				// The bar is hidden once the request ends, whether it succeeded or not.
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
		}
		super.onClick(v);
	}
}
