/*
 * Shows the signed-in user's collected items (type 0) or shared items (type 1) in one
 * pull-to-refresh list with two tabs. Tab 0 lists topics through topicListAdapter, and tab 1 lists
 * goods through mAdapter. Both tabs page the same way: an empty fromId fetches a first page that
 * replaces the list, and a non-empty fromId, taken from the last item on pull-up, appends the next
 * page. currentTab decides which loader, adapter and detail screen the refresh and click callbacks
 * use. On resume after WXEntryActivity.shareIsSuccess is set, the selected topic's share is
 * reported and its count is increased by one.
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
import com.dallara.share.wxapi.WXEntryActivity;
import com.dallara.xiang.adatper.MyGoodsCollectedListAdapter;
import com.dallara.xiang.adatper.TopicListAdapter;
import com.dallara.xiang.android.MyApplication;
import com.dallara.xiang.android.bean.CategoryGoodsBean;
import com.dallara.xiang.android.bean.CollectedOrShareGoodsBean;
import com.dallara.xiang.android.bean.ResponseBean;
import com.dallara.xiang.android.bean.TopicBean;
import com.dallara.xiang.android.util.Constants;
import com.dallara.xiang.android.util.ResultUtil;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 
 * 功能描述：我的收藏 or 我的发布
 * 
 */
public class MyCollectedOrSharedListActivity extends BaseActivity implements
        PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {

    /**
     * Filled in by ViewUtils.inject in onCreate, so it can be used only after that call.
     */
    @ViewInject(R.id.mListView)
    private PullToRefreshListView mListView;

    /**
     * Adapter for tab 0 (topics). toShare also reads its selectedIndex and targetType to know
     * which topic to report.
     */
    private TopicListAdapter topicListAdapter;
    /**
     * Adapter for tab 1 (goods). It is marked isCollected only when type is 0.
     */
    private MyGoodsCollectedListAdapter mAdapter;

    /**
     * Paging cursor sent as from_id. Empty asks for the first page; otherwise it holds the id of
     * the last item already shown.
     */
    private String fromId = "";

    /**
     * Tab now shown: 0 for topics, 1 for goods. It starts at 0 and picks the adapter for refresh
     * and click callbacks.
     */
    private int currentTab;
    // 0:我的收藏 1：我的发布
    private int type = 0;
    /**
     * Underline of tab 0. It is orange when selected and white otherwise.
     */
    @ViewInject(R.id.selection_tab0_line)
    private View selectionTab0Line;
    /**
     * Underline of tab 1, coloured the same way as tab 0's.
     */
    @ViewInject(R.id.selection_tab1_line)
    private View selectionTab1Line;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collected_or_shared);
        ViewUtils.inject(this);
        // A missing extra falls back to 0, the collected view. Any value other than 0 or 1 sets no
        // title, but the loaders treat it like 1.
        type = getIntent().getIntExtra("type", 0);
        createProgressBar();
        mAdapter = new MyGoodsCollectedListAdapter(this);
        topicListAdapter = new TopicListAdapter(this);
        // 我的收藏
        if (type == 0) {
            initMiddleTitle("我的收藏");
            mAdapter.isCollected = true;
        } else if (type == 1) {
            initMiddleTitle("我的发布");
        }
        // Opens tab 0, which clears fromId and requests the first page of topics.
        changeTab(0);
        mListView.setOnItemClickListener(this);
        mListView.setOnRefreshListener(this);
        // BOTH turns on pull-down (reload from the start) and pull-up (next page).
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
    }

    @Override
    protected void onResume() {
        // The flag stays true until the server accepts the count, so a report that fails is sent
        // again on the next resume.
        if (WXEntryActivity.shareIsSuccess) {
            toShare();
        }
        super.onResume();
    }

    public void toShare() {
        // Uses the topic the adapter marked as selected. selectedIndex must be a valid index into
        // the adapter's list, or get throws.
        final TopicBean bean = topicListAdapter.getList().get(
                topicListAdapter.selectedIndex);
        // Sends the screen's type together with the adapter's targetType for this topic.
        addShareCount(bean.topic_id, type, topicListAdapter.targetType,
                new AbStringHttpResponseListener() {
                    @Override
                    public void onSuccess(int statusCode, String content) {
                        try {
                            boolean success = ResultUtil.isSuccess(content);
                            if (success) {
                                // Cleared only on a success reply, so later resumes do not count
                                // the same share again.
                                WXEntryActivity.shareIsSuccess = false;
                                int shareCount = 0;
                                try {
                                    // A missing or non-numeric count is treated as 0 and becomes
                                    // "1"; "7" becomes "8".
                                    shareCount = Integer.parseInt(bean.share_count);
                                } catch (NumberFormatException e) {
                                }
                                // Updates the local bean so the list shows the new count without a
                                // reload.
                                bean.share_count = shareCount + 1 + "";
                                topicListAdapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        super.onSuccess(statusCode, content);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
    }

    /**
     * 分享次数+1
     */
    private void addShareCount(String topicId, int type, int targetType, AbStringHttpResponseListener abStringHttpResponseListener) {
        // topicId, type and targetType fill the id, type and target_type parameters in that order.
        String url = String
                .format("http://api.shop.example/ClientApi/dz/user.php?act=dz_share&debug=true&api_version=1.0&id=%s&type=%s&target_type=%s",
                        topicId, type, targetType);
        mAbHttpUtil.get(url, abStringHttpResponseListener);
    }

    private void changeTab(int tab) {
        if (currentTab != tab) {
            currentTab = tab;
        }
        // Both underlines turn white first, so only the chosen tab is left orange.
        selectionTab0Line.setBackgroundColor(getResources()
                .getColor(R.color.white));
        selectionTab1Line.setBackgroundColor(getResources()
                .getColor(R.color.white));
        switch (currentTab) {
        case 0:
            // Reset so that switching tabs always loads from the first page.
            fromId = "";
            selectionTab0Line.setBackgroundColor(getResources().getColor(
                    R.color.orange));
            loadTopicList();
            break;
        case 1:
            fromId = "";
            selectionTab1Line.setBackgroundColor(getResources().getColor(
                    R.color.orange));
            // The goods tab loads through loadData, which uses the same fromId cursor.
            loadData();
            break;
        default:
            break;
        }
    }

    @Override
    @OnClick({ R.id.left_title, R.id.selection_tab0, R.id.selection_tab1 })
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.selection_tab0:
            changeTab(0);
            break;
        case R.id.selection_tab1:
            changeTab(1);
            break;
        case R.id.left_title:
            finish();
            break;
        }
        // The base handler still runs after the local cases.
        super.onClick(v);
    }

    private void loadTopicList() {
        // Shown here and hidden in onFinish.
        mProgressBar.setVisibility(View.VISIBLE);
        String url = null;
        // Type 0 asks for the logged-in user's liked topics. Any other type asks for shared
        // topics, and that request carries no user id.
        if (type == 0) {
            url = String.format(String
                    .format("http://api.shop.example/ClientApi/dz/topic.php?act=like_list&debug=true&api_version=1.0&user_id=%s&from_id=%s&count=%s",
                            MyApplication.getLoginUserId(), fromId,
                            Constants.PAGE_SIZE));
        } else {
            url = String
                    .format(String
                            .format("http://api.shop.example/ClientApi/dz/topic.php?act=share_topic&debug=true&api_version=1.0&from_id=%s&count=%s",
                                    fromId, Constants.PAGE_SIZE));
        }

        mAbHttpUtil.get(url, new AbStringHttpResponseListener() {
            @Override
            public void onSuccess(int statusCode, String content) {
                try {
                    ResponseBean.TopicListResponse response = new Gson().fromJson(content,
                            ResponseBean.TopicListResponse.class);
                    // First page: the list is replaced and this adapter is attached. This also
                    // swaps out the goods adapter if tab 1 was shown before.
                    if (TextUtils.isEmpty(fromId)) {
                        topicListAdapter.setList(response.info);
                        mListView.setAdapter(topicListAdapter);
                    } else {
                        // Later pages are appended to the existing list in place.
                        topicListAdapter.getList().addAll(
                                response.info);
                    }
                    topicListAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Stops the pull indicator on every reply, whether or not it parsed.
                mListView.onRefreshComplete();
                super.onSuccess(statusCode, content);
            }

            @Override
            public void onFailure(int statusCode, String content,
                    Throwable error) {
                mListView.onRefreshComplete();
                super.onFailure(statusCode, content, error);
            }

            @Override
            public void onFinish() {
                mProgressBar.setVisibility(View.GONE);
                // Stopping the indicator here too covers whichever callback path ran.
                mListView.onRefreshComplete();
                super.onFinish();
            }

        });
    }

    private void loadData() {
        String url = null;
        // As in loadTopicList, type 0 asks for collected goods and any other type for shared
        // goods. Neither request carries a user id.
        if (type == 0) {
            url = String
                    .format("http://api.shop.example/ClientApi/dz/goods.php?act=collect_goods&debug=true&api_version=1.0&from_id=%s&count=%s",
                            fromId, Constants.PAGE_SIZE);
        } else {
            url = String
                    .format("http://api.shop.example/ClientApi/dz/goods.php?act=share_goods&debug=true&api_version=1.0&from_id=%s&count=%s",
                            fromId, Constants.PAGE_SIZE);
        }
        if(url != null){
            mProgressBar.setVisibility(View.VISIBLE);
            mAbHttpUtil.get(url, new AbStringHttpResponseListener() {
                @Override
                public void onSuccess(int statusCode, String content) {
                    try {
                        ResponseBean.CollectedOrShareGoodsResponse response = new Gson().fromJson(
                                content, ResponseBean.CollectedOrShareGoodsResponse.class);
                        // Same rule as the topic list: a first page replaces the list, later pages
                        // are appended, applied to mAdapter.
                        if (TextUtils.isEmpty(fromId)) {
                            mAdapter.setList(response.info);
                            mListView.setAdapter(mAdapter);
                        } else {
                            mAdapter.getList().addAll(response.info);
                        }
                        mAdapter.notifyDataSetChanged();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    super.onSuccess(statusCode, content);
                    mListView.onRefreshComplete();
                }

                @Override
                public void onFailure(int statusCode, String content,
                        Throwable error) {
                    mListView.onRefreshComplete();
                    super.onFailure(statusCode, content, error);
                }

                @Override
                public void onFinish() {
                    mProgressBar.setVisibility(View.GONE);
                    mListView.onRefreshComplete();
                    super.onFinish();
                }

            });
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Tab 0 opens the topic detail; any other tab opens the goods detail.
        if (currentTab == 0) {
            // List positions count header views, so the header count is subtracted. With one
            // header, position 1 maps to item 0.
            TopicBean topicBean = topicListAdapter.getList().get(
                    position - mListView.getRefreshableView().getHeaderViewsCount());
            Intent intent = new Intent(this, TopicDetailActivity.class);
            intent.putExtra("bean", topicBean);
            startActivity(intent);
        } else {
            CollectedOrShareGoodsBean shareItem = mAdapter.getList().get(
                    position - mListView.getRefreshableView().getHeaderViewsCount());
            Intent intent = new Intent(this, GoodsDetailActivity.class);
            // The goods detail gets a new CategoryGoodsBean that holds only the goods_id of the
            // clicked item.
            CategoryGoodsBean bean = new CategoryGoodsBean();
            bean.goods_id = shareItem.goods_id;
            intent.putExtra("goods", bean);
            startActivityForResult(intent, 0);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down always reloads the current tab from the first page.
        fromId = "";
        if (currentTab == 0) {
            loadTopicList();
        } else {
            loadData();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        try {
            if (currentTab == 0) {
                // The last loaded item becomes the cursor: topic_id for topics, and id (not
                // goods_id) for goods.
                TopicBean topicBean = topicListAdapter.getList().get(
                        topicListAdapter.getCount() - 1);
                fromId = topicBean.topic_id;
                loadTopicList();
            } else {
                CollectedOrShareGoodsBean shareItem = mAdapter.getList().get(
                        mAdapter.getCount() - 1);
                fromId = shareItem.id;
                loadData();
            }
        } catch (Exception ex) {
            mListView.onRefreshComplete();
            ex.printStackTrace();
        }
    }
}
