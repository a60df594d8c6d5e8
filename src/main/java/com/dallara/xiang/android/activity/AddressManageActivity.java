/*
 * Lists the user's delivery addresses from the server and lets them add, edit, delete or set one
 * as the default. When started with the "isSelect" extra, tapping a row returns that address to
 * the caller instead of expanding it. The single progress indicator doubles as a busy flag: every
 * request except the list refresh starts only while it is GONE, and each response's onFinish hides
 * it again. The list loaded last is kept in the static addressList, so getDefaultAddress can read
 * it without an instance.
 */
package com.dallara.xiang.android.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.http.AbStringHttpResponseListener;
import com.dallara.share.R;
import com.dallara.xiang.adatper.AddressListAdapter;
import com.dallara.xiang.adatper.OnItemClickListener;
import com.dallara.xiang.android.MyApplication;
import com.dallara.xiang.android.bean.AddressBean;
import com.dallara.xiang.android.bean.ResponseBean;
import com.dallara.xiang.android.util.ProgressDialogUtils;
import com.dallara.xiang.android.util.ResultUtil;
import com.dallara.xiang.android.util.Util;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * 地址管理
 */
public class AddressManageActivity extends BaseActivity {
	@ViewInject(R.id.address_list)
	private ListView listView;
	@ViewInject(R.id.right_title)
	private TextView rightTitle;
	private AddressListAdapter adapter;
	private boolean editStatus;
	private View progressbar;
	private Dialog baseDialog;
	private boolean isSelect;
	/**
	 * Null until the first list response parses, and shared by every instance; loadAddressList
	 * uses the null case to decide whether to show the spinner.
	 */
	public static ArrayList<AddressBean> addressList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_manage);
		ViewUtils.inject(this);
		rightTitle.setText("+");
		// A missing extra means manage mode, where a tap expands a row rather than selecting it.
		isSelect = getIntent().getBooleanExtra("isSelect", false);
		initMiddleTitle("地址管理");
		progressbar = ProgressDialogUtils.createActivityIndicator(this);
		adapter = new AddressListAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				AddressBean addressBean = adapter.getList().get(position);
				// Works like an accordion: every row is closed, then the tapped row is toggled.
				// With row 2 open, tapping row 2 closes everything, and tapping row 3 opens row 3
				// and closes row 2.
				if (!isSelect) {
					// Captured before the loop below clears every isOpen, including this row's.
					boolean isOpen = addressBean.isOpen;
					Iterator<AddressBean> iterator = adapter.getList().iterator();
					while (iterator.hasNext()) {
						AddressBean other = iterator.next();
						other.isOpen = false;
					}
					addressBean.isOpen = !isOpen;
					adapter.notifyDataSetChanged();
				} else {
					Intent data = new Intent();
					// The caller reads the chosen bean under "address" together with RESULT_OK.
					data.putExtra("address", addressBean);
					setResult(RESULT_OK, data);
					finish();
				}
			}
		});

		// The adapter reports the row position and the id of the child view that was tapped inside
		// it.
		adapter.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(final int position, int vId) {
				final AddressBean addressBean = adapter.getList().get(position);
				switch (vId) {
				case R.id.address_set_default:
					// Taps that arrive while any request is running are ignored.
					if (progressbar.getVisibility() == View.GONE) {
						progressbar.setVisibility(View.VISIBLE);
						mAbHttpUtil.get(String.format("http://api.shop.example/ClientApi/dz/address.php?act=default&debug=true&api_version=1.0&address_id=%s&user_id=%s", addressBean.address_id, MyApplication.getUserInfo().user_id), new AbStringHttpResponseListener() {
							@Override
							public void onSuccess(int statusCode, String content) {
								try {
									// A body without a "result" key throws, and the empty catch
									// drops it, so the list stays unchanged.
									String resultString = new JSONObject(content).getString("result");
									if (TextUtils.equals(resultString, "success")) {
										// Reloads the whole list instead of patching one bean, so
										// every row's is_default comes from the server.
										loadAddressList();
									}
								} catch (Exception e) {
								}
							}

							@Override
							public void onFinish() {
								progressbar.setVisibility(View.GONE);
							};
						});
					}
					break;
				case R.id.address_delete:
					if (progressbar.getVisibility() == View.GONE) {
						progressbar.setVisibility(View.VISIBLE);
						mAbHttpUtil.get(String.format("http://api.shop.example/ClientApi/dz/address.php?act=delete&debug=true&api_version=1.0&address_id=%s&user_id=%s", addressBean.address_id, MyApplication.getUserInfo().user_id), new AbStringHttpResponseListener() {
							@Override
							public void onSuccess(int statusCode, String content) {
								try {
									String resultString = new JSONObject(content).getString("result");
									if (TextUtils.equals(resultString, "success")) {
										// Removes by the position captured when the row was
										// tapped.
										adapter.getList().remove(position);
										adapter.notifyDataSetChanged();
									}
								} catch (Exception e) {
								}
							}

							@Override
							public void onFinish() {
								progressbar.setVisibility(View.GONE);
							};
						});
					}
					break;
				case R.id.address_edit:
					showDialog(addressBean);
					break;

				default:
					break;
				}
			}
		});
		// The first load; the spinner shows because addressList is still null unless an earlier
		// instance filled it.
		loadAddressList();
	}

	/**
	 * Fetches the list and replaces both the static cache and the adapter's data with
	 * response.info. If parsing fails, the previous list stays in place. Later refreshes run
	 * without showing the spinner, but onFinish always hides it.
	 */
	public void loadAddressList() {
		if (addressList == null) {
			progressbar.setVisibility(View.VISIBLE);
		}
		mAbHttpUtil.get(String.format("http://api.shop.example/ClientApi/dz/address.php?act=list&debug=true&api_version=1.0&user_id=%s", MyApplication.getUserInfo().user_id), new AbStringHttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					Gson gson = new Gson();
					ResponseBean.AddressResponse response = gson.fromJson(content, ResponseBean.AddressResponse.class);
					addressList = response.info;
					adapter.setList(addressList);
				} catch (Exception e) {
					e.printStackTrace();
				}
				super.onSuccess(statusCode, content);
			}

			@Override
			public void onFinish() {
				progressbar.setVisibility(View.GONE);
				super.onFinish();
			}
		});
	}

	/**
	 * Returns the first cached address whose is_default is the string "1". Returns null if no list
	 * has loaded yet or no row is marked, so the result reflects the most recent load by any
	 * instance.
	 */
	public static AddressBean getDefaultAddress() {
		if (addressList != null) {
			Iterator<AddressBean> iterator = addressList.iterator();
			while (iterator.hasNext()) {
				AddressBean addressBean = iterator.next();
				if (TextUtils.equals(addressBean.is_default, "1")) {
					return addressBean;
				}
			}
		}
		return null;
	}

	@Override
	@OnClick({ R.id.left_title_layout, R.id.right_title })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_title_layout:
			finish();
			break;
		case R.id.right_title:
			// Null puts the dialog in add mode.
			showDialog(null);
			break;
		default:
			break;
		}
		super.onClick(v);
	}

	/**
	 * A null bean opens an empty "add" form; otherwise the form is prefilled and its confirm sends
	 * an edit for that address_id. tmpBean is the final copy that the listener can capture.
	 */
	private void showDialog(AddressBean addressBean) {
		final AddressBean tmpBean = addressBean;
		String title = null;
		if (addressBean == null) {
			title = "添加地址";
		} else {
			title = "修改地址";
		}
		final View dialogView = getLayoutInflater().inflate(R.layout.layout_address_edit, null);
		final EditText consigneeView = (EditText) dialogView.findViewById(R.id.address_consignee);
		final EditText districtView = (EditText) dialogView.findViewById(R.id.address_district);
		final EditText addressView = (EditText) dialogView.findViewById(R.id.address_address);
		final EditText mobileView = (EditText) dialogView.findViewById(R.id.address_mobile);
		final EditText phoneView = (EditText) dialogView.findViewById(R.id.address_phone);
		final EditText postcodeView = (EditText) dialogView.findViewById(R.id.address_postcode);
		final CheckBox defaultView = (CheckBox) dialogView.findViewById(R.id.address_default);
		// 赋值
		if (addressBean != null) {
			consigneeView.setText(addressBean.consignee);
			districtView.setText(addressBean.district);
			addressView.setText(addressBean.address);
			mobileView.setText(addressBean.mobile);
			phoneView.setText(addressBean.phone);
			postcodeView.setText(addressBean.postcode);
			// 默认
			if (TextUtils.equals(addressBean.is_default, "1")) {
				defaultView.setChecked(true);
			} else {
				defaultView.setChecked(false);
			}
		}

		baseDialog = Util.showBaseDialog(this, title, null, dialogView, "确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Confirming while another request runs does nothing, and the dialog stays closed.
				if (progressbar.getVisibility() != View.GONE) {
					return;
				}
				String consignee = consigneeView.getText().toString();
				String district = districtView.getText().toString();
				String address = addressView.getText().toString();
				String mobile = mobileView.getText().toString();
				String phone = phoneView.getText().toString();
				String postcode = postcodeView.getText().toString();
				// Fields are checked in this order and only the first empty one is reported; phone
				// and postcode may be empty.
				if (TextUtils.isEmpty(consignee)) {
					Util.showToast("请输入收货人姓名");
					reShow();
				} else if (TextUtils.isEmpty(district)) {
					Util.showToast("请输入省份/城市");
					reShow();
				} else if (TextUtils.isEmpty(address)) {
					Util.showToast("请输入街道地址");
					reShow();
				} else if (TextUtils.isEmpty(mobile)) {
					Util.showToast("请输入收货人手机号码");
					reShow();
				} else {
					progressbar.setVisibility(View.VISIBLE);
					try {
						// Encoded so that spaces, '&' or '=' in the user's text cannot split the
						// query string.
						consignee = URLEncoder.encode(consignee, "utf-8");
						district = URLEncoder.encode(district, "utf-8");
						address = URLEncoder.encode(address, "utf-8");
						mobile = URLEncoder.encode(mobile, "utf-8");
						phone = URLEncoder.encode(phone, "utf-8");
						postcode = URLEncoder.encode(postcode, "utf-8");
					} catch (Exception e) {
						e.printStackTrace();
					}
					String url = null;
					if (tmpBean == null) {
						// The checkbox becomes "1" or "0" in the default parameter for both add
						// and edit.
						url = String.format("http://api.shop.example/ClientApi/dz/address.php?act=add&debug=true&api_version=1.0&user_id=%s&consignee=%s&address=%s&district=%s&mobile=%s&phone=%s&postcode=%s&default=%s", MyApplication.getUserInfo().user_id, consignee, address, district, mobile, phone, postcode, defaultView.isChecked() ? "1" : "0");
					} else {
						url = String.format("http://api.shop.example/ClientApi/dz/address.php?act=edit&debug=true&api_version=1.0&user_id=%s&address_id=%s&consignee=%s&address=%s&district=%s&mobile=%s&phone=%s&postcode=%s&default=%s", MyApplication.getUserInfo().user_id, tmpBean.address_id, consignee, address, district, mobile, phone, postcode, defaultView.isChecked() ? "1" : "0");
					}
					mAbHttpUtil.get(url, new AbStringHttpResponseListener() {
						@Override
						public void onSuccess(int statusCode, String content) {
							try {
								// On success the list is reloaded; on any other reply reShow
								// brings back the same dialog with the typed values still in it.
								if (ResultUtil.isSuccess(content)) {
									loadAddressList();
								} else {
									reShow();
								}
							} catch (Exception e) {
								reShow();
							}
						}

						@Override
						public void onFinish() {
							progressbar.setVisibility(View.GONE);
							// Closes the form after every response; a reShow posted earlier
							// reopens it afterwards.
							baseDialog.dismiss();
						}
					});
				}
			}

			// 点击按钮后对话框会关闭，稍后重新显示
			private void reShow() {
				// Posting with a delay on the dialog's own view lets show run after the current
				// click handling has finished closing the dialog.
				dialogView.postDelayed(new Runnable() {
					@Override
					public void run() {
						baseDialog.show();
					}
				}, 5);
			}
		}, "取消", null);
		baseDialog.show();
	};
}
