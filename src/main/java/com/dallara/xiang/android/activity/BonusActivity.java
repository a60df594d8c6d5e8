/*
 * Shows the logged-in user's bonus coupons, fetched from the server in onCreate, with a spinner
 * that onFinish hides. When started with the boolean extra isSelect set, tapping a row returns
 * that BonusBean under "bonus" with RESULT_OK and closes the screen. Otherwise rows are only for
 * viewing.
 */
package com.dallara.xiang.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ab.http.AbStringHttpResponseListener;
import com.dallara.share.R;
import com.dallara.xiang.adatper.BonusListAdapter;
import com.dallara.xiang.android.MyApplication;
import com.dallara.xiang.android.bean.BonusBean;
import com.dallara.xiang.android.bean.ResponseBean;
import com.dallara.xiang.android.util.ProgressDialogUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 
 * 福利券红包界面
 * 
 * 注意：页面支持两种状态： 1 作为列表直接查看红包信息 2 作为商品购买使用的 点击某一个可返回
 * 
 * 
 */

public class BonusActivity extends BaseActivity {

	private BonusListAdapter mAdapter;
	@ViewInject(R.id.list)
	private ListView mListView;
	/**
	 * Read once from the intent; decides whether rows get a click listener.
	 */
	private boolean isSelect;
	private View progressbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_bonus);
		ViewUtils.inject(this);

		initMiddleTitle("我的福丽券");

		isSelect = getIntent().getBooleanExtra("isSelect", false);

		// 页面功能实现
		mAdapter = new BonusListAdapter(this);
		mListView.setAdapter(mAdapter);

		progressbar = ProgressDialogUtils.createActivityIndicator(this);
		progressbar.setVisibility(View.VISIBLE);
		// getUserInfo is dereferenced directly, so this screen needs a logged-in user.
		this.mAbHttpUtil.get(String.format(
				"http://api.shareapp.example/ClientApi/dz/bonus.php?act=list&debug=true&api_version=1.0&user_id=%s",
				MyApplication.getUserInfo().user_id),
				new AbStringHttpResponseListener() {

					// 获取数据成功会调用这里
					@Override
					public void onSuccess(int statusCode, String content) {
						try {
							ResponseBean.BonusResponse response =  (new Gson().fromJson(content,
									ResponseBean.BonusResponse.class));
							// If parsing fails, the adapter keeps its previous, initially empty,
							// list.
							mAdapter.setList(response.info);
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

		if (isSelect) {
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// position indexes the adapter list, which holds the rows loaded above.
					BonusBean bonus = mAdapter.getList().get(position);
					Intent intent = new Intent();
					intent.putExtra("bonus", bonus);
					setResult(RESULT_OK, intent);
					finish();
				}
			});
		}
	}
	
	@Override
	@OnClick(R.id.left_title_layout)
	public void onClick(View view){
		switch (view.getId()) {
		case R.id.left_title_layout:
			finish();
			break;

		default:
			break;
		}
		super.onClick(view);
	}
}
