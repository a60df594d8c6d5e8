/*
 * Robolectric tests of the social screens: topic details with likes, shares and remarks; posting a
 * share with pictures and tags; the tag picker; follow lists and user pages; and a share's detail
 * actions, remarks, jump targets, share dialog and refusals. Activities are either built directly
 * with Robolectric.buildActivity and the extras they read, or reached by taking the started intent
 * with next. Results flow back to a caller through receiveResult. install registers WeChat or
 * Weibo so that their share paths run instead of the "please install" toast.
 * WXEntryActivity.shareIsSuccess is static, so its value carries over between activities and
 * tests.
 */
package com.dallara.xiang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dallara.share.R;
import com.dallara.share.wxapi.WXEntryActivity;
import com.dallara.xiang.android.activity.ContentActivity;
import com.dallara.xiang.android.activity.GoodsDetailActivity;
import com.dallara.xiang.android.activity.PostShareActivity;
import com.dallara.xiang.android.activity.ShareDetailActivity;
import com.dallara.xiang.android.activity.TagsActivity;
import com.dallara.xiang.android.activity.TopicDetailActivity;
import com.dallara.xiang.android.activity.TopicRemarkActivity;
import com.dallara.xiang.android.activity.UnLoginActivity;
import com.dallara.xiang.android.activity.UserListActivity;
import com.dallara.xiang.android.activity.UserPageActivity;
import com.dallara.xiang.android.activity.WebActivity;
import com.dallara.xiang.android.activity.WeiboActivity;
import com.dallara.xiang.android.bean.CategoryBean;
import com.dallara.xiang.android.bean.CategoryGoodsBean;
import com.dallara.xiang.android.bean.ShareItem;
import com.dallara.xiang.android.bean.TagBean;
import com.dallara.xiang.android.bean.TopicBean;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.weibo.sdk.api.share.WeiboShareAPIImpl;
import com.tencent.mm.sdk.openapi.WXApiImpl;

import java.io.File;
import java.util.HashMap;
import java.util.TreeSet;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ShareJobsTest extends ShopTestBase {

    // A topic's detail; like and unlike; shares by WeChat and Weibo count; the remark count opens the remarks.
    @Test
    public void topicDetailLikeShareAndRemarks() {
        login("13800000001", "123456");
        TopicBean bean = new TopicBean();
        bean.topic_id = "12";
        bean.title = "设计师推荐（第3期）";
        bean.topic_img = "http://www.shop.example/images/bg.png";
        bean.share_url = "http://www.shop.example/topic.php?id=12";
        bean.share_count = "4";
        WXEntryActivity.shareIsSuccess = true; // left by a share whose count failed
        // The flag is raised only for the duration of setup and lowered right after, so it is down
        // again before the shares below. The count then starts from the bean's share_count of 4.
        ActivityController<TopicDetailActivity> c = Robolectric.buildActivity(TopicDetailActivity.class,
                new Intent().putExtra("bean", bean)).setup();
        WXEntryActivity.shareIsSuccess = false;
        TopicDetailActivity detail = c.get();
        waitFor(() -> detail.findViewById(R.id.topic_detail_bottom).getVisibility() == View.VISIBLE);
        assertEquals(bean.title, text(detail, R.id.topic_title));
        assertTrue(text(detail, R.id.topic_detail_author).contains("阿花"));
        ListView items = (ListView) detail.findViewById(R.id.mListView);
        // One extra row comes before the topic's two goods, so position 1 is the first goods.
        assertEquals(1 + 2, items.getCount());
        assertEquals("小众色号", text(items.getAdapter().getView(1, null, items), R.id.goods_intro));
        assertEquals("12", text(detail, R.id.topic_detail_remark_text));
        assertEquals("0", text(detail, R.id.topic_detail_favorite_text));

        // Each tap on the like layout flips the state. The count goes 0 → 1 → 0, and the icon
        // background switches between topic_favorited and topic_favorite.
        detail.findViewById(R.id.topic_detail_favorite_layout).performClick();
        waitFor(() -> text(detail, R.id.topic_detail_favorite_text).equals("1"));
        assertEquals(R.drawable.topic_favorited, icon(detail, R.id.topic_detail_favorite_img));
        detail.findViewById(R.id.topic_detail_favorite_layout).performClick();
        waitFor(() -> text(detail, R.id.topic_detail_favorite_text).equals("0"));
        assertEquals(R.drawable.topic_favorite, icon(detail, R.id.topic_detail_favorite_img));

        detail.findViewById(R.id.topic_detail_share_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Before WeChat is installed, the timeline button only shows a toast and starts nothing.
        dialog.findViewById(R.id.share_weixin_timeline).performClick();
        assertEquals("请安装微信后再分享！", toast());
        install(WXApiImpl.WECHAT_PACKAGE, WXApiImpl.WECHAT_ACTIVITY, 1);
        // The topic picture must have finished loading as a bitmap before the memory cache is
        // cleared, so the share below runs against an evicted image.
        waitFor(() -> ((ImageView) detail.findViewById(R.id.topic_img)).getDrawable() instanceof BitmapDrawable);
        ImageLoader.getInstance().clearMemoryCache(); // the picture, evicted, is shared without a thumbnail
        dialog.findViewById(R.id.share_weixin_timeline).performClick();
        Intent sent = next(detail);
        assertEquals(WXApiImpl.WECHAT_PACKAGE, sent.getComponent().getPackageName());
        assertEquals(bean.share_url, sent.getStringExtra(WXApiImpl.EXTRA_WEBPAGE_URL));
        // The timeline button sends scene 1, and the page shares the topic's share_url.
        assertEquals(1, sent.getIntExtra(WXApiImpl.EXTRA_SCENE, -1));
        // WXEntryActivity with error code 0 reports a successful share. Pausing and resuming the
        // detail lets it pick that up, raising the count from 4 to 5.
        Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtra(WXApiImpl.EXTRA_ERR_CODE, 0)).setup();
        c.pause().resume();
        waitFor(() -> text(detail, R.id.topic_detail_share_text).equals("5"));
        install(WeiboShareAPIImpl.WEIBO_PACKAGE, WeiboShareAPIImpl.WEIBO_ACTIVITY, 10351);
        dialog.findViewById(R.id.share_weibo).performClick();
        Intent toWeibo = next(detail);
        // WeiboActivity is started with the detail's intent and forwards an intent whose text ends
        // with the share URL. The new intent with error code 0 is the success response, and its
        // result is handed back to the detail, raising the count from 5 to 6.
        ActivityController<WeiboActivity> weibo = Robolectric.buildActivity(WeiboActivity.class, toWeibo).setup();
        assertTrue(next(weibo.get()).getStringExtra(WeiboShareAPIImpl.EXTRA_TEXT).endsWith(bean.share_url));
        weibo.newIntent(new Intent().putExtra(WeiboShareAPIImpl.EXTRA_ERR_CODE, 0));
        shadowOf(detail).receiveResult(toWeibo, shadowOf(weibo.get()).getResultCode(), shadowOf(weibo.get()).getResultIntent());
        waitFor(() -> text(detail, R.id.topic_detail_share_text).equals("6"));

        // The remark count opens TopicRemarkActivity for the same topic id.
        detail.findViewById(R.id.topic_detail_remark_layout).performClick();
        Intent remarks = next(detail);
        assertEquals(TopicRemarkActivity.class.getName(), remarks.getComponent().getClassName());
        assertEquals("12", remarks.getStringExtra("topic_id"));
    }

    // A topic's remarks and their next page; empty refused, long text cut, a sent remark appears.
    @Test
    public void topicRemarksListRefuseCutAndSend() throws Exception {
        login("13800000003", "888888");
        TopicRemarkActivity remarks = Robolectric.buildActivity(TopicRemarkActivity.class,
                new Intent().putExtra("topic_id", "12")).setup().get();
        ListView list = list(remarks);
        // Ten remarks plus one extra row.
        waitFor(() -> list.getCount() == 10 + 1);
        // a refresh that fails ends its loading row
        pullFailing(remarks, false);
        // A pull up loads the next page, giving 12 remarks plus the extra row.
        pull(remarks, true);
        waitFor(() -> list.getCount() == 12 + 1);
        remarks.findViewById(R.id.topic_remark_submit).performClick();
        assertEquals("请输入内容！", toast());
        EditText input = (EditText) remarks.findViewById(R.id.topic_remark_input);
        // The input keeps only 255 characters of 300 and shows a toast about the limit.
        input.setText("长".repeat(300));
        assertEquals(255, input.getText().length());
        assertEquals("不能超过255个字符", toast());
        input.setText("很实用的专题");
        remarks.findViewById(R.id.topic_remark_submit).performClick();
        // The sent remark is added at position 1, the top row, under this account's name Tom, and
        // the input is cleared.
        waitFor(() -> list.getCount() == 13 + 1);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("很实用的专题", text(row, R.id.topic_remark_content));
        assertEquals("Tom", text(row, R.id.topic_remark_name));
        assertEquals("", input.getText().toString());
    }

    // Post a share from the me screen: pictures added through the picker and the cropper and removed, tags, the checks, add_share.
    @Test
    public void postShareWithPicturesAndTags() throws Exception {
        login("13800000003", "888888");
        Activity me = tab(2);
        me.findViewById(R.id.me_post_share_item).performClick();
        PostShareActivity post = next(me, PostShareActivity.class);
        AdapterView<?> pics = (AdapterView<?>) post.findViewById(R.id.post_share_list);
        // The picture grid starts with a single cell. Each picture added raises the count by one,
        // and position 0 holds the newest picture.
        assertEquals(1, pics.getAdapter().getCount());
        // Submitting with text and a goods name but no picture is refused first.
        submit(post, "好用", "保湿面霜", "请选择图片");
        pics.performItemClick(null, 0, 0);
        // pickAndCrop returns the path of the cropped file. Deleting the picture removes it from
        // the grid and deletes that file too.
        File first = new File(pickAndCrop(post, AlertDialog.BUTTON_NEGATIVE));
        assertEquals(2, pics.getAdapter().getCount());
        pics.getAdapter().getView(0, null, pics).findViewById(R.id.post_share_delete).performClick();
        assertEquals(1, pics.getAdapter().getCount());
        assertFalse(first.exists());
        pics.performItemClick(null, 0, 0);
        assertTrue(new File(pickAndCrop(post, AlertDialog.BUTTON_NEGATIVE)).exists());
        assertEquals(2, pics.getAdapter().getCount());

        post.findViewById(R.id.post_share_select_tags).performClick();
        Intent tags = next(post);
        // The tag picker is opened from the intent the post screen started, and its result is
        // handed back by receiveResult. The picked tag appears as "#护肤 ".
        TagsActivity picker = open(TagsActivity.class, tags);
        ListView hot = (ListView) picker.findViewById(R.id.list);
        waitFor(() -> hot.getCount() == 6);
        hot.performItemClick(null, 2, 2);
        picker.findViewById(R.id.right_title).performClick();
        shadowOf(post).receiveResult(tags, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("#护肤 ", text(post, R.id.post_share_goods_tags));

        // The remaining checks in order: empty content is refused, then a goods name of a single
        // space, and finally a valid post with no refusal expected.
        submit(post, "", "保湿面霜", "请输入说明文字");
        submit(post, "好用", " ", "请输入商品名称");
        submit(post, "好用", "保湿面霜", null);
        waitFor(post::isFinishing);
        assertEquals(post.getString(R.string.post_share_success), ShadowToast.getTextOfLatestToast());
        // The user page for user 3 shows 2 shares plus 2 extra rows. The new share is at position
        // 2 with its text, tag and one image.
        UserPageActivity page = Robolectric.buildActivity(UserPageActivity.class, new Intent().putExtra("userId", "3")).setup().get();
        ListView shares = list(page);
        waitFor(() -> shares.getCount() == 2 + 2);
        ShareItem share = (ShareItem) shares.getItemAtPosition(2);
        assertEquals("好用", share.content);
        assertEquals("护肤", share.tags.get(0).tag_name);
        assertEquals(1, share.images.size());
    }

    // Pick tags: the hot tags, the picked ones marked; a tap drops or picks; confirm returns them.
    @Test
    public void pickTags() {
        TagBean picked = new TagBean();
        picked.tag_id = "1";
        picked.tag_name = "穿搭";
        // Picked tags travel as a map keyed by tag_id. The picker marks them selected and returns
        // a map of the same shape.
        HashMap<String, TagBean> list = new HashMap<>();
        list.put("1", picked);
        TagsActivity tags = Robolectric.buildActivity(TagsActivity.class, new Intent().putExtra("list", list)).setup().get();
        ListView hot = (ListView) tags.findViewById(R.id.list);
        waitFor(() -> hot.getCount() == 6);
        assertEquals("穿搭", text(hot.getAdapter().getView(0, null, hot), R.id.tag_name));
        assertEquals(R.drawable.selected, shadowOf(((ImageView) hot.getAdapter().getView(0, null, hot).findViewById(R.id.tag_state)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.add, shadowOf(((ImageView) hot.getAdapter().getView(4, null, hot).findViewById(R.id.tag_state)).getDrawable()).getCreatedFromResId());
        // Tapping row 0 drops tag "1", and rows 4 and 5 add tags "5" and "6". The TreeSet sorts
        // the keys so the result string is always "[5, 6]".
        hot.performItemClick(null, 0, 0);
        hot.performItemClick(null, 4, 4);
        hot.performItemClick(null, 5, 5);
        tags.findViewById(R.id.right_title).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(tags).getResultCode());
        HashMap<?, ?> back = (HashMap<?, ?>) shadowOf(tags).getResultIntent().getSerializableExtra("list");
        assertEquals("[5, 6]", new TreeSet<>(back.keySet()).toString());
        assertEquals("家居", ((TagBean) back.get("5")).tag_name);
    }

    // The me screen's counts open who I follow (type 0) and who follows me (type 1); a row opens the user's page.
    @Test
    public void followedAndFollowers() {
        login("13800000001", "123456");
        Activity me = tab(2);
        waitFor(() -> "关注 1".equals(text(me, R.id.me_attention_count)));
        assertEquals("粉丝 2", text(me, R.id.me_follow_count));
        int[] counts = {R.id.me_attention_count, R.id.me_follow_count};
        String[][] cases = {{"0", "我的关注", "阿花"}, {"1", "我的粉丝", "阿花,Tom"}};
        for (String[] c : cases) {
            me.findViewById(counts[Integer.parseInt(c[0])]).performClick();
            UserListActivity users = next(me, UserListActivity.class);
            ListView list = list(users);
            String[] names = c[2].split(",");
            // One header row precedes the names, so name i sits at position i + 1.
            waitFor(() -> list.getCount() == names.length + 1);
            assertEquals(c[1], text(users, R.id.middle_title));
            for (int i = 0; i < names.length; i++) assertEquals(names[i], text(list.getAdapter().getView(i + 1, null, list), R.id.user_name));
            // Position names.length is the last name's row. 阿花 opens user "2" and Tom opens user
            // "3", and the name is passed as userName.
            list.performItemClick(null, names.length, names.length);
            Intent page = next(users);
            assertEquals(UserPageActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(names.length == 1 ? "2" : "3", page.getStringExtra("userId"));
            assertEquals(names[names.length - 1], page.getStringExtra("userName"));
        }
    }

    // A user's page: header and shares; unfollow and follow.
    @Test
    public void userPageUnfollowAndFollow() {
        login("13800000001", "123456");
        UserPageActivity page = Robolectric.buildActivity(UserPageActivity.class,
                new Intent().putExtra("userId", "2").putExtra("userName", "阿花")).setup().get();
        ListView shares = list(page);
        // Waits for both the shares and the follow state, since they arrive separately and the
        // asserts below read both.
        waitFor(() -> shares.getCount() == 2 + 2 && text(page, R.id.user_page_follow).equals("取消关注"));
        assertEquals("阿花", text(page, R.id.middle_title));
        assertEquals("阿花", text(page, R.id.user_page_name));
        assertEquals("关注 1   粉丝 1   分享 2", text(page, R.id.user_page_counts));
        assertEquals("3", ((ShareItem) shares.getItemAtPosition(2)).id);
        // Each share row repeats the follow state of the page header, and an unfollow from the
        // header updates the row too.
        assertEquals("已关注", text(shares.getAdapter().getView(2, null, shares), R.id.user_attention));
        page.findViewById(R.id.user_page_follow).performClick();
        waitFor(() -> text(page, R.id.user_page_follow).equals("+关注"));
        assertEquals("+关注", text(shares.getAdapter().getView(2, null, shares), R.id.user_attention));
        page.findViewById(R.id.user_page_follow).performClick();
        waitFor(() -> text(page, R.id.user_page_follow).equals("取消关注"));
    }

    // A share's detail and its actions: the author's page, follow, favourite, collect and uncollect, the text.
    @Test
    public void shareDetailActions() {
        login("13800000001", "123456");
        ShareDetailActivity detail = shareDetail("4");
        // The author of share 4 is user 3. Both the name and the avatar open that user's page.
        assertEquals("新家的餐具，质感很好。", text(row(detail), R.id.content));
        row(detail).findViewById(R.id.user_name).performClick();
        Intent page = next(detail);
        assertEquals(UserPageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("3", page.getStringExtra("userId"));
        row(detail).findViewById(R.id.user_avatar).performClick();
        assertEquals("3", next(detail).getStringExtra("userId"));

        row(detail).findViewById(R.id.user_attention).performClick();
        toast("关注成功");
        assertEquals("已关注", text(row(detail), R.id.user_attention));
        row(detail).findViewById(R.id.share_favorite_btn).performClick();
        waitFor(() -> text(row(detail), R.id.share_favorite_btn).equals("1"));
        assertEquals(R.drawable.topic_favorited, leftIcon(row(detail), R.id.share_favorite_btn));
        // Collect toggles the left drawable between collect and uncollect. leftIcon reads that
        // drawable's resource id.
        row(detail).findViewById(R.id.share_collect_btn).performClick();
        waitFor(() -> leftIcon(row(detail), R.id.share_collect_btn) == R.drawable.collect);
        row(detail).findViewById(R.id.share_collect_btn).performClick();
        waitFor(() -> leftIcon(row(detail), R.id.share_collect_btn) == R.drawable.uncollect);

        // The content starts expanded. A tap collapses it to 3 lines labelled 全文, and another tap
        // restores unlimited lines.
        assertEquals("收起", text(row(detail), R.id.show_content));
        row(detail).findViewById(R.id.show_content).performClick();
        assertEquals("全文", text(row(detail), R.id.show_content));
        assertEquals(3, ((TextView) row(detail).findViewById(R.id.content)).getMaxLines());
        row(detail).findViewById(R.id.show_content).performClick();
        assertEquals(Integer.MAX_VALUE, ((TextView) row(detail).findViewById(R.id.content)).getMaxLines());
    }

    // A share's remarks open, load, send (the new one appears, the count moves) and close.
    @Test
    public void shareRemarks() {
        login("13800000003", "888888");
        ShareDetailActivity detail = shareDetail("1");
        assertEquals("2", text(row(detail), R.id.share_remark_btn));
        row(detail).findViewById(R.id.share_remark_btn).performClick();
        waitFor(() -> ((ViewGroup) row(detail).findViewById(R.id.share_remark_list)).getChildCount() == 2);
        assertEquals(View.VISIBLE, row(detail).findViewById(R.id.share_remark_layout).getVisibility());
        assertEquals("Tom：同款已下单", ((TextView) ((ViewGroup) row(detail).findViewById(R.id.share_remark_list)).getChildAt(0)).getText().toString());
        // row() builds a fresh view on every call. The text is typed and sent on one held view, so
        // the edit field and send button belong to the same view, while asserts re-read fresh
        // views from the adapter's current data.
        View row = row(detail);
        ((EditText) row.findViewById(R.id.share_remark_edit)).setText("颜色真好看");
        row.findViewById(R.id.share_remark_send).performClick();
        // A sent remark raises the count from 2 to 3 and goes first in the remark list.
        waitFor(() -> text(row(detail), R.id.share_remark_btn).equals("3"));
        assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
        assertEquals("Tom：颜色真好看", ((TextView) ((ViewGroup) row(detail).findViewById(R.id.share_remark_list)).getChildAt(0)).getText().toString());
        row(detail).findViewById(R.id.share_remark_close).performClick();
        assertEquals(View.GONE, row(detail).findViewById(R.id.share_remark_layout).getVisibility());
    }

    // The jump button opens the goods (jump_type 1), a category (4) or a web page (2): its title shown, its url loaded.
    @Test
    public void shareJumps() {
        login("13800000001", "123456");
        ShareDetailActivity detail = shareDetail("1");
        // Shares 1, 2 and 3 carry jump types 1, 4 and 2 in turn.
        row(detail).findViewById(R.id.share_jump_btn).performClick();
        Intent goods = next(detail);
        assertEquals(GoodsDetailActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("1", ((CategoryGoodsBean) goods.getSerializableExtra("goods")).goods_id);
        detail = shareDetail("2");
        row(detail).findViewById(R.id.share_jump_btn).performClick();
        Intent category = next(detail);
        assertEquals(ContentActivity.class.getName(), category.getComponent().getClassName());
        assertEquals("21", ((CategoryBean) category.getSerializableExtra("category")).id);
        detail = shareDetail("3");
        row(detail).findViewById(R.id.share_jump_btn).performClick();
        WebActivity web = next(detail, WebActivity.class);
        assertEquals("商店", text(web, R.id.middle_title));
        assertEquals("http://www.shop.example/shop.php?id=1", shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    // The share dialog's choices: WeChat, Weibo and e-mail.
    @Test
    public void shareDialogChoices() {
        login("13800000001", "123456");
        install(WXApiImpl.WECHAT_PACKAGE, WXApiImpl.WECHAT_ACTIVITY, 1);
        install(WeiboShareAPIImpl.WEIBO_PACKAGE, WeiboShareAPIImpl.WEIBO_ACTIVITY, 10351);
        ShareDetailActivity detail = shareDetail("1");
        row(detail).findViewById(R.id.share_share_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.share_weixin).performClick();
        // The WeChat intent is started only after some asynchronous work, so the test waits for
        // it. The Weibo and e-mail intents are read at once.
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent wx = next(detail);
        assertEquals(WXApiImpl.WECHAT_PACKAGE, wx.getComponent().getPackageName());
        assertEquals("http://www.shop.example/images/goods1.png", wx.getStringExtra(WXApiImpl.EXTRA_IMAGE_URL));
        dialog.findViewById(R.id.share_weibo).performClick();
        Intent weibo = next(detail);
        assertEquals(WeiboShareAPIImpl.WEIBO_PACKAGE, weibo.getComponent().getPackageName());
        assertTrue(weibo.getStringExtra(WeiboShareAPIImpl.EXTRA_TEXT).startsWith("这条真丝连衣裙"));
        dialog.findViewById(R.id.share_email).performClick();
        Intent mail = next(detail);
        // E-mail uses ACTION_SENDTO with the share's text in EXTRA_TEXT.
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("这条真丝连衣裙"));
    }

    // Refusals: logged out, favourite and follow ask for a login; an unknown share; an empty share remark.
    @Test
    public void shareRefusals() {
        // No login has happened yet in this test, so favourite and follow start UnLoginActivity
        // instead of acting.
        ShareDetailActivity detail = shareDetail("1");
        row(detail).findViewById(R.id.share_favorite_btn).performClick();
        assertEquals(UnLoginActivity.class.getName(), next(detail).getComponent().getClassName());
        UserPageActivity page = Robolectric.buildActivity(UserPageActivity.class, new Intent().putExtra("userId", "2")).setup().get();
        page.findViewById(R.id.user_page_follow).performClick();
        assertEquals(UnLoginActivity.class.getName(), next(page).getComponent().getClassName());
        // Share id 99 does not exist, so creating the activity ends with the 分享不存在 toast.
        Robolectric.buildActivity(ShareDetailActivity.class, new Intent().putExtra("share_id", "99")).setup();
        toast("分享不存在");

        login("13800000003", "888888");
        ShareDetailActivity mine = shareDetail("1");
        // Sending an empty remark is refused, and the remark count stays at 2.
        row(mine).findViewById(R.id.share_remark_send).performClick();
        toast("发表失败");
        assertEquals("2", text(row(mine), R.id.share_remark_btn));
    }

    /**
     * Types both fields, then submits. A null refusal means no toast is checked, for the case
     * where the post should go through.
     */
    private static void submit(PostShareActivity post, String content, String goods, String refusal) {
        type(post, R.id.post_share_content, content);
        type(post, R.id.post_share_goods_name, goods);
        post.findViewById(R.id.post_submit).performClick();
        if (refusal != null) assertEquals(refusal, toast());
    }

    /**
     * Builds the detail for one share and waits until its list holds the single share row.
     */
    private static ShareDetailActivity shareDetail(String id) {
        ShareDetailActivity detail = Robolectric.buildActivity(ShareDetailActivity.class,
                new Intent().putExtra("share_id", id)).setup().get();
        waitFor(() -> ((ListView) detail.findViewById(R.id.list)).getCount() == 1);
        return detail;
    }

    /**
     * Calls getView with no view to reuse, so each call returns a new view bound to the adapter's
     * current data rather than the view on screen.
     */
    private static View row(ShareDetailActivity detail) {
        ListView list = (ListView) detail.findViewById(R.id.list);
        return list.getAdapter().getView(0, null, list);
    }

    /**
     * Index 0 of getCompoundDrawables is the left drawable. Its resource id tells which icon is
     * shown.
     */
    private static int leftIcon(View row, int id) {
        return shadowOf(((TextView) row.findViewById(id)).getCompoundDrawables()[0]).getCreatedFromResId();
    }

    /**
     * Reads the resource id of the view's background, where this screen shows its like icon.
     */
    private static int icon(Activity a, int id) {
        return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
    }
}
