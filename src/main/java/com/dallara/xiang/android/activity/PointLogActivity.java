/*
 * Shows the user's points log as a pull-to-refresh list under a header with the avatar, nickname
 * and point total taken from cached user info. Paging uses fromId: pulling down resets it to "0"
 * and replaces the list, and pulling up sets it to the last row's log_id and appends the next
 * page. The progress bar's visibility acts as a busy flag so only one request runs at a time, and
 * the response paths hide it and end the refresh gesture.
 */
package com.dallara.xiang.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.http.AbStringHttpResponseListener;
import com.dallara.share.R;
import com.dallara.xiang.adatper.PointLogListAdapter;
import com.dallara.xiang.android.MyApplication;
import com.dallara.xiang.android.bean.ResponseBean;
import com.dallara.xiang.android.bean.UserInfoBean;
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


public class PointLogActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>{

	@ViewInject(R.id.right_title)
	private TextView rightTitleView;
	
	@ViewInject(R.id.user_avatar)
	private ImageView avatarView;

	@ViewInject(R.id.user_name)
	private TextView nameView;

	@ViewInject(R.id.total_point)
	private TextView totalPointsView;

	@ViewInject(R.id.mListView)
	private PullToRefreshListView mListView;

	private PointLogListAdapter mAdapter;

	// 分页起点的记录ID，"0"表示从头加载
	private String fromId = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_point_log);

		ViewUtils.inject(this);

		initMiddleTitle("积分");

		rightTitleView.setText("规则");

		createProgressBar();

		mAdapter = new PointLogListAdapter(this);

		View header = getLayoutInflater().inflate(R.layout.layout_point_log_header, null);

		// The header goes on the inner ListView before the adapter is set.
		mListView.getRefreshableView().addHeaderView(header);

		ViewUtils.inject(this, header);

		mListView.setAdapter(mAdapter);

		// BOTH enables pulling down to reload and pulling up to load more.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);

		mListView.setOnRefreshListener(this);

		UserInfoBean userInfoBean = MyApplication.getUserInfo();

		// The default avatar covers loading, empty and failed URIs; a 360 px corner radius rounds
		// the image, and RGB_565 uses two bytes per pixel.
		ImageLoader.getInstance().displayImage(userInfoBean.avatar, avatarView, new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_avatar).showImageForEmptyUri(R.drawable.default_avatar)
				.showImageOnFail(R.drawable.default_avatar).cacheInMemory(true).displayer(new RoundedBitmapDisplayer(360)).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build());

		nameView.setText(userInfoBean.nick_name);
		// These values come from the cached user info and are not reloaded on this screen.
		totalPointsView.setText(userInfoBean.dz_int_points);

		loadData();

	}

	@OnClick({R.id.left_title,R.id.right_title})
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.left_title:

			finish();

			break;
			
		case R.id.right_title:

			Intent intent = new Intent(this, PointRuleActivity.class);

			startActivity(intent);

			break;

		default:
			break;
		}

		super.onClick(v);
	}
	
	private void loadData() {
		// While a request is running, a further call does nothing.
		if (mProgressBar.getVisibility() == View.GONE) {

			mProgressBar.setVisibility(View.VISIBLE);

			mAbHttpUtil.get(String.format("http://api.shop.example/ClientApi/dz/user.php?act=jf_log&debug=true&api_version=1.0&from_id=%s&count=%s", fromId, Constants.PAGE_SIZE), new AbStringHttpResponseListener() {
				@Override
				public void onSuccess(int statusCode, String content) {
					try {

						ResponseBean.PointLogListResponse pointLogListResponse = new Gson().fromJson(content, ResponseBean.PointLogListResponse.class);

						// fromId "0" means a fresh first page, which replaces the list; any other
						// value appends, so a second page of 20 rows gives 40.
						if (TextUtils.equals(fromId, "0")) {

							mAdapter.setList(pointLogListResponse.info);

						} else {

							mAdapter.getList().addAll(pointLogListResponse.info);

						}
						mAdapter.notifyDataSetChanged();

					} catch (Exception e) {
						e.printStackTrace();
					}

					// Hidden here and again in onFinish, and the refresh is completed in both.
					mProgressBar.setVisibility(View.GONE);
					super.onSuccess(statusCode, content);
					mListView.onRefreshComplete();
				}

				@Override
				public void onFinish() {

					mProgressBar.setVisibility(View.GONE);
					mListView.onRefreshComplete();
					super.onFinish();
				}
			});
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

		fromId = "0";

		loadData();

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

		try {
			// With 20 rows this reads index 19's log_id as the next start; an empty list makes
			// get(-1) throw, and the catch still ends the refresh gesture.
			fromId = mAdapter.getList().get(mAdapter.getCount() - 1).log_id;

			loadData();
		} catch (Exception e) {
			mListView.onRefreshComplete();
			e.printStackTrace();
		}

	}
}
