/*
 * Shows an order confirmation for the cart passed in the intent, lets the user pick a delivery
 * address and a payment method, and submits the order. onCreate builds the list with a header for
 * the address and a footer holding the totals, bonus lines and the place-order button. If no
 * default address is cached, the address list is fetched first. The progress bar doubles as a busy
 * flag: submission only starts while it is hidden, and each request's onFinish hides it again. A
 * successful order opens the order detail screen and closes this one.
 */
package com.dallara.xiang.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.http.AbStringHttpResponseListener;
import com.dallara.share.R;
import com.dallara.xiang.adatper.PlaceOrderListAdapter;
import com.dallara.xiang.android.MyApplication;
import com.dallara.xiang.android.bean.AddressBean;
import com.dallara.xiang.android.bean.CartInfo;
import com.dallara.xiang.android.bean.OrderBean;
import com.dallara.xiang.android.bean.ResponseBean;
import com.dallara.xiang.android.util.Util;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Calendar;

import org.json.JSONObject;

public class PlaceOrderActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.place_order_list)
	private ListView mListView;

	@ViewInject(R.id.shop_cart_count)
	private TextView shop_cart_count;

	@ViewInject(R.id.bonus_result_layout2)
	private View bonus_result_layout;
	
	@ViewInject(R.id.real_pay_layout)
	private View real_pay_layout;
	
	@ViewInject(R.id.real_pay)
	private TextView real_pay;
	
	@ViewInject(R.id.bonus_result)
	private TextView bonus_result;
	
	@ViewInject(R.id.paytype_0_select)
	private View paytype_0_select;

	@ViewInject(R.id.paytype_1_select)
	private View paytype_1_select;

	private AddressBean address;

	private View footerView, headerView;

	private PlaceOrderListAdapter mAdapter;
	
	private CartInfo mCartInfo;

	/**
	 * Sent as pay_id when the order is placed; it starts at 0, which selectPayType marks like 4,
	 * and clicking a payment row sets it to 4 or 6.
	 */
	private int paytype_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_place_order);

		ViewUtils.inject(this);
		
		initMiddleTitle("订单确认");
		
		// The cart must be in the intent under "cartInfo"; its goods fill the list and its total
		// fills the count view.
		mCartInfo = (CartInfo)getIntent().getSerializableExtra("cartInfo");

		mAdapter = new PlaceOrderListAdapter(this);

		headerView = getLayoutInflater().inflate(R.layout.place_order_header_view, null);
		headerView.setOnClickListener(this);
		mListView.addHeaderView(headerView);

		mAdapter.setList(mCartInfo.goods_list);

		footerView = getLayoutInflater().inflate(R.layout.place_order_footer_view, null);

		footerView.findViewById(R.id.place_order).setOnClickListener(this);

		// Binds the annotated fields to the footer's views too, so fields that live only in the
		// footer are set before they are used below.
		ViewUtils.inject(this, footerView);

		shop_cart_count.setText(mCartInfo.total);
		
		// MyApplication.bonus is shared state; when it is set, the discount and the amount after
		// the bonus are shown, and its bonus_sn is sent on submit.
		if (MyApplication.bonus == null) {
			bonus_result_layout.setVisibility(View.GONE);
			real_pay_layout.setVisibility(View.GONE);
		}else {
			bonus_result_layout.setVisibility(View.VISIBLE);
			real_pay_layout.setVisibility(View.VISIBLE);
			real_pay.setText(MyApplication.bonus.total_afterbonus);
			// A bonus_amount of "5" is shown as "-5".
			bonus_result.setText(String.format("-%s", MyApplication.bonus.bonus_amount));
		}

		mListView.setAdapter(mAdapter);
		
		mListView.addFooterView(footerView);

		// Reads the default from the address list that AddressManageActivity keeps in a static
		// field.
		address = AddressManageActivity.getDefaultAddress();
		
		createProgressBar();
		
		// With no cached default, the list is loaded and stored back into
		// AddressManageActivity.addressList before the default is read again; if there is still
		// none, initHeadView gets null and the exception is only printed.
		if (address == null) {
			mAbHttpUtil.get(String.format("http://api.shop.example/ClientApi/dz/address.php?act=list&debug=true&api_version=1.0&user_id=%s", MyApplication.getUserInfo().user_id), new AbStringHttpResponseListener() {
				
				@Override
				public void onSuccess(int statusCode, String content) {
					try {
						ResponseBean.AddressResponse addressResponse=new Gson().fromJson(content, ResponseBean.AddressResponse.class);
						AddressManageActivity.addressList = addressResponse.info;
						address = AddressManageActivity.getDefaultAddress();
						initHeadView(address);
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
		}else {
			initHeadView(address);
		}
		// Draws the marker for the current paytype_id, which is 0 on first display.
		selectPayType();
	}
	
	/**
	 * 0 and 4 mark the first payment row, 6 the second; any other value leaves both markers as
	 * they are.
	 */
	private void selectPayType(){
		switch (paytype_id) {
		case 0:
		case 4:
			paytype_0_select.setVisibility(View.VISIBLE);
			paytype_1_select.setVisibility(View.GONE);
			break;
		case 6:
			paytype_0_select.setVisibility(View.GONE);
			paytype_1_select.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * Needs a non-null address; district and street address are joined with no separator.
	 */
	private void initHeadView(AddressBean address) {

		((TextView) headerView.findViewById(R.id.address_name)).setText(address.consignee);

		((TextView) headerView.findViewById(R.id.address_address)).setText(address.district + address.address);

		((TextView) headerView.findViewById(R.id.address_phone)).setText(address.mobile);

	}

	/**
	 * Request code 0 is the address picker started from the header, and the returned address
	 * replaces the current one.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 0:
				if (data != null) {
					address = (AddressBean) data.getSerializableExtra("address");
					initHeadView(address);
				}
				break;
			default:
				break;
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The annotation wires the title and payment rows; the header and the place-order button get
	 * this listener by hand in onCreate.
	 */
	@OnClick({ R.id.left_title_layout,R.id.paytype_0_layout,R.id.paytype_1_layout })
	public void onClick(final View v) {

		switch (v.getId()) {

		case R.id.left_title_layout:
			finish();
			break;
		case R.id.place_order_header:
			Intent intent = new Intent(this, AddressManageActivity.class);
			intent.putExtra("isSelect", true);
			startActivityForResult(intent, 0);
			break;
		case R.id.place_order:
			try {
				// A visible progress bar means a request is running, so repeated taps do not
				// submit the order twice.
				if (mProgressBar.getVisibility() == View.GONE) {

					if (address == null) {

						Util.showToast("请选择送货地址");

						return;

					}
					mProgressBar.setVisibility(View.VISIBLE);
					String bonus_sn="";
					if (MyApplication.bonus != null) {
						bonus_sn=MyApplication.bonus.bonus_sn;
					}
					// Sends user, address id, payment id and bonus code, with use_integralpoints
					// always "0".
					mAbHttpUtil.get(String.format("http://api.shop.example/ClientApi/dz/cart.php?act=buy&debug=true&api_version=1.0&user_id=%s&address_id=%s&pay_id=%s&bonus_sn=%s&use_integralpoints=%s",MyApplication.getUserInfo().user_id,address.address_id,paytype_id,bonus_sn,"0"), new AbStringHttpResponseListener() {
					
						@Override
						public void onSuccess(int statusCode, String content) {
							try {

								JSONObject jsonObject = new JSONObject(content);

								// Only a "success" result parses info into an order; otherwise the
								// server's msg is shown.
								if (TextUtils.equals(jsonObject.getString("result"), "success")) {

									Util.showToast("订单生成");

									OrderBean orderBean=new Gson().fromJson(jsonObject.getString("info"), OrderBean.class);
									
									// The creation time is set locally in whole seconds, for
									// example 1234567 ms gives "1234".
									orderBean.add_time=String.valueOf(Calendar.getInstance().getTimeInMillis()/1000);
									Intent intent = new Intent(PlaceOrderActivity.this, OrderDetailActivity.class);
									
									intent.putExtra("order", orderBean);
									
									startActivity(intent);
									
									// Closing here means back from the order detail does not
									// return to this confirmation.
									finish();
								} else {
									Util.showToast(jsonObject.getString("msg"));
								}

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
			} catch (Exception e) {
				// Catches failures while building the request, such as missing user info, before
				// any call is made.
				Util.showToast("操作失败，请重试！");
			}

			break;
		case R.id.paytype_0_layout:
		case R.id.paytype_1_layout:
			// The first payment row maps to 4 and the second to 6.
			paytype_id=v.getId()==R.id.paytype_0_layout?4:6;
			selectPayType();
			break;
		default:
			break;
		}
		super.onClick(v);
	}
}
