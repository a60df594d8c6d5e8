/*
 * Loads the cart into the shared MyApplication.cartInfo, and showCart draws everything from shared
 * state: the goods, and either the cart total or the total after MyApplication.bonus. Every cart
 * load clears the bonus. A bonus picked in BonusActivity is checked with the server before it is
 * stored. Checkout passes the cart to PlaceOrderActivity, and the two request codes route each
 * result back to a recheck or a reload.
 */
package com.dallara.xiang.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.http.AbStringHttpResponseListener;
import com.dallara.share.R;
import com.dallara.xiang.adatper.PlaceOrderListAdapter;
import com.dallara.xiang.android.MyApplication;
import com.dallara.xiang.android.bean.BonusBean;
import com.dallara.xiang.android.bean.CartInfo;
import com.dallara.xiang.android.bean.ResponseBean;
import com.dallara.xiang.android.util.Constants;
import com.dallara.xiang.android.util.ResultUtil;
import com.dallara.xiang.android.util.Util;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONObject;

/**
 * The user's cart, kept in MyApplication.cartInfo, with its total. The bonus row picks a bonus in
 * BonusActivity and checks it into MyApplication.bonus; checkout goes on to PlaceOrderActivity, and
 * the cart reloads when that closes.
 */
public class ShopCartActivity extends BaseActivity {

	/**
	 * These request codes tell the bonus pick apart from the order screen in onActivityResult.
	 */
	private static final int SELECT_BONUS = 1;
	private static final int PLACE_ORDER = 2;

	@ViewInject(R.id.shop_cart_list)
	private ListView mListView;

	@ViewInject(R.id.shop_cart_empty)
	private View emptyView;

	@ViewInject(R.id.shop_cart_bottom)
	private View bottomView;

	@ViewInject(R.id.shop_cart_total)
	private TextView totalView;

	@ViewInject(R.id.shop_cart_bonus)
	private TextView bonusView;

	private PlaceOrderListAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_cart);
		ViewUtils.inject(this);
		initMiddleTitle("购物车");
		createProgressBar();
		mAdapter = new PlaceOrderListAdapter(this);
		mListView.setAdapter(mAdapter);
		loadData();
	}

	private void loadData() {
		mProgressBar.setVisibility(View.VISIBLE);
		mAbHttpUtil.get(String.format(Constants.API.ListCartUrl, MyApplication.getLoginUserId()),
				new AbStringHttpResponseListener() {

					@Override
					public void onSuccess(int statusCode, String content) {
						try {
							ResponseBean.CartInfoResponse response = new Gson().fromJson(content,
									ResponseBean.CartInfoResponse.class);
							// The shared cart is replaced even when info is null, and showCart
							// then shows the empty state.
							MyApplication.cartInfo = response.info;
							// A bonus checked against an earlier cart no longer applies.
							MyApplication.bonus = null;
							showCart();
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

	private void showCart() {
		CartInfo cartInfo = MyApplication.cartInfo;
		// The cart counts as empty when it is null, its goods list is null, or the list has no
		// items. The empty view then replaces the bottom bar and no total or bonus is drawn.
		boolean empty = cartInfo == null || cartInfo.goods_list == null || cartInfo.goods_list.isEmpty();
		emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
		bottomView.setVisibility(empty ? View.GONE : View.VISIBLE);
		mAdapter.setList(empty ? null : cartInfo.goods_list);
		if (empty) {
			return;
		}
		BonusBean bonus = MyApplication.bonus;
		// Without a bonus the row shows the prompt and the cart total. With one it shows the
		// amount with a minus sign and the total after the bonus, so bonus_amount "10" reads
		// "-10".
		if (bonus == null) {
			bonusView.setText("选择福利券");
			totalView.setText(String.format("合计：%s", cartInfo.total));
		} else {
			bonusView.setText(String.format("-%s", bonus.bonus_amount));
			totalView.setText(String.format("合计：%s", bonus.total_afterbonus));
		}
	}

	private void checkBonus(final BonusBean bonus) {
		mProgressBar.setVisibility(View.VISIBLE);
		mAbHttpUtil.get(String.format(Constants.API.CheckBonus, bonus.bonus_sn, MyApplication.getLoginUserId()),
				new AbStringHttpResponseListener() {

					@Override
					public void onSuccess(int statusCode, String content) {
						try {
							if (ResultUtil.isSuccess(content)) {
								// Only the "info" object is handed to Gson. Just the amount and
								// the total after the bonus are copied onto the picked bonus, so
								// its other fields, such as bonus_sn, are kept.
								BonusBean checked = new Gson().fromJson(new JSONObject(content).getString("info"),
										BonusBean.class);
								bonus.bonus_amount = checked.bonus_amount;
								bonus.total_afterbonus = checked.total_afterbonus;
								// The bonus is stored only after the server accepts it; a refusal
								// shows the message and keeps the previous bonus.
								MyApplication.bonus = bonus;
								showCart();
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
						mProgressBar.setVisibility(View.GONE);
						super.onFinish();
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A bonus is read only when the pick returned RESULT_OK. The order screen triggers a
		// reload whatever its result code, so backing out of it also refreshes the cart.
		if (resultCode == RESULT_OK && requestCode == SELECT_BONUS) {
			checkBonus((BonusBean) data.getSerializableExtra("bonus"));
		} else if (requestCode == PLACE_ORDER) {
			// The order, once placed, has emptied the cart.
			loadData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	@OnClick({ R.id.left_title, R.id.shop_cart_bonus_layout, R.id.shop_cart_checkout })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_title:
			finish();
			break;
		case R.id.shop_cart_bonus_layout:
			Intent intent = new Intent(this, BonusActivity.class);
			// The chosen bonus is expected back as the serializable "bonus" extra that
			// onActivityResult reads.
			intent.putExtra("isSelect", true);
			startActivityForResult(intent, SELECT_BONUS);
			break;
		case R.id.shop_cart_checkout:
			intent = new Intent(this, PlaceOrderActivity.class);
			// The cart goes to the order screen as the current shared cartInfo.
			intent.putExtra("cartInfo", MyApplication.cartInfo);
			startActivityForResult(intent, PLACE_ORDER);
			break;
		}
		super.onClick(v);
	}
}
