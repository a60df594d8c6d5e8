/*
 * Shows a paged, pull-to-refresh list of goods for one category, the recommend list, all goods, or
 * the logged-in user's collection, under a title bar with a back button and a cart count.
 * onActivityCreated builds the adapter and makes the first request. After that, pull-down resets
 * mPage to 1 and replaces the list, pull-up increments mPage and appends, and reLoadData lets
 * another fragment switch the category. Every request goes through loadData, which picks its URL
 * from mCategoryBean and isCollect and parses the answer with Gson. The cart count comes from the
 * shared MyApplication.cartInfo, which loadCart refreshes on every resume.
 */
package com.dallara.xiang.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.dallara.share.R;
import com.dallara.share.wxapi.WXEntryActivity;
import com.dallara.xiang.adatper.NewCategoryGoodsListAdapter;
import com.dallara.xiang.android.MyApplication;
import com.dallara.xiang.android.activity.AllTypesActivity;
import com.dallara.xiang.android.activity.CollectListActivity;
import com.dallara.xiang.android.activity.GoodsDetailActivity;
import com.dallara.xiang.android.activity.ShopCartActivity;
import com.dallara.xiang.android.activity.UnLoginActivity;
import com.dallara.xiang.android.bean.CategoryBean;
import com.dallara.xiang.android.bean.CategoryGoodsBean;
import com.dallara.xiang.android.bean.ResponseBean;
import com.dallara.xiang.android.util.Constants;
import com.dallara.xiang.android.util.ProgressDialogUtils;
import com.dallara.xiang.android.util.ResultUtil;
import com.dallara.xiang.android.util.Util;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Receives its own title-bar clicks through onClick and pull gestures through the
 * OnRefreshListener2 callbacks at the end of the class.
 */
public class ContentFragment extends Fragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * Category information, query by this parameter to obtain item data
     */
    private CategoryBean mCategoryBean;

    /**
     * Shared loader singleton; it is handed to the PauseOnScrollListener so image requests can be
     * paused while the list moves.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Whether image loading pauses while the list is scrolled by touch
     */
    protected boolean pauseOnScroll = false;
    /**
     * Whether image loading pauses while the list is flung
     */
    protected boolean pauseOnFling = true;


    @ViewInject(R.id.left_title)
    private ImageView leftTitleView;

    /**
     * Shopping cart count
     */
    @ViewInject(R.id.right_title)
    private TextView shopCartCount;

    /**
     * These three views and the indicator are looked up in onCreateView, so they are null until
     * the view exists.
     */
    private TextView mTitleView;
    private View indicatorView;
    private PullToRefreshListView mListView;

    /**
     * Whether the current list display collected items
     */
    private boolean isCollect;

    /**
     * Created in onActivityCreated, so the item-click listener, loadData and refreshShareCount all
     * need that callback to have run first.
     */
    private NewCategoryGoodsListAdapter mAdatper;

    private AbHttpUtil mAbHttpUtil = null;

    /**
     * One-based page number sent as page=; the page size is fixed at 20 in every paged URL.
     */
    private int mPage = 1;

    /**
     * Sent as order_price in every category URL; it is 0 unless something assigns it.
     */
    private int mOrderPrice;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance survives configuration changes, so onCreate and this argument read run once
        // while the views and adapter are rebuilt.
        setRetainInstance(true);
        if (getArguments() != null) {
            // With no "category" argument mCategoryBean stays null, which loadData turns into the
            // collection list or the all-goods list.
            mCategoryBean = (CategoryBean) getArguments().getSerializable("category");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A saved category wins over the argument, so a category chosen later through reLoadData
        // is what comes back after a restore.
        if(savedInstanceState != null) {
            mCategoryBean = (CategoryBean) savedInstanceState.getSerializable("mCategoryBean");
        }
        View view = inflater.inflate(R.layout.fragment_content, container, false);
        // Fills the @ViewInject fields and binds @OnClick to onClick; leftTitleView is null before
        // this call.
        ViewUtils.inject(this, view); //view needs be inflated.
        leftTitleView.setImageResource(R.drawable.arrow_left);

        // The collection mode depends only on the host activity type and is never cleared
        // afterward.
        if(getActivity() instanceof CollectListActivity) {
            isCollect = true;
        }
        mTitleView = (TextView)view.findViewById(R.id.middle_title);
        mListView = (PullToRefreshListView)view.findViewById(R.id.mListView);

        // Made visible before the first load and hidden again in onFinish of every list request.
        indicatorView = ProgressDialogUtils.createActivityIndicator(getActivity());
        return view;
    }


    @Override
    public void onResume() {
        // Shows the cached count right away; loadCart then fetches a fresh cart and calls
        // setCartCount again when it arrives.
        setCartCount();
        loadCart();
        super.onResume();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mAbHttpUtil = AbHttpUtil.getInstance(getActivity());
        mAbHttpUtil.setDebug(true);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(getActivity() != null) {
                    // The pull-to-refresh list counts its header rows in position, so with one
                    // header, position 1 maps to list index 0.
                    CategoryGoodsBean categoryGoodsBean = mAdatper.getList().get(position - mListView.getRefreshableView().getHeaderViewsCount());
                    Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
                    intent.putExtra("goods",categoryGoodsBean);
                    startActivity(intent);
                }
            }
        });

        mAdatper = new NewCategoryGoodsListAdapter(getActivity());
        mListView.setAdapter(mAdatper);
        // With pauseOnScroll false and pauseOnFling true, images keep loading during a touch drag
        // and pause only during a fling.
        mListView.setOnScrollListener(new PauseOnScrollListener(imageLoader, pauseOnScroll, pauseOnFling));

        // BOTH allows pull-down refresh and pull-up paging; loadData narrows this to
        // PULL_FROM_START for the collection list.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(this);

        indicatorView.setVisibility(View.VISIBLE);
        loadData(true);

        setCartCount();
    }

    /**
     * Switches to the given category and reloads the first page
     */
    public void reLoadData(CategoryBean categoryBean) {
        mCategoryBean = categoryBean;
        mPage = 1;

        // Jumps to the top so the new category's first page is not shown at the old scroll
        // position.
        mListView.getRefreshableView().setSelection(0);

        loadData(true);

        setCartCount();
    }

    private void loadData(final boolean isRefresh) {
        String url = null;
        if(mCategoryBean != null) {
            mTitleView.setText(mCategoryBean.name);
            // The id "-100" selects the recommend-goods action, which takes no c_id, instead of
            // the category query.
            if(TextUtils.equals("-100", mCategoryBean.id)) {
                url = String.format("http://api.shop.example/ClientApi/dz/category.php?api_version=1.0&act=search_recommend_goods_list&order_price=%s&page_num=20&page=%s&debug=true&client_id=%s",
                        mOrderPrice, mPage, MyApplication.getClientId());
            } else {
                url = String.format("http://api.shop.example/ClientApi/dz/category.php?api_version=1.0&act=search_category_goods_list&c_id=%s&order_price=%s&page_num=20&page=%s&debug=true&client_id=%s",
                        mCategoryBean.id, mOrderPrice, mPage, MyApplication.getClientId());
            }

        } else {
                // The collection URL carries no page parameter, so pull-up is turned off and only
                // a full refresh is possible.
                if (isCollect) {
                    mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    mTitleView.setText(getString(R.string.my_collect));
                    url = String.format("http://api.shop.example/ClientApi/dz/user.php?api_version=1.0&act=collection_list&user_id=%s&debug=true",
                            MyApplication.getLoginUserId());
                } else {
                    // With no category and no collection, an empty c_id is sent to request goods
                    // from every category.
                    mTitleView.setText("全部");
                    url = String.format("http://api.shop.example/ClientApi/dz/category.php?api_version=1.0&act=search_category_goods_list&c_id=%s&order_price=%s&page_num=20&page=%s&debug=true&client_id=%s",
                            "", mOrderPrice, mPage, MyApplication.getClientId());
                }
        }

        // Each request gets its own listener, which captures isRefresh; onFinish hides the
        // indicator whether the request succeeded or failed.
        mAbHttpUtil.get(url, new AbStringHttpResponseListener() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                try {
                    Gson gson = new Gson();
                    ArrayList<CategoryGoodsBean> list = new ArrayList<CategoryGoodsBean>();
                    // The two answers differ in shape: the collection's info is the goods list
                    // itself, while the category answer nests the list in info.goods.
                    if(isCollect) {
                        ResponseBean.CollectResponse response = gson.fromJson(content, ResponseBean.CollectResponse.class);
                        list.addAll(response.info);
                    } else {
                        ResponseBean.CategoryGoodsListResponse response = new Gson().fromJson(content, ResponseBean.CategoryGoodsListResponse.class);
                        list.addAll(response.info.goods);
                    }

                    // The list is parsed before this check, so a malformed body throws into the
                    // catch, while a well-formed but unsuccessful answer leaves the adapter
                    // untouched.
                    if(ResultUtil.isSuccess(content)) {
                        // A refresh replaces the whole list, and a page load appends to it; for
                        // example, page 2 adds 20 items after the first 20 for 40 rows.
                        if(isRefresh) {
                            mAdatper.setList(list);
                        } else {
                            mAdatper.getList().addAll(list);
                            mAdatper.notifyDataSetChanged();
                        }

                        // This checks the adapter's total, so an empty later page appended to
                        // existing rows shows no message.
                        if(mAdatper.getCount() == 0) {
                            Util.showToast("没有找到符合条件的商品");
                        }
                    }
                } catch (Exception e) {
                    // a failed answer has no goods: the page that was not loaded is asked for again
                    if(!isRefresh) mPage--;
                    e.printStackTrace();
                }
                // Called on both the success and the parse-failure path so the pull spinner always
                // stops.
                mListView.onRefreshComplete();
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                // This undoes the increment from loadMoreTask; if page 3 fails, mPage returns to 2
                // and the next pull-up asks for 3 again.
                if(!isRefresh) mPage--;
                mListView.onRefreshComplete();
                super.onFailure(statusCode, content, error);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                indicatorView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Read back in onCreateView so the current category survives the fragment being recreated.
        outState.putSerializable("mCategoryBean",mCategoryBean);
        super.onSaveInstanceState(outState);
    }

    @Override
    @OnClick({R.id.left_title_layout, R.id.right_title, R.id.left_title})
    public void onClick(View v) {
        // Only the ids bound by @OnClick arrive here.
        switch (v.getId()) {
            case R.id.right_title:
                // An empty login id means no user, so the login prompt opens instead of the cart.
                if(TextUtils.isEmpty(MyApplication.getLoginUserId())) {
                    Intent intent = new Intent(getActivity(), UnLoginActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), ShopCartActivity.class);
                    // Together these flags reuse an existing cart activity and remove any
                    // activities stacked above it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                }

                break;
            case R.id.left_title_layout:
            case R.id.left_title:
                // Inside AllTypesActivity this fragment lives on that activity's back stack, so
                // back pops it; in any other host, back finishes the activity.
                if(getActivity() instanceof AllTypesActivity) {
                    FragmentManager fm = getActivity().getSupportFragmentManager();
                    // Clear the saved-state flag so popBackStack does not throw after onSaveInstanceState
                    try {
                        Field mStateSaved = fm.getClass().getDeclaredField("mStateSaved");
                        mStateSaved.setAccessible(true);
                        mStateSaved.set(fm, false);
                        System.out.println("" + mStateSaved.get(fm));
                        Method m = fm.getClass().getMethod("noteStateNotSaved");
                        m.invoke(fm);
                        System.out.println("" + mStateSaved.get(fm));
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    } catch (NoSuchFieldException e) {
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }

                    // After popping, a local broadcast with this action string is sent.
                    fm.popBackStack();
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("com.dallara.xiang.android.activity.MainGroupActivity.cart"));
                } else {
                    getActivity().finish();
                }
                break;
        }
    }

    /**
     * Paired with the decrement in loadData's failure paths, this increment keeps mPage pointing
     * at the last page actually loaded.
     */
    private void loadMoreTask() {

        mPage++;
        loadData(false);
    }

    private void refreshTask() {

        // A refresh always restarts from the first page, so later pull-ups page on from 2.
        mPage = 1;
        loadData(true);
    }

    /**
     * Fills the cart count from the user's cart
     */
    private void loadCart() {
        // No request is made when no user is logged in, and the count keeps showing the cached
        // cartInfo.
        if(TextUtils.isEmpty(MyApplication.getLoginUserId())) {
            return;
        }
        mAbHttpUtil.get(String.format(Constants.API.ListCartUrl, MyApplication.getLoginUserId()), new AbStringHttpResponseListener() {
            @Override
            public void onSuccess(int statusCode, String content) {
                try {
                    // Replaces the cart shared through MyApplication; if parsing fails, the
                    // previous cartInfo and its count are kept.
                    MyApplication.cartInfo = new Gson().fromJson(content, ResponseBean.CartInfoResponse.class).info;
                    setCartCount();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                super.onSuccess(statusCode, content);
            }
        });
    }

    private void setCartCount() {
        // shopCartCount is injected with the view, so calls made before the view exists do
        // nothing.
        if(shopCartCount != null) {
            if(MyApplication.cartInfo != null) {
                // The number shown is the size of goods_list, and it is "0" whenever no cart info
                // has been loaded.
                shopCartCount.setText(String.valueOf(MyApplication.cartInfo.goods_list.size()));
            } else {
                shopCartCount.setText("0");
            }
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

        refreshTask();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

        loadMoreTask();
    }

    public void refreshShareCount() {
        // Uses the adapter's selectedIndex and targetType, so the adapter must have set a valid
        // index before a share result arrives.
        CategoryGoodsBean bean = mAdatper.getList().get(mAdatper.selectedIndex);
        // Reports one share of type 1 for the selected goods item.
        addShareCount(bean.goods_id, 1, mAdatper.targetType,  new AbStringHttpResponseListener() {
            @Override
            public void onSuccess(int statusCode, String content) {
                try {
                    if(ResultUtil.isSuccess(content)) {
                        // A confirmed report resets the shared flag to false.
                        WXEntryActivity.shareIsSuccess = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                super.onSuccess(statusCode, content);
            }
        });
    }

    private void addShareCount(String id, int type, int targetType, AbStringHttpResponseListener abStringHttpResponseListener) {
        mAbHttpUtil.get(String.format("http://api.shop.example/ClientApi/dz/user.php?act=dz_share&debug=true&api_version=1.0&id=%s&type=%s&target_type=%s",
                id, type, targetType), abStringHttpResponseListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for request code 1000 carrying isSuccess=true triggers the
        // report; the try also covers a null data intent.
        if(resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1000:
                    try {
                        if (data.getBooleanExtra("isSuccess", false)) {
                            refreshShareCount();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
