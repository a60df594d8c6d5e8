/*
 * Shows the comment list for one item, identified by the "goods_id" intent extra, and lets the
 * user post a new comment. Pull-down reloads the first page, and pull-up appends the next page
 * after the oldest loaded comment. Posting a comment fetches the comments newer than the first row
 * and puts them at the front. The shared fromId field decides whether a page response replaces or
 * extends the adapter list, and the progress bar's visibility is the busy flag that gates sending.
 * Leaving hands the current comment count back to the caller.
 */
package com.dallara.xiang.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbAppUtil;
import com.dallara.share.R;
import com.dallara.xiang.adatper.GoodsRemarkListAdapter;
import com.dallara.xiang.android.MyApplication;
import com.dallara.xiang.android.bean.ResponseBean;
import com.dallara.xiang.android.util.Constants;
import com.dallara.xiang.android.util.ResultUtil;
import com.dallara.xiang.android.util.Util;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.net.URLEncoder;

public class GoodsRemarkActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
	@ViewInject(R.id.mListView)
	private PullToRefreshListView mListView;
	@ViewInject(R.id.topic_remark_input)
	private EditText contentView;
	@ViewInject(R.id.topic_remark_avatar)
	private ImageView avatar;
	private GoodsRemarkListAdapter mAdapter;
	private String goods_id;
	/**
	 * Paging cursor for loadData: "0" requests the first page and makes the response replace the
	 * list, while any other value is a comment_id after which the next page is appended.
	 */
	private String fromId = "0";
	/**
	 * Cursor for getNewData, taken from the first row's comment_id, or "0" when the list is empty.
	 */
	private String newFromId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic_remark);
		ViewUtils.inject(this);
		initMiddleTitle("评论");
		
		goods_id = getIntent().getStringExtra("goods_id");
		mAdapter = new GoodsRemarkListAdapter(this);
		this.mListView.setAdapter(mAdapter);
		// BOTH enables both pull-down (onPullDownToRefresh) and pull-up (onPullUpToRefresh) on the
		// same list.
		this.mListView.setMode(PullToRefreshBase.Mode.BOTH);
		this.mListView.setOnRefreshListener(this);
		// The progress bar must exist before loadData runs, because loadData makes it visible
		// straight away.
		createProgressBar();
		mAdapter.imageLoader.displayImage(
				MyApplication.getUserInfo().avatar, avatar, mAdapter.roundAvatarOptions);
		loadData();

		contentView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start,
                    int before, int count) {
            	Editable editable = contentView.getText();
                int len = editable.length();

                // Caps the input at 255 characters. setText below fires this listener again, but
                // the text is then exactly 255 long, so this branch is not entered a second time.
                if(len > 255)
                {
                    // The cursor position is read before setText resets it, so it can be restored
                    // afterwards. For example, pasting up to 260 characters with the cursor at 258
                    // leaves 255 characters with the cursor clamped to 255.
                    int selEndIndex = Selection.getSelectionEnd(editable);
                    String str = editable.toString();
                    // 截取新字符串
                    String newStr = str.substring(0, 255);
                    contentView.setText(newStr);
                    editable = contentView.getText();

                    // 新字符串的长度
                    int newLen = editable.length();
                    // 旧光标位置超过字符串长度
                    if(selEndIndex > newLen)
                    {
                        selEndIndex = editable.length();
                    }
                    // 设置新光标所在的位置
                    Selection.setSelection(editable, selEndIndex);
                    
                    Util.showToast("不能超过255个字符");
                }
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                    int count, int after) {
            }
            
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
	}

	@Override
	public void onBackPressed() {
		toBack();
	}
	
	/**
	 * Both the back key and the title's left button end here, so the caller always gets RESULT_OK
	 * with the number of comments currently in the adapter under "count".
	 */
	public void toBack(){
		Intent data = new Intent();
		data.putExtra("count", mAdapter.getCount());
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	@OnClick({ R.id.left_title, R.id.topic_remark_submit})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_title:
			toBack();
			break;
		case R.id.topic_remark_submit:
			String content = contentView.getText().toString();
			
			// Empty input returns early, so super.onClick is skipped in that case.
			if (TextUtils.isEmpty(content)) {
				Util.showToast("请输入内容！");
				return;
			} else {
				// A visible progress bar means a request is still running, so taps during it are
				// ignored. The content is only checked for emptiness and not trimmed, so text made
				// only of spaces is still sent.
				if (mProgressBar.getVisibility() == View.GONE) {
					sendMessage(content);
				}
			}
			break;

		default:
			break;
		}
		super.onClick(v);
	}

	private void loadData() {
		mProgressBar.setVisibility(View.VISIBLE);
		mAbHttpUtil.get(String.format(
				"http://api.shop.example/ClientApi/dz/goods.php?act=comment_list&debug=true&api_version=1.0&goods_id=%s&from_id=%s&count=%s", 
				goods_id, fromId, Constants.REMARK_PAGE_SIZE),
				
				new AbStringHttpResponseListener() {

					@Override
					public void onSuccess(int statusCode, String content) {
						try {
							ResponseBean.GoodsRemarkListResponse res = 
									new Gson().fromJson(
											content, ResponseBean.GoodsRemarkListResponse.class);
							// fromId is read when the response arrives, so a first-page response
							// replaces the list and any later page is appended. A parse failure
							// leaves the list unchanged.
							if (TextUtils.equals(fromId, "0")) {
								mAdapter.setList(res.info);
							} else {
								mAdapter.getList().addAll(res.info);
								mAdapter.notifyDataSetChanged();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

						super.onSuccess(statusCode, content);
					}

					@Override
					public void onFinish() {
						// Runs after success and failure alike, ending whichever pull gesture
						// started this load.
						mProgressBar.setVisibility(View.GONE);
						mListView.onRefreshComplete();
						super.onFinish();
					}

				});
	}

	private void getNewData() {
		mProgressBar.setVisibility(View.VISIBLE);
		// Index 0 holds the newest loaded comment, because newer ones are always inserted there.
		if (mAdapter.getCount() > 0) {
			newFromId = mAdapter.getList().get(0).comment_id;
		} else {
			newFromId = "0";
		}
		mAbHttpUtil.get(String.format(
				"http://api.shop.example/ClientApi/dz/goods.php?act=comment_list_new&debug=true&api_version=1.0&goods_id=%s&from_id=%s", 
				goods_id, newFromId),
				new AbStringHttpResponseListener() {

					@Override
					public void onSuccess(int statusCode, String content) {
						try {
							ResponseBean.GoodsRemarkListResponse res = 
									new Gson().fromJson(
											content, ResponseBean.GoodsRemarkListResponse.class);
							// Newer comments go to the front so the list stays newest-first, and
							// an empty list is replaced instead.
							if (mAdapter.getCount() > 0) {
								mAdapter.getList().addAll(0, res.info);
							} else {
								mAdapter.setList(res.info);
							}
							mAdapter.notifyDataSetChanged();
						} catch (Exception e) {
							e.printStackTrace();
						}
						mListView.onRefreshComplete();

						super.onSuccess(statusCode, content);
					}

					@Override
					public void onFinish() {
						mProgressBar.setVisibility(View.GONE);
						super.onFinish();
					}

				});
	}

	private void sendMessage(String content) {
		mProgressBar.setVisibility(View.VISIBLE);
		
		// If encoding fails, the raw text is sent unchanged.
		try {
			content = URLEncoder.encode(content, "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		mAbHttpUtil.get(
				String.format(
						"http://api.shop.example/ClientApi/goods.php?act=add_comment&debug=true&api_version=1.0&goods_id=%s&user_id=%s&content=%s", 
						goods_id, MyApplication.getLoginUserId(), content),
						
				new AbStringHttpResponseListener() {

					@Override
					public void onSuccess(int statusCode, String content) {
						try {
							// After a successful post, getNewData fetches the new comment instead
							// of reloading the whole list, then the input is cleared and the
							// keyboard hidden.
							if (ResultUtil.isSuccess(content)) {
								getNewData();
								contentView.setText("");
								new AbAppUtil().closeSoftInput(
										GoodsRemarkActivity.this);
							} else {
								Util.showToast("发送失败！");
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
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Resetting the cursor makes loadData replace the list with the first page.
		fromId = "0";
		loadData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The last row's comment_id becomes the cursor for the next page. On an empty list get(-1)
		// throws, the exception is caught and fromId keeps its previous value, usually "0", so the
		// first page is loaded again.
		try {
			fromId = mAdapter.getList().get(
					mAdapter.getCount() - 1).comment_id;
		} catch (Exception e) {
			e.printStackTrace();
		}
		loadData();
	}
}
