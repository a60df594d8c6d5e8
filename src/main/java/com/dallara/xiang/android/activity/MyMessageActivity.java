/*
 * Shows the logged-in user's customer-service messages. onCreate attaches an empty
 * MessageListAdapter and creates the progress bar. loadData then requests all messages for the
 * user id once and passes the parsed info to the adapter. The progress bar stays visible until
 * onFinish. A reply that fails to parse leaves the list empty, and tapping left_title closes the
 * screen.
 */
package com.dallara.xiang.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.ab.http.AbStringHttpResponseListener;
import com.dallara.share.R;
import com.dallara.xiang.adatper.MessageListAdapter;
import com.dallara.xiang.android.MyApplication;
import com.dallara.xiang.android.bean.ResponseBean;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class MyMessageActivity extends BaseActivity {

    @ViewInject(R.id.list)
    private ListView listView;
    private MessageListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_message);
        ViewUtils.inject(this);
        initMiddleTitle("客服消息");
        adapter=new MessageListAdapter(this);
        listView.setAdapter(adapter);
        // Must run before loadData, which shows mProgressBar right away.
        createProgressBar();
        loadData();
    }
    private void loadData() {
        mProgressBar.setVisibility(View.VISIBLE);
        String url = String.format("http://api.shop.example/ClientApi/dz/message.php?act=get_all_message&debug=true&api_version=1.0&user_id=%s",
                MyApplication.getLoginUserId());
        mAbHttpUtil.get(url, new AbStringHttpResponseListener() {
            @Override
            public void onSuccess(int statusCode, String content) {
                try {
                    ResponseBean.MessageListResponse response = new Gson().fromJson(content, ResponseBean.MessageListResponse.class);
                    // Replaces nothing else on screen; the list view already holds this adapter
                    // from onCreate.
                    adapter.setList(response.info);
                } catch (Exception e) {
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
    @OnClick({ R.id.left_title })
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.left_title:
            finish();
            break;
        }
        // The base handler runs for every click after the local case.
        super.onClick(v);
    }
}
