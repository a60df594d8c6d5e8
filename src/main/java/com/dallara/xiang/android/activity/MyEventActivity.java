/*
 * Shows the logged-in user's events. onCreate attaches an empty MyEventListAdapter, then loadData
 * fetches the list once using the user id and passes the parsed info to the adapter. The progress
 * bar shows while the request runs and is hidden in onFinish. createProgressBar must run before
 * loadData, because loadData uses mProgressBar at once.
 */
package com.dallara.xiang.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.ab.http.AbStringHttpResponseListener;
import com.dallara.share.R;
import com.dallara.xiang.adatper.MyEventListAdapter;
import com.dallara.xiang.android.MyApplication;
import com.dallara.xiang.android.bean.ResponseBean;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class MyEventActivity extends BaseActivity {
    @ViewInject(R.id.list)
    private ListView listView;
    private MyEventListAdapter adapter;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_event);
        ViewUtils.inject(this);
        initMiddleTitle("我的活动");
        createProgressBar();
        adapter=new MyEventListAdapter(this);
        // Attached before loading, so the list is empty until a reply arrives.
        listView.setAdapter(adapter);
        loadData();
    }

    private void loadData() {
        mProgressBar.setVisibility(View.VISIBLE);
        String url = String.format("http://api.shop.example/ClientApi/dz/promotion.php?act=listmy&debug=true&api_version=1.0&user_id=%s",
                MyApplication.getLoginUserId());
        mAbHttpUtil.get(url, new AbStringHttpResponseListener() {
            @Override
            public void onSuccess(int statusCode, String content) {
                try {
                    ResponseBean.MyEventListResponse response = new Gson().fromJson(content, ResponseBean.MyEventListResponse.class);
                    adapter.setList(response.info);
                } catch (Exception e) {
                }
                super.onSuccess(statusCode, content);
            }

            @Override
            public void onFinish() {
                // Hidden in onFinish, so it goes away after both success and failure.
                mProgressBar.setVisibility(View.GONE);
                super.onFinish();
            }
            
        });
    }
}
