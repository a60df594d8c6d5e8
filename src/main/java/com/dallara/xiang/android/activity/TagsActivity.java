/*
 * Lets the user switch tags from the server's hot-tag list on and off, and hands the chosen set
 * back to the caller. onCreate seeds selectedTagList from the intent and builds a list adapter
 * whose rows show whether each tag is in that map; loadData then fetches the tags into the
 * adapter. Each row tap adds or removes the tag and redraws the list. The right title returns the
 * map as the result, while the left title finishes without setting one.
 */
package com.dallara.xiang.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.http.AbStringHttpResponseListener;
import com.dallara.share.R;
import com.dallara.xiang.adatper.ArrayListAdapter;
import com.dallara.xiang.android.bean.ResponseBean;
import com.dallara.xiang.android.bean.TagBean;
import com.dallara.xiang.android.util.Constants;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;

/**
 * Picks share tags from the hot tags. Gets the tags already picked in "list" (keyed by tag_id, may
 * be null); confirm returns the picked ones the same way.
 */
public class TagsActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	@ViewInject(R.id.list)
	private ListView mListView;

	@ViewInject(R.id.right_title)
	private TextView rightTitleView;

	/**
	 * Keyed by tag_id, so a tag counts as selected exactly when its id is present, and one id can
	 * never be held twice.
	 */
	private HashMap<String, TagBean> selectedTagList;

	private ArrayListAdapter<TagBean> mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_detail);
		ViewUtils.inject(this);
		initMiddleTitle("选择标签");
		rightTitleView.setText("确定");
		createProgressBar();

		// Unchecked cast: the caller must pass a HashMap<String, TagBean> or leave the extra out,
		// in which case the selection starts empty.
		selectedTagList = (HashMap<String, TagBean>) getIntent().getSerializableExtra("list");
		if (selectedTagList == null) {
			selectedTagList = new HashMap<String, TagBean>();
		}

		mAdapter = new ArrayListAdapter<TagBean>(this) {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TagBean tag = mList.get(position);
				if (convertView == null) {
					// Rows are reused, so the name and state icon are rebound on every call, not
					// only when a row is inflated.
					convertView = inflater.inflate(R.layout.listitem_tag, null);
				}
				((TextView) convertView.findViewById(R.id.tag_name)).setText(tag.tag_name);
				((ImageView) convertView.findViewById(R.id.tag_state)).setImageResource(
						selectedTagList.containsKey(tag.tag_id) ? R.drawable.selected : R.drawable.add);
				return convertView;
			}
		};
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		loadData();
	}

	private void loadData() {
		mProgressBar.setVisibility(View.VISIBLE);
		mAbHttpUtil.get(Constants.API.ShareGetHotTagUrl, new AbStringHttpResponseListener() {

			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					ResponseBean.ShareTagsResponse response = new Gson().fromJson(content,
							ResponseBean.ShareTagsResponse.class);
					// If the answer does not parse as a ShareTagsResponse, the exception is caught
					// here and the adapter is not touched.
					mAdapter.setList(response.info);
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
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		TagBean tag = mAdapter.getList().get(position);
		// A second tap on a selected tag removes it, so each tap flips membership.
		if (selectedTagList.containsKey(tag.tag_id)) {
			selectedTagList.remove(tag.tag_id);
		} else {
			selectedTagList.put(tag.tag_id, tag);
		}
		// Redraws the rows so the state icon matches the map.
		mAdapter.notifyDataSetChanged();
	}

	@Override
	@OnClick({ R.id.left_title, R.id.right_title })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_title:
			// No setResult is called, so the caller gets RESULT_CANCELED and no data.
			finish();
			break;
		case R.id.right_title:
			Intent data = new Intent();
			// The whole map goes back, including preselected tags that were not switched off;
			// HashMap is Serializable, so it can travel as an extra.
			data.putExtra("list", selectedTagList);
			setResult(RESULT_OK, data);
			finish();
			break;
		}
		super.onClick(v);
	}
}
