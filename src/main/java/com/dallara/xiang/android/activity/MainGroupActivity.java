/*
 * Hosts three child activities inside one ActivityGroup, with a bottom tab bar that swaps which
 * child's window fills the body area. onCreate builds the tabs and registers a local broadcast
 * receiver. It may then open login, registration or a detail page from intent extras, and finally
 * shows tab 0 through switchActivity. switchActivity starts the child through the
 * LocalActivityManager, repaints the tabs with changeBackgroud and picks a container: tab 0 keeps
 * its view in mainContainer, while the other tabs share container. toLogin logs in again in the
 * background with stored credentials and stamps the static loginTime, which onResume checks to
 * decide whether to repeat the login.
 */
package com.dallara.xiang.android.activity;

import android.app.ActivityGroup;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.dallara.share.R;
import com.dallara.xiang.android.MyApplication;
import com.dallara.xiang.android.bean.CategoryGoodsBean;
import com.dallara.xiang.android.bean.ResponseBean;
import com.dallara.xiang.android.bean.TopicBean;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 这是集合 Activity的主类，底部Tab切换操作也完成了。
 */
public class MainGroupActivity extends ActivityGroup {

    /**
     * 底部Tab按钮的名字
     */
    private String[] tabNames = {"首页", "报表", "我的"};

    /**
     * 底部Tab按钮的图片资源，正常
     */
    private int[] tabIconResIds = {R.drawable.tab_home_, R.drawable.tab_report_, R.drawable.tab_my_icon_};

    /**
     * 底部Tab按钮的图片资源，按下
     */
    private int[] tabIconResClickedIds = {R.drawable.tab_home, R.drawable.tab_report, R.drawable.tab_my_icon};

    /**
     * 底部Tab按钮event的Class
     */
    private Class[] clazzs = {AllTypesActivity.class,
            ReportActivity.class, MeActivity.class};

    /**
     * Body区域容器
     */
    private LinearLayout container;

    /**
     * 首页Body区域容器
     */
    private LinearLayout mainContainer;

    private static String mCapureFilenameString;

    /**
     * 底部Tab区域容器
     */
    private LinearLayout bottomList;

    /**
     * 底部按钮的Tab的View
     */
    private ArrayList<View> tabsView = new ArrayList<View>();

    /**
     * 当前的序号
     */
    private int currentIndex;

    /**
     * Set in onCreate, before onCreate or onResume can call toLogin, which needs it.
     */
    private AbHttpUtil mAbHttpUtil;

    /**
     * 广播接收外部请求
     */
    public static final String MAIN_ACTION_RECEIVER = "com.dallara.xiang.android.activity.MainGroupActivity";

    /**
     * Sent with no extras at the end of every switchActivity, so receivers hear it on each tab
     * change, including the first display and each redisplay after a login.
     */
    public static final String MAIN_CART_ACTION_RECEIVER = MAIN_ACTION_RECEIVER
            + ".cart";

    /**
     * 广播接口，接受其他的请求
     */
    private BroadcastReceiver mainReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // The receiver is registered only with the MAIN_ACTION_RECEIVER filter, so this check
            // is a guard; any "action" extra other than "quit" is ignored.
            if (!intent.getAction().equals(
                    MainGroupActivity.MAIN_ACTION_RECEIVER))
                return;
            String action = intent.getStringExtra("action");
            // "quit" opens WelcomeActivity and finishes this group, whose onDestroy then
            // unregisters this receiver.
            if (TextUtils.equals(action, "quit")) {
                Intent i = new Intent(MainGroupActivity.this, WelcomeActivity.class);
                startActivity(i);
                finish();
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        container = (LinearLayout) findViewById(R.id.body);
        mainContainer = (LinearLayout) findViewById(R.id.Mainbody);
        bottomList = (LinearLayout) findViewById(R.id.bottomlist);

        // 添加底部按钮
        addTabs();

        mAbHttpUtil = AbHttpUtil.getInstance(this);

        // 注册广播
        if (mainReceiver != null) {
            LocalBroadcastManager.getInstance(this).registerReceiver(mainReceiver, new IntentFilter(
                    MAIN_ACTION_RECEIVER));
        }

        // Type 1 opens login. Type 2 opens registration with request code 111, which
        // onActivityResult turns into a login screen on RESULT_OK. Any other value, including the
        // default 0, opens nothing.
        int type = getIntent().getIntExtra("type", 0);
        switch (type) {
            case 1:
                startActivity(new Intent(this, LoginActivity.class));
                break;
            case 2:
                startActivityForResult(new Intent(this, RegisterActivity.class), 111);
                break;
        }

        // getExtras() is null when the activity starts without extras; the exception is caught and
        // printed, and startup continues to the login check and tab 0.
        try {
            // extInfo is read as key=value. The prefix chooses the detail screen, and the text
            // after the first "=" becomes the id: "goods_id=42" opens GoodsDetailActivity with
            // goods_id "42". With no "=", indexOf gives -1 and the whole string becomes the id.
            String extInfo = getIntent().getExtras().getString("_wxappextendobject_extInfo");
            if (extInfo!=null) {
                if (extInfo.startsWith("goods_id")) {//详情页
                    CategoryGoodsBean goods=new CategoryGoodsBean();
                    goods.goods_id=extInfo.substring(extInfo.indexOf("=") + 1);
                    Intent intent = new Intent(this, GoodsDetailActivity.class);
                    intent.putExtra("goods", goods);
                    startActivity(intent);
                } else if (extInfo.startsWith("share_id")){//分享详情页
                    Intent intent = new Intent(this, ShareDetailActivity.class);
                    intent.putExtra("share_id", extInfo.substring(extInfo.indexOf("=") + 1));
                    startActivity(intent);
                } else if (extInfo.startsWith("topic_id")){//专题详情页
                    Intent intent = new Intent(this, TopicDetailActivity.class);
                    TopicBean topic=new TopicBean();
                    topic.topic_id=extInfo.substring(extInfo.indexOf("=") + 1);
                    // Only the id is known here, so the title starts empty.
                    topic.title="";
                    intent.putExtra("bean", topic);
                    startActivity(intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //检测登录
        if (!TextUtils.isEmpty(MyApplication.getLoginUserId()))
            toLogin();
        switchActivity(0);//首页

    }

    /**
     * Reads the name and password saved under "loginInfo" and does nothing when either is empty.
     * When "result" is "success", the whole response is parsed into UserInfoResponse, its info is
     * stored in MyApplication, loginTime is stamped and the current tab is shown again. Any other
     * result, a parse error or a failed request leaves state unchanged.
     */
    public void toLogin() {
        SharedPreferences sp = getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
        String un = sp.getString("loginName", "");
        String pwd = sp.getString("loginPassword", "");

        if (!TextUtils.isEmpty(un) && !TextUtils.isEmpty(pwd)) {
            // Both values go through Uri.encode, so characters such as & or = cannot break the
            // query string.
            String url = String.format("http://api.example/ClientApi/dz/user.php?act=do_login&debug=true&api_version=1.0&username=%s&pwd=%s",
                    Uri.encode(un), Uri.encode(pwd));

            mAbHttpUtil.get(url, new AbStringHttpResponseListener() {

                @Override
                public void onSuccess(int statusCode, String content) {
                    super.onSuccess(statusCode, content);
                    try {
                        JSONObject json = new JSONObject(content);
                        if (TextUtils.equals(json.getString("result"), "success")) {
                            Gson gson = new Gson();
                            ResponseBean.UserInfoResponse feed = gson.fromJson(content, ResponseBean.UserInfoResponse.class);
                            MyApplication.setUserInfo(feed.info);
                            loginTime = System.currentTimeMillis();
                            switchActivity(currentIndex);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Static, so it outlives any one instance of this activity; zero means no successful login yet
     * in this process.
     */
    private static long loginTime;

    @Override
    protected void onResume() {
        // Logs in again on resume only after an earlier success and more than 10 seconds later.
        // Returning 12000 ms after loginTime repeats the login; returning after 8000 ms does not.
        if (loginTime > 0 && System.currentTimeMillis() - loginTime > 10000)
            toLogin();

        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    @Override
    protected void onDestroy() {
        if (mainContainer != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mainReceiver);
        }
        super.onDestroy();
    }

    /**
     * @Title: addTabs
     * @Description: 添加底部Tab标签
     */
    private void addTabs() {

        // Width 0 with weight 1 on every item splits the bar evenly, so each of the three tabs
        // takes a third.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.weight = 1;

        for (int i = 0; i < tabIconResIds.length; i++) {
            // Copied into a final local so each click listener keeps its own tab number.
            final int index = i;
            View tabItem = getLayoutInflater().inflate(R.layout.tab_item, null);
            TextView tabName = (TextView) tabItem.findViewById(R.id.tab_name);
            tabName.setText(tabNames[i]);

            View tabIcon = tabItem.findViewById(R.id.tab_icon);
            tabIcon.setBackgroundResource(tabIconResIds[i]);

            bottomList.addView(tabItem, params);
            tabsView.add(tabItem);
            tabItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tab 2 (MeActivity) needs a logged-in user; otherwise UnLoginActivity opens
                    // and the selection stays unchanged.
                    if ((index == 4 || index == 2) && !MyApplication.checkLogin()) {
                        Intent intent = new Intent(MainGroupActivity.this, UnLoginActivity.class);
                        startActivity(intent);
                        return;
                    }
                    // Tapping the tab that is already selected does nothing. Switching to tab 2
                    // also sends MeActivity.REFRESH_ACTION so that screen can reload.
                    if (currentIndex != index) {
                        // 切换Activity
                        currentIndex = index;
                        switchActivity(currentIndex);
                        if (currentIndex == 2) {
                            Intent intent = new Intent(MeActivity.REFRESH_ACTION);
                            LocalBroadcastManager.getInstance(MainGroupActivity.this).sendBroadcast(intent);
                        }
                    }
                }
            });
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only request 111 (registration) with RESULT_OK leads on to login; a cancelled
        // registration simply returns here.
        if (resultCode == RESULT_OK) {
            // 注册成功后跳转登录
            switch (requestCode) {
                case 111:
                    startActivity(new Intent(this, LoginActivity.class));
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * @Title: changeBackgroud
     * @Description: 修改背景色
     */
    private void changeBackgroud() {
        // Relies on tabsView following the order of the icon arrays. The entry at currentIndex
        // gets the pressed icon and orange text; all others get the normal icon and textcolor_2.
        for (int i = 0; i < tabsView.size(); i++) {
            View tabView = tabsView.get(i);
            View tabIcon = tabView.findViewById(R.id.tab_icon);
            if (i == currentIndex) {
                tabIcon.setBackgroundResource(tabIconResClickedIds[i]);
            } else {
                tabIcon.setBackgroundResource(tabIconResIds[i]);
            }

            TextView tabName = (TextView) tabView.findViewById(R.id.tab_name);
            if (tabName != null) {
                if (i == currentIndex) {
                    tabName.setTextColor(getResources().getColor(
                            R.color.orange));
                } else {
                    tabName.setTextColor(getResources().getColor(
                            R.color.textcolor_2));
                }
            }
        }
    }


    /**
     * @param i
     * @Title: switchActivity
     * @Description: 切换Activity
     */
    private void switchActivity(int i) {

        // changeBackgroud reads currentIndex, not i, so callers set currentIndex first; on the
        // first display from onCreate it is still 0.
        changeBackgroud();

        // i must be 0 to 2, the range of clazzs.
        Intent intent = new Intent(MainGroupActivity.this, clazzs[i]);
        // Activity转发对应
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // The class's toString serves as the id, so each tab reuses one child in the
        // LocalActivityManager. CLEAR_TOP and SINGLE_TOP keep that child from being stacked again.
        Window subActivity = getLocalActivityManager().startActivity(
                clazzs[i].toString(), intent);
        // The home window is added to mainContainer only once and afterwards just shown or hidden,
        // so its views persist. Every other tab replaces whatever container held before.
        if (i == 0) {
            if (mainContainer.getChildCount() == 0) {
                mainContainer.addView(subActivity.getDecorView(),
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            }
            mainContainer.setVisibility(View.VISIBLE);
            container.setVisibility(View.GONE);
        } else {
            mainContainer.setVisibility(View.GONE);
            container.setVisibility(View.VISIBLE);
            container.removeAllViews();
            container.addView(subActivity.getDecorView(),
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        }


        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(MainGroupActivity.MAIN_CART_ACTION_RECEIVER));
    }
}
