/*
 * Robolectric tests for the me screen and the screens it opens. Each test logs in one of three
 * test users, opens a screen, waits for its answer from the test shop, acts through clicks,
 * typing, dialogs and pull-ups, and then checks three things: the text shown, the next intent
 * started, and what the shop or the cached user info holds afterwards. The private helpers read
 * list rows, bitmap widths and wheel text, and drive an empty pull-up shared by two tests.
 * emptyListPulledUp logs in another user, so any step after it runs under that login.
 */
package com.dallara.xiang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.RectF;
import android.net.Uri;
import android.provider.MediaStore;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dallara.share.R;
import com.dallara.xiang.android.MyApplication;
import com.dallara.xiang.android.activity.*;
import com.dallara.xiang.android.bean.CategoryGoodsBean;
import com.dallara.xiang.android.bean.CollectedOrShareGoodsBean;
import com.dallara.xiang.android.bean.TopicBean;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import kankan.wheel.widget.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The me screen and the screens it opens. */
public class MeJobsTest extends ShopTestBase {

    /** Rows of a pull list (its loading row and the screen's headers left out). */
    private static int rows(Activity a) {
        // The count of a list with headers includes those header views, so they are subtracted to
        // get only data rows.
        ListView l = list(a);
        return l.getCount() - l.getHeaderViewsCount();
    }

    /** Waits until the screen's spinner hides: its first answer is in. */
    private static void loaded(Activity a) {
        waitFor(() -> !busy(a));
    }

    @Test
    public void meScreenShowsTheUserAndOpensEachItem() {
        login("13800000001", "123456");
        // The cached nick name is blanked before the screen opens, so the name awaited below
        // cannot come from the login data already in memory.
        MyApplication.getUserInfo().nick_name = "";
        MeActivity me = open(MeActivity.class, null);
        // Later assertions read views filled by the same answer, so they only run after this wait.
        waitFor(() -> "小优".equals(text(me, R.id.user_name)));
        assertEquals("V2", text(me, R.id.user_current_lv_label));
        assertEquals("我的积分：1250 距V3还差250分", text(me, R.id.user_distance_next));
        assertEquals("V3", text(me, R.id.next_lv));
        // The expected 75 agrees with the figures above: 1250 points and 250 still needed put V3
        // at 1500, and with V2 starting at 500, (1250 − 500) / (1500 − 500) = 0.75.
        assertEquals(75, ((ProgressBar) me.findViewById(R.id.lv_progressbar)).getProgress());

        // ids and screens are parallel arrays: the click on ids[i] must start screens[i]. The user
        // info row and the avatar both lead to the same profile screen.
        int[] ids = {R.id.me_userinfo_item, R.id.user_avatar, R.id.me_message_item, R.id.me_account_item, R.id.me_point_item,
                R.id.me_invite_code_item, R.id.me_collected_item, R.id.me_shared_item, R.id.me_help_feedback_item, R.id.right_title};
        Class<?>[] screens = {UserInfoActivity.class, UserInfoActivity.class, MyMessageActivity.class, BankAccountInfoActivity.class,
                PointLogActivity.class, InviteCodeActivity.class, MyCollectedOrSharedListActivity.class,
                MyCollectedOrSharedListActivity.class, HelpAndFeedbackActivity.class, ShareListMessageActivity.class};
        for (int i = 0; i < ids.length; i++) {
            me.findViewById(ids[i]).performClick();
            Intent intent = next(me);
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            // One list screen serves both collected and shared rows. The "type" extra picks which:
            // 0 for collected, 1 for shared. The default -1 makes a missing extra fail the check.
            if (ids[i] == R.id.me_shared_item) assertEquals(1, intent.getIntExtra("type", -1));
            if (ids[i] == R.id.me_collected_item) assertEquals(0, intent.getIntExtra("type", -1));
        }
        // The download row starts a plain ACTION_VIEW on a web address rather than a screen of
        // this app.
        me.findViewById(R.id.me_download_item).performClick();
        Intent store = next(me);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("http://a.app.qq.com/o/simple.jsp?pkgname=com.example.shopapp", store.getDataString());
    }

    @Test
    public void profileEditedAndSaved() {
        login("13800000001", "123456");
        UserInfoActivity info = open(UserInfoActivity.class, null);
        assertEquals("小优", text(info, R.id.userinfo_nick));
        assertEquals("王小优", text(info, R.id.userinfo_real_name));
        assertEquals("女", text(info, R.id.userinfo_sex));
        assertEquals("1990-05-20", text(info, R.id.userinfo_birthday));
        assertEquals("xiaoyou@example.com", text(info, R.id.userinfo_email));
        assertEquals("13800000001", text(info, R.id.userinfo_phone));
        assertEquals("上海 上海市 浦东新区", text(info, R.id.userinfo_residential_address));
        assertEquals("世纪大道100号", text(info, R.id.userinfo_address));

        // Four text fields are edited, then sex, birthday and address are changed through their
        // dialogs. The back button must then notice the edits.
        type(info, R.id.userinfo_nick, "优优");
        type(info, R.id.userinfo_email, "yy@example.com");
        type(info, R.id.userinfo_real_name, "王优");
        type(info, R.id.userinfo_address, "人民路1号");
        info.findViewById(R.id.userinfo_sex).performClick();
        // The negative button of the sex dialog picks the value shown as 男, which is saved as
        // gender "1" below.
        click(ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertEquals("男", text(info, R.id.userinfo_sex));

        info.findViewById(R.id.userinfo_birthday).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so (2001, 1, 3) is 3 February and shows as
        // "2001-02-03".
        picker.updateDate(2001, 1, 3);
        click(picker, DatePickerDialog.BUTTON_POSITIVE);
        assertEquals("2001-02-03", text(info, R.id.userinfo_birthday));

        info.findViewById(R.id.userinfo_residential_address).performClick();
        Dialog wheels = ShadowDialog.getLatestDialog();
        WheelView province = wheels.findViewById(R.id.province);
        // Idle runs before the drag and again after it, so the wheel is measured for the drag and
        // its scroll has settled before getCurrentItem is read.
        idle();
        // The drag starts 5 pixels above the wheel's bottom and moves up by half its height,
        // turning the province wheel from its first entry to the one at index 2.
        drag(province, province.getWidth() / 2f, province.getHeight() - 5, 0, -province.getHeight() / 2f);
        idle();
        assertEquals(2, province.getCurrentItem());
        // The expected address is the centre text of each of the three wheels, joined as it
        // stands. The same string must reach the screen, the shop and the cached user.
        String chosen = wheelText(province) + wheelText(wheels.findViewById(R.id.city)) + wheelText(wheels.findViewById(R.id.district));
        wheels.findViewById(R.id.okBtn).performClick();
        assertEquals(chosen, text(info, R.id.userinfo_residential_address));

        // Leaving with unsaved edits asks whether to save. The positive answer saves, and the
        // screen finishes only once the save is done.
        info.findViewById(R.id.left_title).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("用户信息已被修改过，是否需要保存？", shadowOf(ask).getTitle().toString());
        click(ask, AlertDialog.BUTTON_POSITIVE);
        waitFor(info::isFinishing);

        JsonObject u = shop.user("13800000001");
        // All saved fields are joined with "|" into one string, so a single failure shows every
        // stored value at once.
        assertEquals("优优|yy@example.com|王优|人民路1号|1|2001-02-03|" + chosen,
                u.get("nick_name").getAsString() + "|" + u.get("email").getAsString() + "|" + u.get("real_name").getAsString() + "|"
                        + u.get("detail_address").getAsString() + "|" + u.get("gender").getAsString() + "|"
                        + u.get("birthday").getAsString() + "|" + u.get("residential_address").getAsString());
        // The cached user info must follow the shop, not only the server record.
        assertEquals("优优", MyApplication.getUserInfo().nick_name);
        assertEquals(chosen, MyApplication.getUserInfo().residential_address);
    }

    @Test
    public void profileRefusedForAPhoneInUse() {
        login("13800000001", "123456");
        UserInfoActivity info = open(UserInfoActivity.class, null);
        // The typed number is the second test user's phone, which the shop treats as in use.
        type(info, R.id.userinfo_phone, "13800000002");
        info.findViewById(R.id.right_title).performClick();
        // Saving here goes through right_title, not the back prompt. After the spinner hides, the
        // refusal must leave the screen open and change neither the cache nor the shop.
        loaded(info);
        assertEquals("个人信息修改失败", toast());
        assertFalse(info.isFinishing());
        assertEquals("13800000001", MyApplication.getUserInfo().mobile);
        assertEquals("13800000001", shop.user("13800000001").get("mobile").getAsString());
    }

    private static String wheelText(WheelView wheel) {
        // The centre child of the wheel's item views is read, e.g. index 2 of 5 children. This is
        // the row that sits in the middle as the current one.
        return ((TextView) wheel.getChildAt(wheel.getChildCount() / 2)).getText().toString();
    }

    @Test
    public void avatarCroppedAndUploaded() throws Exception {
        login("13800000001", "123456");
        // the screen, remade by the system while the camera was open, hands the taken picture to the cropper
        ActivityController<UserInfoActivity> remade = Robolectric.buildActivity(UserInfoActivity.class).setup();
        // Tapping the avatar row opens a source dialog. Its positive button starts the camera with
        // an EXTRA_OUTPUT file for the picture.
        remade.get().findViewById(R.id.userinfo_avatar_layout).performClick();
        click(ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);
        Intent take = shadowOf(remade.get()).getNextStartedActivityForResult().intent;
        String taken = take.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT).getPath();
        // recreate destroys and rebuilds the activity, as the system may do while the camera is
        // open. The photo path has to survive it, because the cropper started after the result
        // must get the same path.
        remade.recreate();
        shadowOf(remade.get()).receiveResult(take, Activity.RESULT_OK, null);
        assertEquals(taken, shadowOf(remade.get()).getNextStartedActivityForResult().intent.getStringExtra("path"));

        UserInfoActivity info = open(UserInfoActivity.class, null);
        info.findViewById(R.id.userinfo_avatar_layout).performClick();
        // The second pass uses the dialog's other button. The avatar is cached as a file URL of
        // the cropped path once the upload is done.
        String path = pickAndCrop(info, AlertDialog.BUTTON_NEGATIVE);
        waitFor(() -> ("file:///" + path).equals(MyApplication.getUserInfo().avatar));
        // The stored avatar ends in upload/1.jpg because it is the only upload in this test.
        assertTrue(shop.user("13800000001").get("avatar").getAsString().endsWith("upload/1.jpg"));
        ImageView avatar = info.findViewById(R.id.userinfo_avatar);
        // the round avatar drawable keeps its picture's bounds: the 40 x 40 crop, not the stored 80 x 80 avatar
        waitFor(() -> avatar.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable
                && ReflectionHelpers.<RectF>getField(avatar.getDrawable(), "mBitmapRect").width() == 40);
    }

    // The me screen shows the stored background; a tap takes a new one, crops and uploads it, and it stays.
    @Test
    public void meBackgroundTakenCroppedAndUploaded() throws Exception {
        login("13800000001", "123456");
        MainGroupActivity main = open(MainGroupActivity.class, null);
        // The me screen is reached as the third tab of the main group rather than opened alone.
        MeActivity me = (MeActivity) tab(main, 2);
        ImageView bg = me.findViewById(R.id.user_bk);
        // The stored background is 240 pixels wide. The cropped one is 40, so the width tells the
        // two apart.
        waitFor(() -> width(bg) == 240);
        me.findViewById(R.id.user_bk).performClick();
        String path = pickAndCrop(me, AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> ("file:///" + path).equals(MyApplication.getUserInfo().custom_bg) && width(bg) == 40);
        assertTrue(shop.user("13800000001").get("custom_bg").getAsString().endsWith("upload/1.jpg"));
        // Switching to tab 0 and back to tab 2 reloads the me screen. After that the cached
        // background must be the uploaded address, and the picture must still be the 40-wide crop.
        tab(main, 0);
        tab(main, 2);
        waitFor(() -> MyApplication.getUserInfo().custom_bg.endsWith("upload/1.jpg"));
        waitFor(() -> width(bg) == 40);
    }

    private static int width(ImageView v) {
        // Anything but a BitmapDrawable counts as 0 wide, including no drawable at all. A wait on
        // a width therefore keeps polling until a bitmap is shown.
        return v.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) v.getDrawable()).getBitmap().getWidth() : 0;
    }

    @Test
    public void bankAccountShownAndSaved() throws Exception {
        login("13800000001", "123456");
        BankAccountInfoActivity bank = open(BankAccountInfoActivity.class, null);
        waitFor(() -> "6222020000000001".equals(text(bank, R.id.card_number)));
        assertEquals("王小优", text(bank, R.id.card_name));
        assertEquals("工商银行上海分行", text(bank, R.id.account_bank));
        assertEquals("xiaoyou@example.com", text(bank, R.id.alipay_number));

        bank.findViewById(R.id.simple_pic).performClick();
        Intent sample = next(bank);
        assertEquals(ShowPhotoActivity.class.getName(), sample.getComponent().getClassName());
        // The sample ID picture is the large hint image from the app's assets, handed to the photo
        // viewer as the first entry of "list".
        assertEquals("assets://idcard_hint_large.png", sample.getStringArrayListExtra("list").get(0));

        // the stored ID pictures stand: no new ones needed
        type(bank, R.id.card_number, "6222020000000099");
        // Only the card number changes here, yet submitting succeeds, because the ID pictures
        // already stored count as given.
        bank.findViewById(R.id.submit_btn).performClick();
        waitFor(bank::isFinishing);
        assertEquals("提交成功！", toast());
        JsonObject account = shop.user("13800000001").getAsJsonObject("bank");
        assertEquals("6222020000000099", account.get("card_number").getAsString());
        // The front ID picture keeps its stored name when no new one was chosen.
        assertEquals("idcard.png", account.get("positive_id_pic").getAsString());

        // a new back picture alone leaves the front one
        BankAccountInfoActivity again = open(BankAccountInfoActivity.class, null);
        waitFor(() -> "6222020000000099".equals(text(again, R.id.card_number)));
        again.findViewById(R.id.negative_pic).performClick();
        // Only the back picture is replaced. The front must stay "idcard.png", and the back
        // becomes the first upload of this test.
        pickAndCrop(again, AlertDialog.BUTTON_NEGATIVE);
        again.findViewById(R.id.submit_btn).performClick();
        waitFor(again::isFinishing);
        account = shop.user("13800000001").getAsJsonObject("bank");
        assertEquals("idcard.png", account.get("positive_id_pic").getAsString());
        assertTrue(account.get("negative_id_pic").getAsString().endsWith("upload/1.jpg"));
    }

    @Test
    public void bankAccountRefusesWhatIsMissing() throws Exception {
        // The second user has no bank details, so every field starts empty.
        login("13800000002", "abcdef");
        BankAccountInfoActivity bank = open(BankAccountInfoActivity.class, null);
        loaded(bank);
        int[] fields = {R.id.card_name, R.id.card_number, R.id.account_bank};
        String[] refusals = {"请输入姓名", "请输入卡号", "请输入开户银行"};
        String[] values = {"李花", "6222020000000002", "建设银行"};
        // Each pass submits, expects the refusal toast for the first empty field, then fills that
        // field. Name is checked first, then card number, then bank. A change in that checking
        // order breaks the loop.
        for (int i = 0; i < fields.length; i++) {
            bank.findViewById(R.id.submit_btn).performClick();
            assertEquals(refusals[i], toast());
            type(bank, fields[i], values[i]);
        }
        bank.findViewById(R.id.submit_btn).performClick();
        // With all text filled in, the pictures are checked next: the front first, then the back.
        assertEquals("请上传身份证正面扫描件", toast());

        bank.findViewById(R.id.positive_pic).performClick();
        pickAndCrop(bank, AlertDialog.BUTTON_NEGATIVE);
        bank.findViewById(R.id.submit_btn).performClick();
        assertEquals("请上传身份证背面扫描件", toast());

        bank.findViewById(R.id.negative_pic).performClick();
        pickAndCrop(bank, AlertDialog.BUTTON_POSITIVE);
        bank.findViewById(R.id.submit_btn).performClick();
        waitFor(bank::isFinishing);
        JsonObject account = shop.user("13800000002").getAsJsonObject("bank");
        assertEquals("李花|6222020000000002|建设银行", account.get("card_name").getAsString() + "|"
                + account.get("card_number").getAsString() + "|" + account.get("account_bank").getAsString());
        // The back picture is the second upload in this test, after the front one, so its stored
        // name ends in 2.
        assertTrue(account.get("negative_id_pic").getAsString().endsWith("upload/2.jpg"));
    }

    @Test
    public void pointLogPagesAndOpensTheRules() {
        login("13800000001", "123456");
        PointLogActivity log = open(PointLogActivity.class, null);
        assertEquals("小优", text(log, R.id.user_name));
        assertEquals("1250", text(log, R.id.total_point));
        // The first answer fills 10 rows. A pull-up adds 4 more, 14 in all, with no further pages
        // expected.
        waitFor(() -> rows(log) == 10);
        pull(log, true);
        waitFor(() -> rows(log) == 14);
        // This switches the login to the empty user, so the rules screen below is opened under
        // that login.
        emptyListPulledUp(PointLogActivity.class, null);

        log.findViewById(R.id.right_title).performClick();
        PointRuleActivity rules = next(log, PointRuleActivity.class);
        ViewGroup ruleRows = rules.findViewById(R.id.rule_layout);
        // The rules arrive from the shop as 10 rows. Each row carries a key text and a value text,
        // and the first row is expected to show "+100".
        waitFor(() -> ruleRows.getChildCount() == 10);
        assertEquals("注册", text(ruleRows.getChildAt(0), R.id.point_rule_key));
        assertEquals("+100", text(ruleRows.getChildAt(0), R.id.point_rule_value));
        ViewGroup levels = rules.findViewById(R.id.level_layout);
        // The five level rows are built without waiting. Child 1 is V2, whose threshold is 500
        // points.
        assertEquals(5, levels.getChildCount());
        assertEquals("V2：500积分起", ((TextView) levels.getChildAt(1)).getText().toString());
    }

    @Test
    public void inviteCodeCopiedWhenUnused() {
        login("13800000001", "123456");
        InviteCodeActivity invite = open(InviteCodeActivity.class, null);
        ListView codes = invite.findViewById(R.id.list);
        // The wait is on child views, because the rows below are read as laid-out children, not
        // through the adapter.
        waitFor(() -> codes.getChildCount() == 3);
        ClipboardManager clip = (ClipboardManager) invite.getSystemService(Context.CLIPBOARD_SERVICE);
        View used = codes.getChildAt(2);
        assertEquals("YP5T9R", text(used, R.id.invite_code_value));
        used.findViewById(R.id.invite_code_copy).performClick();
        // The code in row 2 is used, so tapping its copy button must leave the clipboard empty.
        assertFalse(clip.hasPrimaryClip());

        View unused = codes.getChildAt(1);
        unused.findViewById(R.id.invite_code_copy).performClick();
        // An unused code is copied to the clipboard, and a dialog titled with that code confirms
        // the copy.
        assertEquals("YP3QX7", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制：YP3QX7", shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString());
    }

    @Test
    public void messagesListed() {
        login("13800000001", "123456");
        MyMessageActivity messages = open(MyMessageActivity.class, null);
        ListView list = messages.findViewById(R.id.list);
        waitFor(() -> list.getCount() == 3);
        // Row 1 is built straight from the adapter with no convert view, so this check does not
        // depend on which rows are laid out.
        View reply = list.getAdapter().getView(1, null, list);
        assertEquals("回复：订单咨询", text(reply, R.id.message_title));
    }

    @Test
    public void feedbackAndAdviceSent() {
        login("13800000001", "123456");
        HelpAndFeedbackActivity help = open(HelpAndFeedbackActivity.class, null);
        // An empty submit is refused with a toast and sends nothing.
        help.findViewById(R.id.submit_btn).performClick();
        assertEquals("请输入反馈信息", toast());
        type(help, R.id.help_feedback_content, "页面打不开 & 闪退");
        type(help, R.id.help_feedback_number, "13900000000");
        help.findViewById(R.id.submit_btn).performClick();
        waitFor(help::isFinishing);
        // The shop records feedback as content, contact number and a trailing "1", joined with
        // "|". The "&" goes through unchanged.
        assertEquals("页面打不开 & 闪退|13900000000|1", shop.feedback().get(0));

        AdviseActivity advise = open(AdviseActivity.class, null);
        advise.findViewById(R.id.right_title).performClick();
        assertEquals("请输入信息", toast());
        String words = "好".repeat(450);
        // 450 characters are typed into a field that keeps at most 400. The limit toast appears
        // and the text is cut to the first 400.
        type(advise, R.id.advise_msg, words);
        assertEquals("信息不能大于400个字符。", toast());
        assertEquals(400, text(advise, R.id.advise_msg).length());
        advise.findViewById(R.id.right_title).performClick();
        waitFor(advise::isFinishing);
        // The advice entry has no contact number, so two separators meet. This is the second
        // feedback entry, after the one above.
        assertEquals(words.substring(0, 400) + "||1", shop.feedback().get(1));
    }

    @Test
    public void eventsAndPointsPage() {
        login("13800000001", "123456");
        // Here the single-argument tab opens the me tab without a main group held by the test.
        MeActivity me = (MeActivity) tab(2);
        me.findViewById(R.id.me_event_item).performClick();
        MyEventActivity events = next(me, MyEventActivity.class);
        ListView list = events.findViewById(R.id.list);
        waitFor(() -> list.getCount() == 2);
        assertEquals("分享有礼", text(list.getAdapter().getView(0, null, list), R.id.my_event_title));

        MyIntegralActivity points = open(MyIntegralActivity.class, null);
        assertEquals("小优", text(points, R.id.user_name));
        assertEquals("1250", text(points, R.id.user_integral));
        // The points page shows the rules by loading a web page into its WebView rather than
        // building rows.
        assertEquals("http://www.shop.example/integral_rule.php", shadowOf((WebView) points.findViewById(R.id.webview)).getLastLoadedUrl());
        ImageView avatar = points.findViewById(R.id.user_avatar);
        waitFor(() -> avatar.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable);
    }

    // Collected (type 0) and shared (type 1): each tab pages; a last row opens its topic or goods.
    @Test
    public void collectedAndSharedTopicsAndGoodsPageAndOpen() {
        login("13800000001", "123456");
        // Goods rows in all for each type: 12 collected and 11 shared, so the second page brings 2
        // or 1 rows. The last row is at last - 1.
        int[] goodsRows = {12, 11};
        for (int type = 0; type < 2; type++) {
            // the last rows are the oldest: topic and goods 1 collected, 2 shared
            String oldest = String.valueOf(type + 1);
            MyCollectedOrSharedListActivity page = open(MyCollectedOrSharedListActivity.class,
                    new Intent().putExtra("type", type));
            // Topic lists show 10 rows first. The pull-up adds exactly one, the oldest, at index
            // 10.
            waitFor(() -> rows(page) == 10);
            pull(page, true);
            waitFor(() -> rows(page) == 11);
            clickRow(list(page), 10);
            Intent topic = next(page);
            assertEquals(TopicDetailActivity.class.getName(), topic.getComponent().getClassName());
            assertEquals(oldest, ((TopicBean) topic.getSerializableExtra("bean")).topic_id);

            page.findViewById(R.id.selection_tab1).performClick();
            // After the tab switch the old topic list can still show 10 rows. The wait also
            // requires the adapter's item to be a goods bean before it counts the new list.
            waitFor(() -> list(page).getAdapter() != null && rows(page) == 10
                    && list(page).getAdapter().getItem(1) instanceof CollectedOrShareGoodsBean);
            pull(page, true);
            int last = goodsRows[type];
            waitFor(() -> rows(page) == last);
            clickRow(list(page), last - 1);
            // Goods detail is started for a result, unlike topic detail, so it is read from the
            // started-for-result queue.
            Intent goods = shadowOf(page).getNextStartedActivityForResult().intent;
            assertEquals(GoodsDetailActivity.class.getName(), goods.getComponent().getClassName());
            assertEquals(oldest, ((CategoryGoodsBean) goods.getSerializableExtra("goods")).goods_id);
        }
        // Type 0 is enough for the empty case, since both types share this screen.
        emptyListPulledUp(MyCollectedOrSharedListActivity.class, new Intent().putExtra("type", 0));
    }

    /** A user with nothing listed pulls the screen's list up: its loading row ends. */
    private static void emptyListPulledUp(Class<? extends Activity> screen, Intent intent) {
        // The third user has nothing listed, so the first answer gives 0 rows and a pull-up has no
        // next page to load.
        login("13800000003", "888888");
        Activity empty = open(screen, intent);
        loaded(empty);
        assertEquals(0, rows(empty));
        pull(empty, true);
        // The check is that the loading row goes away after the pull-up, rather than spinning on
        // with nothing to load.
        waitFor(() -> !loading(empty));
    }

    @Test
    public void shareNotificationsOpenTheirShare() {
        login("13800000001", "123456");
        ShareListMessageActivity messages = open(ShareListMessageActivity.class, null);
        waitFor(() -> rows(messages) == 3);
        clickRow(list(messages), 0);
        ShareDetailActivity detail = next(messages, ShareDetailActivity.class);
        // The top notification belongs to share "2", which arrives as a string extra, not an int.
        assertEquals("2", detail.getIntent().getStringExtra("share_id"));
        ListView share = detail.findViewById(R.id.list);
        // The share detail list must load that share as one row.
        waitFor(() -> share.getCount() == 1);
    }
}
