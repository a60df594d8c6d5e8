/*
 * Reads the serialized OrderBean from the intent and fills the header views from its fields. It
 * then requests the goods of that order for the logged-in user and hands them to
 * GoodsInOrderListAdapter. The progress bar shows from the request until onFinish. A response that
 * fails to parse is only printed, so the list stays empty.
 */
package com.dallara.xiang.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDateUtil;
import com.dallara.share.R;
import com.dallara.xiang.adatper.GoodsInOrderListAdapter;
import com.dallara.xiang.android.MyApplication;
import com.dallara.xiang.android.bean.OrderBean;
import com.dallara.xiang.android.bean.ResponseBean;
import com.dallara.xiang.android.util.Constants;
import com.dallara.xiang.android.util.Util;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * The order of the "order" extra: number, amount, time, status, consignee and address above the
 * list of its goods.
 */
public class OrderDetailActivity extends BaseActivity {

	@ViewInject(R.id.list)
	private ListView mListView;

	@ViewInject(R.id.order_sn)
	private TextView snView;

	@ViewInject(R.id.order_amount)
	private TextView amountView;

	@ViewInject(R.id.order_add_time)
	private TextView timeView;

	@ViewInject(R.id.order_status)
	private TextView statusView;

	@ViewInject(R.id.order_consignee)
	private TextView consigneeView;

	@ViewInject(R.id.order_address)
	private TextView addressView;

	private GoodsInOrderListAdapter mAdapter;

	private OrderBean order;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		ViewUtils.inject(this);
		initMiddleTitle("订单详情");
		// The bar must exist before loadData runs, because loadData shows mProgressBar at once.
		createProgressBar();

		// Everything below reads order directly, so the activity must be started with an "order"
		// extra or the first setText throws.
		order = (OrderBean) getIntent().getSerializableExtra("order");
		mAdapter = new GoodsInOrderListAdapter(this);
		mListView.setAdapter(mAdapter);

		snView.setText(getString(R.string.order_sn, order.order_sn));
		amountView.setText(getString(R.string.order_amount, order.order_amount));
		// add_time holds seconds, so it is parsed and multiplied by 1000L into milliseconds, for
		// example "1500000000" becomes 1500000000000. The long literal keeps the product from
		// overflowing int.
		timeView.setText(getString(R.string.order_add_time,
				AbDateUtil.getStringByFormat(Util.parseLong(order.add_time) * 1000L, "yyyy-MM-dd HH:mm")));
		// The bean builds the status text itself from the order_detail_status resource.
		statusView.setText(order.getOrderStatusStr(this, R.string.order_detail_status));
		consigneeView.setText(String.format("收货人：%s %s", order.consignee, order.mobile));
		addressView.setText(String.format("收货地址：%s", order.address));
		loadData();
	}

	private void loadData() {
		mProgressBar.setVisibility(View.VISIBLE);
		// The URL template is filled with the order id first and then the logged-in user id.
		mAbHttpUtil.get(String.format(Constants.API.ListOrderGoodsUrl, order.order_id, MyApplication.getLoginUserId()),
				new AbStringHttpResponseListener() {

					@Override
					public void onSuccess(int statusCode, String content) {
						try {
							ResponseBean.GoodsInOrderResponse response = new Gson().fromJson(content,
									ResponseBean.GoodsInOrderResponse.class);
							// If info is missing it arrives as null, which
							// ArrayListAdapter.setList turns into an empty list.
							mAdapter.setList(response.info);
						} catch (Exception e) {
							// Parse errors are only printed; the superclass callback still runs
							// afterwards.
							e.printStackTrace();
						}
						super.onSuccess(statusCode, content);
					}

					@Override
					public void onFinish() {
						// The bar is hidden here, when the request ends, rather than in onSuccess,
						// so it also disappears when the request fails.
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
