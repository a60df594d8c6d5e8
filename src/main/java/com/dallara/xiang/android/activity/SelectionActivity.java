/*
 * Lists the child categories of a fixed parent category and opens a content screen for the tapped
 * one. One request, sent from onCreate, fills the adapter; nothing reloads it later. A tap builds
 * a CategoryBean from the row's id and name and passes it as the "category" extra.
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
import com.dallara.xiang.adatper.SelectionListAdapter;
import com.dallara.xiang.android.bean.CategoryBean;
import com.dallara.xiang.android.bean.ResponseBean;
import com.dallara.xiang.android.bean.SelectionBean;
import com.google.gson.Gson;

public class SelectionActivity extends BaseActivity {

	private ListView mListView;
	private SelectionListAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selection);
		initMiddleTitle("精选");
		mListView = (ListView) findViewById(R.id.list);
		mAdapter = new SelectionListAdapter(this);
		mListView.setAdapter(mAdapter);
		loadData();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A plain ListView with no header row, so position indexes the adapter's list
				// directly.
				SelectionBean selectionBean = mAdapter.getList().get(position);
				CategoryBean category = new CategoryBean();
				category.id = selectionBean.id;
				category.name = selectionBean.name;
				Intent intent = new Intent(SelectionActivity.this, ContentActivity.class);
				intent.putExtra("category", category);
				startActivity(intent);
			}
		});
	}

	private void loadData() {
		// A single page: parent id 36, page 1 of 20 rows. No further pages are requested.
		mAbHttpUtil.get(String.format("http://api.example/ClientApi/dz/category.php?api_version=1.0&act=search_category_child_list&c_id=36&debug=true&page_num=20&page=%s", "1"), new AbStringHttpResponseListener() {

			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				try {
					Gson gson = new Gson();
					ResponseBean.SelectionResponse response = gson.fromJson(content, ResponseBean.SelectionResponse.class);
					// The adapter receives child_info only on "success". Other results and parse
					// errors leave the list empty.
					if (TextUtils.equals(response.result, "success")) {
						mAdapter.setList(response.info.child_info);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}

		});
	}

}
