/*
 * Pages the logged-in user's share notifications in a list that can be pulled in both directions.
 * fromId is the paging cursor. When it is empty the first page replaces the list; otherwise it
 * holds the id of the last loaded message and the next page is appended. Tapping a row opens
 * ShareDetailActivity with that message's share_id. Rows are bound by an anonymous
 * ArrayListAdapter.
 */
package com.dallara.xiang.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.http.AbStringHttpResponseListener;
import com.dallara.share.R;
import com.dallara.xiang.adatper.ArrayListAdapter;
import com.dallara.xiang.android.MyApplication;
import com.dallara.xiang.android.bean.ResponseBean;
import com.dallara.xiang.android.bean.ShareMessage;
import com.dallara.xiang.android.util.Constants;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;


/**
 * The user's share notifications; a row opens its share.
 */
public class ShareListMessageActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>,
		AdapterView.OnItemClickListener {

	@ViewInject(R.id.mListView)
	private PullToRefreshListView mListView;

	private ArrayListAdapter<ShareMessage> mAdapter;

	/**
	 * The empty string selects the first page. Pull-up sets this to the last message's id and
	 * pull-down resets it to empty.
	 */
	private String fromId = "";

	private DisplayImageOptions roundAvatarOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_avatar).showImageForEmptyUri(R.drawable.default_avatar)
			.showImageOnFail(R.drawable.default_avatar).cacheInMemory(true).cacheOnDisk(true)
			.displayer(new RoundedBitmapDisplayer(100)).bitmapConfig(Bitmap.Config.RGB_565).build();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_list);
		ViewUtils.inject(this);
		initMiddleTitle("消息");
		createProgressBar();

		// There is no ViewHolder here, so all four views are found again on every bind, recycled
		// or not.
		mAdapter = new ArrayListAdapter<ShareMessage>(this) {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ShareMessage message = mList.get(position);
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.listitem_share_message, null);
				}
				ImageLoader.getInstance().displayImage(message.avatar,
						(ImageView) convertView.findViewById(R.id.user_avatar), roundAvatarOptions);
				((TextView) convertView.findViewById(R.id.user_name)).setText(message.nick_name);
				((TextView) convertView.findViewById(R.id.message_content)).setText(message.content);
				((TextView) convertView.findViewById(R.id.message_time)).setText(message.add_time);
				return convertView;
			}
		};
		mListView.setAdapter(mAdapter);
		// BOTH enables pull-down and pull-up, and each pull ends in loadData, whose onFinish calls
		// onRefreshComplete.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
		loadData();
	}

	private void loadData() {
		mProgressBar.setVisibility(View.VISIBLE);
		// The URL template is filled with the cursor, the page size, the user id and an empty
		// fourth value, in that order.
		mAbHttpUtil.get(String.format(Constants.API.ShareListMessageUrl, fromId, Constants.PAGE_SIZE,
				MyApplication.getLoginUserId(), ""), new AbStringHttpResponseListener() {

			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					ResponseBean.ShareMessageListResponse response = new Gson().fromJson(content,
							ResponseBean.ShareMessageListResponse.class);
					// The first page goes through setList. A later page is added to the live list,
					// which needs the explicit notifyDataSetChanged. A null info on a later page
					// makes addAll throw, and the exception is caught with the list unchanged.
					if (TextUtils.isEmpty(fromId)) {
						mAdapter.setList(response.info);
					} else {
						mAdapter.getList().addAll(response.info);
						mAdapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				super.onSuccess(statusCode, content);
			}

			@Override
			public void onFinish() {
				mProgressBar.setVisibility(View.GONE);
				// This stops the refresh indicator whichever pull started the request.
				mListView.onRefreshComplete();
				super.onFinish();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The pull-to-refresh list adds header views to its inner ListView, and the click position
		// counts them. With one header, position 1 maps to item 0.
		ShareMessage message = mAdapter.getList().get(position - mListView.getRefreshableView().getHeaderViewsCount());
		Intent intent = new Intent(this, ShareDetailActivity.class);
		intent.putExtra("share_id", message.share_id);
		startActivity(intent);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		fromId = "";
		loadData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		try {
			// The cursor is the last loaded message's id. On an empty list get(-1) throws, and the
			// catch ends the refresh without sending a request.
			fromId = mAdapter.getList().get(mAdapter.getCount() - 1).id;
			loadData();
		} catch (Exception e) {
			mListView.onRefreshComplete();
		}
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
