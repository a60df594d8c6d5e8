/*
 * Shows the remarks on one topic in a pull-to-refresh list and lets the logged-in user post a new
 * one. The topic id from the launching intent feeds three GET requests: a paged list read driven
 * by a from_id cursor, a read of remarks newer than the first listed one, and a post that runs
 * that newer-read when it succeeds. One shared progress bar is made visible by each request and
 * hidden in its onFinish, and the submit button checks it, so a post is only sent while no request
 * is running.
 */
package com.dallara.xiang.android.activity;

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
import com.dallara.xiang.adatper.TopicRemarkListAdapter;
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

public class TopicRemarkActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

    @ViewInject(R.id.mListView)     private PullToRefreshListView mListView;

    @ViewInject(R.id.topic_remark_avatar)   private ImageView avatar;
    @ViewInject(R.id.topic_remark_input)    private EditText contentView;

    /**
     * Read once in onCreate from the "topic_id" extra and placed in every request URL.
     */
    private String topic_id;
    private TopicRemarkListAdapter mAdapter;
    /**
     * Paging cursor for loadData: "0" asks for the first page and makes the result replace the
     * list; any other value is the id of the last listed remark and makes the result append to it.
     */
    private String fromId = "0";
    /**
     * Cursor for getNewData: the id of the remark at position 0, or "0" when the list is empty.
     */
    private String newFromId;
    private long showTime;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_remark);
        ViewUtils.inject(this);

        initMiddleTitle("评论");
        topic_id = getIntent().getStringExtra("topic_id");

        mAdapter = new TopicRemarkListAdapter(this);
        mListView.setAdapter(mAdapter);

        // BOTH lets one listener serve pull down (reload from the start) and pull up (load the
        // next page).
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(this);

        createProgressBar();

        mAdapter.imageLoader.displayImage(MyApplication.getUserInfo().avatar, avatar, mAdapter.roundAvatarOptions);
        // fromId still holds "0" here, so this first load fills the list from the start.
        loadData();

        // 最大255个字符
        contentView.addTextChangedListener(new TextWatcher(){
            @Override
            public void onTextChanged(CharSequence s, int start, int before,int count) {
                Editable editable = contentView.getText();
                int len = editable.length();

                // Example: pasting to reach 300 characters with the cursor at 300 keeps the first
                // 255 and moves the cursor to 255, while a cursor at 100 stays at 100. setText
                // fires onTextChanged again, but the length is then 255, so this branch does not
                // repeat.
                if (len > 255) {
                    int selEndIndex = Selection.getSelectionEnd(editable);
                    String str = editable.toString();
                    // 截取新字符串
                    String newStr = str.substring(0, 255);
                    contentView.setText(newStr);
                    editable = contentView.getText();
                    // 新字符串的长度
                    int newLen = editable.length();
                    // 旧光标位置超过字符串长度
                    if (selEndIndex > newLen) {
                        selEndIndex = editable.length();
                    }
                    // 设置新光标所在的位置
                    Selection.setSelection(editable, selEndIndex);
                    Util.showToast("不能超过255个字符");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @OnClick({R.id.left_title, R.id.topic_remark_submit})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_title:
                finish();
                break;
            case R.id.topic_remark_submit:
                String content = contentView.getText().toString();

                if(TextUtils.isEmpty(content)) {
                    Util.showToast("请输入内容！");
                    return;
                }

                // A visible progress bar means a load or post is still in flight, so a second tap
                // is ignored instead of sending the remark twice.
                if(mProgressBar.getVisibility() == View.GONE) {
                    sendMessage(content);
                }
                break;
        }
        super.onClick(v);
    }



    /**
     * Fetches one page of at most REMARK_PAGE_SIZE remarks after fromId and either replaces or
     * extends the adapter's list, depending on whether fromId is "0".
     */
    private void loadData() {
        mProgressBar.setVisibility(View.VISIBLE);

        String url = String.format("http://api.sample.example/ClientApi/dz/topic.php?act=remark_list&debug=true&api_version=1.0&topic_id=%s&from_id=%s&count=%s", topic_id, fromId, Constants.REMARK_PAGE_SIZE);
        mAbHttpUtil.get(url, new AbStringHttpResponseListener() {
            @Override
            public void onSuccess(int statusCode, String content) {
                try {
                    ResponseBean.TopicRemarkListResponse response = new Gson().fromJson(content, ResponseBean.TopicRemarkListResponse.class);
                    // Only the first page replaces the list; later pages are appended, which needs
                    // an explicit notifyDataSetChanged.
                    if (TextUtils.equals(fromId, "0")) {
                        mAdapter.setList(response.info);
                    } else {
                        mAdapter.getList().addAll(response.info);
                        mAdapter.notifyDataSetChanged();
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }
                super.onSuccess(statusCode, content);
            }

            @Override
            public void onFinish() {
                mProgressBar.setVisibility(View.GONE);
                // Stopping the pull indicator in onFinish ends the refresh gesture whether the
                // request succeeded or failed.
                mListView.onRefreshComplete();
                super.onFinish();
            }
        });
    }

    private void getNewData() {
        mProgressBar.setVisibility(View.VISIBLE);

        // The remark at position 0 is the newest shown, so its id marks where the server should
        // start returning newer ones.
        if(mAdapter.getCount() > 0) {
            newFromId = mAdapter.getList().get(0).id;
        } else {
            newFromId = "0";
        }

        String url = String.format("http://api.sample.example/ClientApi/dz/topic.php?act=remark_list_new&debug=true&api_version=1.0&topic_id=%s&from_id=%s", topic_id, newFromId);
        mAbHttpUtil.get(url, new AbStringHttpResponseListener() {
            @Override
            public void onSuccess(int statusCode, String content) {
                try {
                    ResponseBean.TopicRemarkListResponse response = new Gson().fromJson(content, ResponseBean.TopicRemarkListResponse.class);
                    // Newer remarks go in front of the existing ones at index 0; an empty list is
                    // simply replaced.
                    if(mAdapter.getCount() > 0)
                        mAdapter.getList().addAll(0, response.info);
                    else
                        mAdapter.setList(response.info);

                    mAdapter.notifyDataSetChanged();
                }catch (Exception e) {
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

        try {
            // The remark travels in the query string, so it is UTF-8 URL-encoded first; if
            // encoding throws, the raw text is sent unchanged.
            content = URLEncoder.encode(content, "utf-8");
        }catch (Exception e) {
            e.printStackTrace();
        }

        String url = String.format("http://api.sample.example/ClientApi/dz/topic.php?act=add_remark&debug=true&api_version=1.0&topic_id=%s&user_id=%s&content=%s", topic_id, MyApplication.getLoginUserId(), content);
        mAbHttpUtil.get(url, new AbStringHttpResponseListener() {
            @Override
            public void onSuccess(int statusCode, String content) {
                try {
                    if(ResultUtil.isSuccess(content)) {
                        // After the server accepts the remark, the list is refreshed from its
                        // first item, and only then are the input cleared and the keyboard closed;
                        // on failure the text stays for another try.
                        getNewData();
                        contentView.setText("");
                        new AbAppUtil().closeSoftInput(TopicRemarkActivity.this);
                    }else {
                        Util.showToast("发送失败！");
                    }
                }catch (Exception e) {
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
        // Resetting the cursor makes loadData replace the whole list with the first page.
        fromId = "0";
        loadData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        try {
            // Uses the last listed remark's id as the next-page cursor. With an empty list,
            // get(-1) throws, the exception is printed, and fromId keeps its previous value.
            fromId = mAdapter.getList().get(mAdapter.getCount() - 1).id;
        } catch (Exception e) {
            e.printStackTrace();
        }
        loadData();
    }

}
