/*
 * Drives the main tab screen, home topics and goods lists, category content, goods detail,
 * remarks, collections and sharing by WeChat and Weibo under Robolectric, checking what each
 * screen shows and which activity it starts. home() builds MainGroupActivity, keeps its controller
 * in main for later pause, resume and tab taps, and returns the home tab found through shown().
 * Sharing runs through wechatShares and weiboShares, which build WXEntryActivity or WeiboActivity
 * with the reply those apps send. The static WXEntryActivity.shareIsSuccess keeps a WeChat success
 * until a screen resumes and counts it.
 */
package com.dallara.xiang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dallara.share.R;
import com.dallara.share.wxapi.WXEntryActivity;
import com.dallara.xiang.android.activity.AllTypesActivity;
import com.dallara.xiang.android.activity.CollectListActivity;
import com.dallara.xiang.android.activity.ContentActivity;
import com.dallara.xiang.android.activity.GoodsDetailActivity;
import com.dallara.xiang.android.activity.GoodsRemarkActivity;
import com.dallara.xiang.android.activity.MainGroupActivity;
import com.dallara.xiang.android.activity.MeActivity;
import com.dallara.xiang.android.activity.ReportActivity;
import com.dallara.xiang.android.activity.SelectionActivity;
import com.dallara.xiang.android.activity.ShareDetailActivity;
import com.dallara.xiang.android.activity.ShowPhotoActivity;
import com.dallara.xiang.android.activity.TopicDetailActivity;
import com.dallara.xiang.android.activity.UnLoginActivity;
import com.dallara.xiang.android.activity.WeiboActivity;
import com.dallara.xiang.android.bean.CategoryBean;
import com.dallara.xiang.android.bean.CategoryGoodsBean;
import com.dallara.xiang.android.bean.TopicBean;
import com.sina.weibo.sdk.api.share.WeiboShareAPIImpl;
import com.tencent.mm.sdk.openapi.WXApiImpl;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

public class HomeJobsTest extends ShopTestBase {
    /**
     * Set by home() and null in tests that never call it. Only shareGoodsRow reads it, after
     * calling home().
     */
    private ActivityController<MainGroupActivity> main;

    // The tabs of the main screen.
    @Test
    public void mainTabsShowHomeReportAndMe() {
        MainGroupActivity group = open(MainGroupActivity.class, null);
        assertTrue(shown(group) instanceof AllTypesActivity);
        LinearLayout tabs = (LinearLayout) group.findViewById(R.id.bottomlist);
        // Tab 1 shows the report screen inside the main one.
        tabs.getChildAt(1).performClick();
        assertTrue(shown(group) instanceof ReportActivity);
        tabs.getChildAt(2).performClick();
        // Logged out, tab 2 starts the log-in screen and the report tab stays shown.
        assertEquals(UnLoginActivity.class.getName(), next(group).getComponent().getClassName());
        assertTrue(shown(group) instanceof ReportActivity);
        login("13800000001", "123456");
        List<Intent> sent = new ArrayList<>();
        // The receiver is registered before the tab tap so that the refresh broadcast sent on
        // showing Me is caught. Exactly one broadcast is expected.
        LocalBroadcastManager.getInstance(group).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                sent.add(intent);
            }
        }, new IntentFilter(MeActivity.REFRESH_ACTION));
        tabs.getChildAt(2).performClick();
        assertTrue(shown(group) instanceof MeActivity);
        waitFor(() -> sent.size() == 1);
        tabs.getChildAt(0).performClick();
        assertTrue(shown(group) instanceof AllTypesActivity);
        // Mainbody holds the home tab, and shown() looks in it only while it is visible.
        assertEquals(View.VISIBLE, group.findViewById(R.id.Mainbody).getVisibility());
    }

    // The category menu opens a category's, a child's or all goods in the content.
    @Test
    public void categoryMenuOpensGoodsLists() {
        AllTypesActivity home = home();
        ExpandableListView menu = (ExpandableListView) home.findViewById(android.R.id.list);
        // Four top categories must load before the menu is tapped.
        waitFor(() -> menu.getExpandableListAdapter().getGroupCount() == 4);
        // performItemClick takes a flat position; a null view is enough for the menu's listener.
        menu.performItemClick(null, 0, 0);
        waitFor(() -> title(home).equals("女装") && list(home).getCount() == 10 + 1);
        // Opening group 0 expands it, so its two children follow it and the flat count becomes 6.
        // Flat position 1 is then the first child.
        assertEquals(4 + 2, menu.getCount());
        menu.performItemClick(null, 1, 0);
        waitFor(() -> title(home).equals("连衣裙") && list(home).getCount() == 5 + 1);
        home.findViewById(R.id.title).performClick();
        // The title opens all goods: 20 on the first page plus the list's one extra row.
        waitFor(() -> title(home).equals("全部") && list(home).getCount() == 20 + 1);
    }

    // Home topics, more at the end, a topic opens (logged out: the log-in screen).
    @Test
    public void homeTopicsPageAndOpen() throws Exception {
        AllTypesActivity home = home();
        ListView list = list(home);
        // Ten topics plus the home list's two extra rows.
        waitFor(() -> list.getCount() == 10 + 2);
        pull(home, true);
        // the list also stops at its last row before the next topics come: they are asked for once
        AbsListView.OnScrollListener scrolls = ReflectionHelpers.getField(list, "mOnScrollListener");
        scrolls.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> list.getCount() == 12 + 2);
        // No more rows arrive within 300 ms, so the pull and the idle scroll together fetched a
        // single page of 2 more topics.
        assertFalse(idleUntil(() -> list.getCount() > 12 + 2, 300));
        clickRow(list, 0);
        // Logged out, opening a topic leads to the log-in screen.
        assertEquals(UnLoginActivity.class.getName(), next(home).getComponent().getClassName());
        login("13800000001", "123456");
        clickRow(list, 11);
        Intent topic = next(home);
        assertEquals(TopicDetailActivity.class.getName(), topic.getComponent().getClassName());
        // Row 11 carries topic 1.
        assertEquals("1", ((TopicBean) topic.getSerializableExtra("bean")).topic_id);

        // back from the goods tab, the topics start again from the first
        home.findViewById(R.id.selection_tab1).performClick();
        waitFor(() -> list.getCount() == 20 + 2);
        home.findViewById(R.id.selection_tab0).performClick();
        waitFor(() -> list.getCount() == 10 + 2);

        // a home left before its topics fail to come still says so
        cutOff();
        ActivityController<MainGroupActivity> left = Robolectric.buildActivity(MainGroupActivity.class).setup();
        // The controller runs pause, stop and destroy in Android's order, so the failure reaches a
        // main screen that is already destroyed.
        left.pause().stop().destroy();
        failRequests();
        toast(home.getString(R.string.net_error));
    }

    // Home goods by page; a row opens the goods.
    @Test
    public void homeGoodsPageAndOpen() {
        AllTypesActivity home = home();
        ListView list = list(home);
        waitFor(() -> list.getCount() == 10 + 2);
        home.findViewById(R.id.selection_tab1).performClick();
        // Tab 1 switches the home list to goods, 20 on the first page.
        waitFor(() -> list.getCount() == 20 + 2);
        pull(home, true);
        // A pull at the end adds the 6 remaining goods, 26 in all.
        waitFor(() -> list.getCount() == 26 + 2);
        clickRow(list, 21);
        Intent goods = next(home);
        assertEquals(GoodsDetailActivity.class.getName(), goods.getComponent().getClassName());
        // Row 21 carries goods 22.
        assertEquals("22", ((CategoryGoodsBean) goods.getSerializableExtra("goods")).goods_id);
    }

    // A category's goods: paging, refresh, first row, cart (logged out), back home.
    @Test
    public void allGoodsPageRefreshCartAndBack() throws Exception {
        AllTypesActivity home = home();
        home.findViewById(R.id.title).performClick();
        waitFor(() -> title(home).equals("全部") && list(home).getCount() == 20 + 1);
        ListView list = list(home);
        // the next page fails to come: the next pull asks for it again
        pullFailing(home, true);
        pull(home, true);
        waitFor(() -> list.getCount() == 26 + 1);
        pull(home, false);
        // A pull from the top refreshes back to the first page of 20, dropping the second page.
        waitFor(() -> list.getCount() == 20 + 1);
        clickRow(list, 0);
        assertEquals("1", ((CategoryGoodsBean) next(home).getSerializableExtra("goods")).goods_id);
        // Logged out, the cart count reads 0 and tapping it leads to log-in.
        assertEquals("0", text(home, R.id.right_title));
        home.findViewById(R.id.right_title).performClick();
        assertEquals(UnLoginActivity.class.getName(), next(home).getComponent().getClassName());
        home.findViewById(R.id.left_title).performClick();
        // The left title switches back to the home state titled 福丽享, and idle() lets that switch
        // finish before the title is read.
        idle();
        assertEquals("福丽享", title(home));
    }

    // The recommend list through ContentActivity.
    @Test
    public void recommendListAndBack() {
        CategoryBean recommend = new CategoryBean();
        // The id "-100" is passed like any category's, and ContentActivity lists 9 goods for it.
        recommend.id = "-100";
        recommend.name = "推荐";
        ContentActivity content = open(ContentActivity.class, new Intent().putExtra("category", recommend));
        waitFor(() -> list(content).getCount() == 9 + 1);
        assertEquals("推荐", title(content));
        content.findViewById(R.id.left_title).performClick();
        // The left title finishes the content screen.
        assertTrue(content.isFinishing());
    }

    // Picks are the children of 36; a pick opens its goods.
    @Test
    public void picksOpenTheirGoods() {
        SelectionActivity picks = open(SelectionActivity.class, null);
        ListView list = (ListView) picks.findViewById(R.id.list);
        // Three picks are listed.
        waitFor(() -> list.getCount() == 3);
        list.performItemClick(null, 0, 0);
        Intent open = next(picks);
        assertEquals(ContentActivity.class.getName(), open.getComponent().getClassName());
        ContentActivity content = open(ContentActivity.class, open);
        // The content screen opened from pick 0 is titled 春季新品 and lists 9 goods.
        waitFor(() -> title(content).equals("春季新品") && list(content).getCount() == 9 + 1);
    }

    // The collected goods.
    @Test
    public void collectedGoods() {
        login("13800000001", "123456");
        CollectListActivity collect = open(CollectListActivity.class, null);
        // This user has 12 collected goods, plus the list's one extra row.
        waitFor(() -> list(collect).getCount() == 12 + 1);
        assertEquals("我的收藏", title(collect));
    }

    // Goods detail: fields, pictures, related goods, favourite (logging in first).
    @Test
    public void goodsDetailShowsAndCollects() {
        WXEntryActivity.shareIsSuccess = true; // left by a share whose count failed
        GoodsDetailActivity detail = detail("1");
        WXEntryActivity.shareIsSuccess = false;
        assertEquals("真丝连衣裙", text(detail, R.id.goods_detail_goods_name));
        assertEquals("459.00", text(detail, R.id.goods_detail_price));
        // 599.00 minus 459.00 gives the 140.00 saved.
        assertEquals("商品原价：599.00，已为您节省140.00", text(detail, R.id.goods_detail_currency_price));
        assertEquals("佣金：30.00", text(detail, R.id.goods_detail_brokerage));
        assertEquals("模特身高168cm，穿S码", text(detail, R.id.goods_detail_model_desc));
        // One point per picture: three points match the three picture paths the photo screen
        // receives.
        assertEquals(3, ((LinearLayout) detail.findViewById(R.id.point_layout)).getChildCount());
        detail.findViewById(R.id.viewpager).performClick();
        Intent photos = next(detail);
        assertEquals(ShowPhotoActivity.class.getName(), photos.getComponent().getClassName());
        assertEquals(3, photos.getStringArrayListExtra("list").size());
        GridView related = (GridView) detail.findViewById(R.id.relatedGridView);
        // Related goods arrive after the detail, so the grid is waited on.
        waitFor(() -> related.getCount() > 0);
        related.performItemClick(null, 0, 0);
        assertEquals("7", ((CategoryGoodsBean) next(detail).getSerializableExtra("goods")).goods_id);

        // Logged out, both remarks and favourite lead to the log-in screen.
        detail.findViewById(R.id.goods_detail_remark_layout).performClick();
        assertEquals(UnLoginActivity.class.getName(), next(detail).getComponent().getClassName());
        String count = text(detail, R.id.goods_detail_favorite_text);
        detail.findViewById(R.id.goods_detail_favorite_layout).performClick();
        Intent unlogin = next(detail);
        assertEquals(UnLoginActivity.class.getName(), unlogin.getComponent().getClassName());
        login("13800000003", "888888");
        // A different user logs in and the log-in screen's RESULT_OK is handed back. The detail
        // then completes the favourite tap, raising the count by one.
        shadowOf(detail).receiveResult(unlogin, Activity.RESULT_OK, null);
        waitFor(() -> text(detail, R.id.goods_detail_favorite_text).equals(String.valueOf(Integer.parseInt(count) + 1)));
        // A second tap removes the favourite, and add2collect adds it again, so the count drops
        // back and then rises by one.
        detail.findViewById(R.id.goods_detail_favorite_layout).performClick();
        waitFor(() -> text(detail, R.id.goods_detail_favorite_text).equals(count));
        detail.findViewById(R.id.goods_add2collect).performClick();
        waitFor(() -> text(detail, R.id.goods_detail_favorite_text).equals(String.valueOf(Integer.parseInt(count) + 1)));
    }

    // Remarks: the list and its next page, an empty one refused, a sent one shown, the count handed back.
    @Test
    public void goodsRemarks() throws Exception {
        login("13800000001", "123456");
        GoodsDetailActivity detail = detail("1");
        detail.findViewById(R.id.goods_detail_remark_layout).performClick();
        Intent open = next(detail);
        GoodsRemarkActivity remarks = open(GoodsRemarkActivity.class, open);
        ListView list = list(remarks);
        // Ten remarks plus one extra row.
        waitFor(() -> list.getCount() == 10 + 1);
        // a refresh that fails ends its loading row
        pullFailing(remarks, false);
        pull(remarks, true);
        waitFor(() -> list.getCount() == 12 + 1);
        // An empty input is refused on the screen itself, with a toast.
        remarks.findViewById(R.id.topic_remark_submit).performClick();
        assertEquals("请输入内容！", toast());
        type(remarks, R.id.topic_remark_input, "颜色很正");
        remarks.findViewById(R.id.topic_remark_submit).performClick();
        waitFor(() -> list.getCount() == 13 + 1);
        // The sent remark is the row at position 1.
        assertEquals("颜色很正", text(list.getAdapter().getView(1, null, list), R.id.topic_remark_content));
        remarks.findViewById(R.id.left_title).performClick();
        // Going back finishes with the remark count as the result. Handed to the detail, it sets
        // the remark text to 13: the 12 listed before plus the one sent.
        shadowOf(detail).receiveResult(open, shadowOf(remarks).getResultCode(), shadowOf(remarks).getResultIntent());
        assertEquals("13", text(detail, R.id.goods_detail_remark_text));
    }

    // A topic row by Weibo: absent, the screen says so; present, a cancel leaves the count and a success moves it.
    @Test
    public void shareTopicRow() {
        AllTypesActivity home = home();
        ListView list = list(home);
        waitFor(() -> list.getCount() == 10 + 2);
        // getChildAt takes a child index, so adapter position 2 is offset by the first visible
        // position. The on-screen row is used because its share count view is the one that
        // changes.
        View row = list.getChildAt(2 - list.getFirstVisiblePosition());
        row.findViewById(R.id.topic_share).performClick();
        // Without Weibo, the share dialog's Weibo choice only shows a toast.
        ShadowDialog.getLatestDialog().findViewById(R.id.share_weibo).performClick();
        assertEquals("请安装微博客户端", toast());
        install(WeiboShareAPIImpl.WEIBO_PACKAGE, WeiboShareAPIImpl.WEIBO_ACTIVITY, 10351);
        // After install, the same dialog, still the latest, is tapped again and now starts an
        // activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.share_weibo).performClick();
        Intent toWeibo = next(home);
        TextView shares = (TextView) row.findViewById(R.id.share_count);
        assertEquals("4人分享", shares.getText().toString());
        // Both answers are handed back for the same request. The cancel (1) leaves 4 and the
        // success (0) makes 5; no 6 within 500 ms shows the success is counted once.
        shadowOf(home).receiveResult(toWeibo, Activity.RESULT_OK, weiboShares(toWeibo, "设计师推荐（第3期）", 1));
        shadowOf(home).receiveResult(toWeibo, Activity.RESULT_OK, weiboShares(toWeibo, "设计师推荐（第3期）", 0));
        waitFor(() -> shares.getText().toString().equals("5人分享"));
        assertFalse(idleUntil(() -> shares.getText().toString().equals("6人分享"), 500));
    }

    // A goods row of a category, after a visit to another tab: a cancel by Weibo leaves the count;
    // a reported success by WeChat counts that goods' share.
    @Test
    public void shareGoodsRow() {
        AllTypesActivity home = home();
        // The tabs come from the main screen kept in main, not from the home tab's own view.
        LinearLayout tabs = (LinearLayout) main.get().findViewById(R.id.bottomlist);
        tabs.getChildAt(1).performClick();
        tabs.getChildAt(0).performClick();
        home.findViewById(R.id.title).performClick();
        waitFor(() -> list(home).getCount() == 20 + 1);
        ListView list = list(home);
        // Position 2 of the all-goods list is 纯棉T恤, the goods 2 whose count is read at the end.
        View row = list.getChildAt(2 - list.getFirstVisiblePosition());
        install(WeiboShareAPIImpl.WEIBO_PACKAGE, WeiboShareAPIImpl.WEIBO_ACTIVITY, 10351);
        row.findViewById(R.id.share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_weibo).performClick();
        Intent toWeibo = next(home);
        // Weibo answers cancel (1), so this share adds nothing.
        shadowOf(home).receiveResult(toWeibo, Activity.RESULT_OK, weiboShares(toWeibo, "纯棉T恤", 1));
        row.findViewById(R.id.share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_weixin).performClick();
        // Without WeChat, the share is refused with a toast.
        assertEquals("请安装微信后再分享！", toast());
        install(WXApiImpl.WECHAT_PACKAGE, WXApiImpl.WECHAT_ACTIVITY, 1);
        row.findViewById(R.id.share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_weixin).performClick();
        wechatShares(home, "Cotton Tee 纯棉T恤");
        // Pausing and resuming the main screen counts the reported WeChat success and clears the
        // static flag.
        main.pause().resume();
        waitFor(() -> !WXEntryActivity.shareIsSuccess);
        // Goods 2 reads 5 before any share in shareGoodsDetail. Here 6 is the WeChat share alone,
        // since the Weibo cancel added nothing.
        assertEquals("6", text(detail("2"), R.id.goods_detail_share_text));
    }

    // The goods detail by WeChat, then by Weibo: each reported success moves the count.
    @Test
    public void shareGoodsDetail() {
        install(WXApiImpl.WECHAT_PACKAGE, WXApiImpl.WECHAT_ACTIVITY, 1);
        install(WeiboShareAPIImpl.WEIBO_PACKAGE, WeiboShareAPIImpl.WEIBO_ACTIVITY, 10351);
        // A controller is kept so the detail can be paused and resumed. Its count starts at 5.
        ActivityController<GoodsDetailActivity> c = Robolectric.buildActivity(GoodsDetailActivity.class, goodsIntent("2")).setup();
        GoodsDetailActivity detail = c.get();
        waitFor(() -> text(detail, R.id.goods_detail_share_text).equals("5"));
        detail.findViewById(R.id.goods_detail_share_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_weixin).performClick();
        wechatShares(detail, "Cotton Tee 纯棉T恤");
        // The resume counts the reported WeChat success, so 5 becomes 6.
        c.pause().resume();
        waitFor(() -> text(detail, R.id.goods_detail_share_text).equals("6"));
        detail.findViewById(R.id.goods_detail_share_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_weibo).performClick();
        Intent toWeibo = next(detail);
        // A Weibo success (0) handed back directly moves 6 to 7, with no resume needed.
        shadowOf(detail).receiveResult(toWeibo, Activity.RESULT_OK, weiboShares(toWeibo, "纯棉T恤", 0));
        waitFor(() -> text(detail, R.id.goods_detail_share_text).equals("7"));
    }

    // A message opened from WeChat opens its goods, share or topic.
    @Test
    public void wechatMessageOpensItsItem() {
        // Each case pairs the ext info WeChat delivers, written key=value, with the activity the
        // main screen must then start.
        String[][] cases = {{"goods_id=3", GoodsDetailActivity.class.getName()},
                {"share_id=2", ShareDetailActivity.class.getName()}, {"topic_id=4", TopicDetailActivity.class.getName()}};
        for (String[] c : cases) {
            // The entry activity passes the message on to the main screen. The test opens the main
            // screen from that Intent and checks the item screen it starts.
            WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, new Intent()
                    .putExtra(WXApiImpl.EXTRA_TYPE, 4).putExtra(WXApiImpl.EXTRA_EXT_INFO, c[0])).setup().get();
            Intent toMain = next(entry);
            assertEquals(MainGroupActivity.class.getName(), toMain.getComponent().getClassName());
            Intent item = next(open(MainGroupActivity.class, toMain));
            assertEquals(c[1], item.getComponent().getClassName());
            // The id sits in the goods bean, the topic bean or a plain share_id string, depending
            // on the target screen.
            String id = item.hasExtra("goods") ? ((CategoryGoodsBean) item.getSerializableExtra("goods")).goods_id
                    : item.hasExtra("bean") ? ((TopicBean) item.getSerializableExtra("bean")).topic_id : item.getStringExtra("share_id");
            // The expected id is the text after '=', for example 3 from goods_id=3.
            assertEquals(c[0].substring(c[0].indexOf('=') + 1), id);
        }
    }

    // Refusals: a blank remark the server refuses; an empty collection says so.
    @Test
    public void blankRemarkAndEmptyCollection() {
        login("13800000003", "888888");
        GoodsRemarkActivity remarks = Robolectric.buildActivity(GoodsRemarkActivity.class,
                new Intent().putExtra("goods_id", "2")).setup().get();
        // Three spaces get past the empty check that refuses the empty input in goodsRemarks. The
        // list afterwards keeps only its single extra row.
        type(remarks, R.id.topic_remark_input, "   ");
        remarks.findViewById(R.id.topic_remark_submit).performClick();
        toast("发送失败！");
        assertEquals(1, list(remarks).getCount());
        // User 13800000003 has no collected goods, so the collection screen shows the no-goods
        // toast.
        Robolectric.buildActivity(CollectListActivity.class).setup();
        toast("没有找到符合条件的商品");
    }

    /** WeChat takes the message the screen sent and reports success. */
    private static void wechatShares(Activity from, String title) {
        // A one-element array lets the lambda keep the Intent it finds. The wait ends once the
        // screen has started one.
        Intent[] sent = new Intent[1];
        waitFor(() -> (sent[0] = next(from)) != null);
        assertEquals(WXApiImpl.WECHAT_PACKAGE, sent[0].getComponent().getPackageName());
        assertEquals(title, sent[0].getStringExtra(WXApiImpl.EXTRA_TITLE));
        // Error code 0 given to WXEntryActivity sets the static shareIsSuccess, which the sharing
        // screens count on their next resume.
        Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtra(WXApiImpl.EXTRA_ERR_CODE, 0)).setup();
        assertTrue(WXEntryActivity.shareIsSuccess);
    }

    /** The Weibo screen posts to Weibo, which answers with the code (0 success, 1 cancel); answers the screen's result. */
    private static Intent weiboShares(Intent toWeibo, String text, int errCode) {
        // The Weibo screen is built from the Intent the sharing screen started, and it starts the
        // post to the Weibo package itself.
        ActivityController<WeiboActivity> weibo = Robolectric.buildActivity(WeiboActivity.class, toWeibo).setup();
        Intent post = next(weibo.get());
        assertEquals(WeiboShareAPIImpl.WEIBO_PACKAGE, post.getComponent().getPackageName());
        assertTrue(post.getStringExtra(WeiboShareAPIImpl.EXTRA_TEXT).contains(text));
        // The answer arrives through onNewIntent. The result code is RESULT_OK for cancel and
        // success alike, so callers tell the two apart only by the returned Intent.
        weibo.newIntent(new Intent().putExtra(WeiboShareAPIImpl.EXTRA_ERR_CODE, errCode));
        assertEquals(Activity.RESULT_OK, shadowOf(weibo.get()).getResultCode());
        return shadowOf(weibo.get()).getResultIntent();
    }

    private AllTypesActivity home() {
        // Stores the controller in main and returns the home tab, AllTypesActivity, which shown()
        // finds in Mainbody.
        main = Robolectric.buildActivity(MainGroupActivity.class).setup();
        return (AllTypesActivity) shown(main.get());
    }

    private static Intent goodsIntent(String id) {
        CategoryGoodsBean goods = new CategoryGoodsBean();
        // Only goods_id is set; the detail loads the rest.
        goods.goods_id = id;
        return new Intent().putExtra("goods", goods);
    }

    private static GoodsDetailActivity detail(String id) {
        GoodsDetailActivity detail = open(GoodsDetailActivity.class, goodsIntent(id));
        // Callers read fields only after the content view is visible.
        waitFor(() -> detail.findViewById(R.id.goods_detail_content).getVisibility() == View.VISIBLE);
        return detail;
    }

    /** The tab activity whose window the main screen shows. */
    private static Activity shown(MainGroupActivity main) {
        View home = main.findViewById(R.id.Mainbody);
        // Mainbody is used while it is visible, otherwise body. Its first child is the shown tab's
        // window.
        View v = ((ViewGroup) (home.getVisibility() == View.VISIBLE ? home : main.findViewById(R.id.body))).getChildAt(0);
        for (Class<?> c : new Class<?>[] {AllTypesActivity.class, ReportActivity.class, MeActivity.class}) {
            // Tabs are looked up by c.toString(), which is "class " plus the name. The tab
            // returned is the one whose decor view is that child.
            Activity a = main.getLocalActivityManager().getActivity(c.toString());
            if (a != null && a.getWindow().getDecorView() == v) return a;
        }
        // Null when no known tab's window is shown.
        return null;
    }

    private static String title(Activity a) {
        // middle_title holds the header text of these screens.
        return text(a, R.id.middle_title);
    }
}
