/*
 * Shows a paged list of transactions with three filter tabs. Each tab sets a status filter and
 * resets the paging cursor, then loadData sends a GET request. Pull-down reloads the first page,
 * and pull-up fetches the next page starting from the last row's log_id. A response for cursor "0"
 * replaces the list; any other response is appended. The progress bar's visibility works as the
 * in-flight flag, so only one request runs at a time. A result for a tab that was left meanwhile
 * is dropped, and onFinish reloads for the new tab.
 */
package com.dallara.xiang.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ab.http.AbStringHttpResponseListener;
import com.dallara.share.R;
import com.dallara.xiang.adatper.ReportDetailListAdapter;
import com.dallara.xiang.android.bean.CategoryGoodsBean;
import com.dallara.xiang.android.bean.ReportDetailBean;
import com.dallara.xiang.android.bean.ResponseBean;
import com.dallara.xiang.android.util.Constants;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;


public class ReportDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

	@ViewInject(R.id.mListView)
	private PullToRefreshListView mListView;
	private ReportDetailListAdapter mAdapter;
	@ViewInject(R.id.selection_tab0_line)
	private View selectionTab0Line;
	@ViewInject(R.id.selection_tab1_line)
	private View selectionTab1Line;
	@ViewInject(R.id.selection_tab2_line)
	private View selectionTab2Line;
	/**
	 * Selected tab index, 0 to 2. changeTab derives status from it.
	 */
	private int currentTab;
	/**
	 * Status filter for the query, empty on tab 0. The request callbacks also compare it to detect
	 * a tab switch.
	 */
	private String status;
	/**
	 * Paging cursor: "0" asks for the first page; otherwise it holds the log_id of the last row
	 * already loaded.
	 */
	private String fromId = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_detail);
		ViewUtils.inject(this);
		initMiddleTitle("交易明细");
		createProgressBar();
		mAdapter = new ReportDetailListAdapter(this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		// BOTH enables pull-down (reload) and pull-up (next page), which arrive in the two
		// OnRefreshListener2 callbacks below.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setOnRefreshListener(this);
		// currentTab is already 0 here, so changeTab only sets the filter, the highlight and the
		// first load.
		changeTab(0);
	}

	/**
	 * 点击事件
	 * 
	 * @param v
	 */
	@Override
	@OnClick({ R.id.left_title, R.id.selection_tab0, R.id.selection_tab1, R.id.selection_tab2 })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_title:
			finish();
			break;
		case R.id.selection_tab0:
			changeTab(0);
			break;
		case R.id.selection_tab1:
			changeTab(1);
			break;
		case R.id.selection_tab2:
			changeTab(2);
			break;
		}
		super.onClick(v);
	}

	/**
	 * 切换Tab重新请求数据
	 * 
	 * @param tab
	 */
	private void changeTab(int tab) {
		// The code below runs even when the tab is unchanged, so tapping the current tab reloads
		// it from the first page.
		if (currentTab != tab) {
			currentTab = tab;
		}
		// Every underline is reset to white, then only the selected one is set to orange.
		selectionTab0Line.setBackgroundColor(getResources().getColor(R.color.white));
		selectionTab1Line.setBackgroundColor(getResources().getColor(R.color.white));
		selectionTab2Line.setBackgroundColor(getResources().getColor(R.color.white));
		switch (currentTab) {
		case 0:
			status = "";
			fromId = "0";
			selectionTab0Line.setBackgroundColor(getResources().getColor(R.color.orange));
			break;
		case 1:
			status = "2";
			fromId = "0";
			selectionTab1Line.setBackgroundColor(getResources().getColor(R.color.orange));
			break;
		case 2:
			status = "5";
			fromId = "0";
			selectionTab2Line.setBackgroundColor(getResources().getColor(R.color.orange));
			break;
		}
		// If a request is still running, this call does nothing. That request's onFinish sees the
		// changed status and loads again.
		loadData();
	}

	/**
	 * 加载数据
	 */
	private void loadData() {
		// GONE means no request is in flight. A call made while the bar is visible is dropped
		// rather than queued.
		if (mProgressBar.getVisibility() == View.GONE) {
			mProgressBar.setVisibility(View.VISIBLE);
			// Status captured at send time, so both callbacks can tell whether the tab changed
			// before the reply arrived.
			final String loadStatus = status;
			// The query carries the status filter, the fromId cursor and Constants.PAGE_SIZE as
			// the row count.
			mAbHttpUtil.get(String.format("http://api.example/ClientApi/dz/report.php?act=trans_goods&debug=true&api_version=1.0&status=%s&from_id=%s&count=%s", status, fromId, Constants.PAGE_SIZE), new AbStringHttpResponseListener() {

				@Override
				public void onSuccess(int statusCode, String content) {
					if (!TextUtils.equals(loadStatus, status)) return; // the tab changed meanwhile: onFinish loads it
					try {
						Gson gson = new Gson();
						ResponseBean.ReportDetailListResponse response = gson.fromJson(content, ResponseBean.ReportDetailListResponse.class);
						// fromId is read when the reply arrives: "0" replaces the adapter's list;
						// any other value appends the page.
						if (TextUtils.equals(fromId, "0")) {
							mAdapter.setList(response.info);
							// The empty view is set only when the first page has no rows. Its back
							// button closes the screen.
							if (mAdapter.getCount() == 0) {
								View emptyView = getLayoutInflater().inflate(R.layout.layout_report_detail_empty, null);
								emptyView.findViewById(R.id.empty_back).setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										finish();
									}

								});
								mListView.setEmptyView(emptyView);
							}
						} else {
							mAdapter.getList().addAll(response.info);
						}
						mAdapter.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
					}
					mProgressBar.setVisibility(View.GONE);
					mListView.onRefreshComplete();
					super.onSuccess(statusCode, content);
				}

				@Override
				public void onFinish() {
					mProgressBar.setVisibility(View.GONE);
					mListView.onRefreshComplete();
					super.onFinish();
					// Runs after the bar is hidden, so the new loadData passes the in-flight
					// check. Example: tab 0 is loading and the user taps tab 1. Status becomes "2"
					// and that loadData is skipped. onSuccess then discards the reply, and here ""
					// differs from "2", so tab 1 loads from cursor "0".
					if (!TextUtils.equals(loadStatus, status)) loadData();
				}

			});
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			// The refreshable list counts one leading header row, so row n of the adapter is at
			// position n+1. Any failure is caught and printed.
			ReportDetailBean bean = mAdapter.getList().get(position - 1);
			Intent intent = new Intent(this, GoodsDetailActivity.class);
			// The detail screen receives only goods_id, wrapped in a CategoryGoodsBean.
			CategoryGoodsBean categoryGoodsBean = new CategoryGoodsBean();
			categoryGoodsBean.goods_id = bean.goods_id;
			intent.putExtra("goods", categoryGoodsBean);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Keeps the current status filter and restarts paging from the first page.
		fromId = "0";
		loadData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		try {
			// With 20 rows loaded, row 19's log_id becomes from_id for the next page. On an empty
			// list get(-1) throws.
			ReportDetailBean bean = mAdapter.getList().get(mAdapter.getCount() - 1);
			fromId = bean.log_id;
			loadData();
		} catch (Exception e) {
			// Ends the pull animation, because no request will run to end it.
			mListView.onRefreshComplete();
			e.printStackTrace();
		}
	}

}
