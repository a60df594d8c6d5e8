/*
 * Robolectric tests that walk the account flows screen by screen. Each test opens an activity,
 * types and clicks in its views, checks toasts and started intents, and passes results back by
 * hand with receiveResult. click and clickLater drive views directly. The static lastClick keeps
 * the one-second spacing across calls. State is checked afterwards in MyApplication's user info,
 * in the "loginInfo" preferences and in the user records read back through shop.
 */
package com.dallara.xiang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;

import com.dallara.share.R;
import com.dallara.share.wxapi.WXEntryActivity;
import com.dallara.xiang.android.MyApplication;
import com.dallara.xiang.android.activity.AgreementActivity;
import com.dallara.xiang.android.activity.AllTypesActivity;
import com.dallara.xiang.android.activity.CropperActivity;
import com.dallara.xiang.android.activity.ExtraProfileActivity;
import com.dallara.xiang.android.activity.ForgetPasswordActivity;
import com.dallara.xiang.android.activity.LoginActivity;
import com.dallara.xiang.android.activity.MainGroupActivity;
import com.dallara.xiang.android.activity.RegisterActivity;
import com.dallara.xiang.android.activity.ResetPasswordActivity;
import com.dallara.xiang.android.activity.UnLoginActivity;
import com.dallara.xiang.android.activity.VerificationActivity;
import com.dallara.xiang.android.activity.WelcomeActivity;
import com.dallara.xiang.android.bean.UserInfoBean;
import com.google.gson.JsonObject;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.WXApiImpl;

import java.io.File;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The account jobs: log in, stay logged in, register, verify, profile, reset, WeChat, log out. */
public class AccountJobsTest extends ShopTestBase {

    private static void click(Activity a, int id) {
        // performClick runs the listener synchronously on the test thread, with no touch events.
        a.findViewById(id).performClick();
    }

    private static long lastClick;

    /** A click a second after the last: some screens ignore clicks within a second (canClick). */
    private static void clickLater(Activity a, int id) throws InterruptedException {
        // Sleeps just long enough that at least 1001 ms separate this click from the previous one:
        // last click at 5000 and now 5400 sleeps 601 ms, and more than a second later max gives 0.
        Thread.sleep(Math.max(0, lastClick + 1001 - System.currentTimeMillis()));
        click(a, id);
        // Recorded after the click, so the next wait counts from when this click happened.
        lastClick = System.currentTimeMillis();
    }

    private static SharedPreferences loginInfo() {
        // The preference file the log-in writes and Welcome reads, opened through the test
        // application.
        return RuntimeEnvironment.getApplication().getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
    }

    @Test
    public void logInFromWelcome() {
        WelcomeActivity welcome = open(WelcomeActivity.class, null);
        click(welcome, R.id.item_login);
        // Kept so log-in's result can be delivered later against the intent that started it.
        Intent started = shadowOf(welcome).peekNextStartedActivity();
        LoginActivity login = next(welcome, LoginActivity.class);
        click(login, R.id.login_btn);
        // Log-in checks run in order: empty phone, malformed phone ("1380000" is too short), empty
        // password, then the server's wrong-password answer. Each field is filled only after its
        // toast.
        toast("请输入手机号码");
        type(login, R.id.login_mobile_phone, "1380000");
        click(login, R.id.login_btn);
        toast("请输入正确的手机号码");
        type(login, R.id.login_mobile_phone, "13800000001");
        click(login, R.id.login_btn);
        toast("请输入密码");
        type(login, R.id.login_password, "654321");
        click(login, R.id.login_btn);
        toast("用户名或密码错误");
        // A failed log-in keeps the log-in screen open.
        assertFalse(login.isFinishing());

        login(login, "13800000001", "123456");
        assertEquals("小优", MyApplication.getUserInfo().nick_name);
        // A successful log-in saves the typed name and password to loginInfo.
        assertEquals("13800000001", loginInfo().getString("loginName", null));
        assertEquals("123456", loginInfo().getString("loginPassword", null));
        // Passing log-in's result back to Welcome makes it go on to the main group.
        shadowOf(welcome).receiveResult(started, shadowOf(login).getResultCode(), null);
        assertEquals(MainGroupActivity.class.getName(), next(welcome).getComponent().getClassName());
    }

    @Test
    public void staysLoggedIn() {
        UserInfoBean stored = new UserInfoBean();
        stored.user_id = "2";
        // Only user_id is set, so the nick name checked at the end can only come from a fresh
        // log-in.
        MyApplication.setUserInfo(stored);
        // with no log-in saved, the home tab shows all the same
        MainGroupActivity unsaved = open(MainGroupActivity.class, null);
        assertTrue(unsaved.getLocalActivityManager().getCurrentActivity() instanceof AllTypesActivity);
        // With saved credentials, Welcome finishes at once, opens the main group and logs in again
        // with them.
        loginInfo().edit().putString("loginName", "13800000002").putString("loginPassword", "abcdef").commit();

        WelcomeActivity welcome = open(WelcomeActivity.class, null);
        assertTrue(welcome.isFinishing());
        next(welcome, MainGroupActivity.class);
        // Polls until the log-in answer replaces the user info with the account's nick name.
        waitFor(() -> "阿花".equals(MyApplication.getUserInfo().nick_name));
    }

    /** Fills the register form (with an invitation code) and sends it; answers the screen. */
    private static RegisterActivity register(String phone) throws InterruptedException {
        RegisterActivity register = open(RegisterActivity.class, null);
        type(register, R.id.register_mobile_phone, phone);
        type(register, R.id.register_password, "pw1234");
        type(register, R.id.register_password_again, "pw1234");
        type(register, R.id.register_password_code, "YP8K2M");
        ((CheckBox) register.findViewById(R.id.user_agreement_checkbox)).setChecked(true);
        // clickLater keeps the one-second spacing the register button needs.
        clickLater(register, R.id.register_btn);
        // Waits for the server's answer, which starts the verification screen.
        waitFor(() -> shadowOf(register).peekNextStartedActivity() != null);
        return register;
    }

    @Test
    public void registers() throws Exception {
        WelcomeActivity welcome = open(WelcomeActivity.class, null);
        click(welcome, R.id.item_register);
        RegisterActivity register = next(welcome, RegisterActivity.class);
        clickLater(register, R.id.register_btn);
        // Register checks run in order: empty phone, malformed phone ("2390000000" has ten
        // digits), mismatched passwords, unchecked agreement, then the server's existing-user
        // answer for 13800000001.
        toast(register.getString(R.string.toast_phone_empty));
        type(register, R.id.register_mobile_phone, "2390000000");
        clickLater(register, R.id.register_btn);
        toast(register.getString(R.string.toast_phone_error));
        type(register, R.id.register_mobile_phone, "13800000001");
        type(register, R.id.register_password, "pw1234");
        type(register, R.id.register_password_again, "pw12345");
        clickLater(register, R.id.register_btn);
        toast(register.getString(R.string.toast_password_different));
        type(register, R.id.register_password_again, "pw1234");
        clickLater(register, R.id.register_btn);
        toast("请阅读示例应用用户协议");
        ((CheckBox) register.findViewById(R.id.user_agreement_checkbox)).setChecked(true);
        clickLater(register, R.id.register_btn);
        toast("用户已经存在！");

        type(register, R.id.register_mobile_phone, "13900000009");
        clickLater(register, R.id.register_btn);
        // A new number passes: verification opens showing that phone, and shop has a code recorded
        // for it.
        waitFor(() -> shadowOf(register).peekNextStartedActivity() != null);
        VerificationActivity verify = next(register, VerificationActivity.class);
        assertEquals("13900000009", text(verify, R.id.verification_phone));
        assertTrue(shop.lastCode("13900000009") != null);

        // The agreement link still works from the register screen afterwards.
        clickLater(register, R.id.user_agreement);
        next(register, AgreementActivity.class);
    }

    @Test
    public void verifies() throws Exception {
        RegisterActivity register = register("13900000009");
        Intent started = shadowOf(register).peekNextStartedActivity();
        VerificationActivity verify = next(register, VerificationActivity.class);
        String code = shop.lastCode("13900000009");

        // The resend view has no click listener to run, so performClick returns false and the
        // stored code stays the same.
        assertFalse(verify.findViewById(R.id.verification_resend).performClick());
        assertEquals(code, shop.lastCode("13900000009"));

        // A wrong code, the real one with a digit added, is rejected with a toast. The real code
        // then finishes verification with RESULT_OK.
        type(verify, R.id.verification_code, code + "1");
        click(verify, R.id.verification_finish);
        toast("验证码错误");
        type(verify, R.id.verification_code, code);
        click(verify, R.id.verification_finish);
        waitFor(verify::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());
        JsonObject user = shop.user("13900000009");
        // The created user keeps the password typed at registration and has referer 1 after
        // registering with the invitation code.
        assertEquals("pw1234", user.get("password").getAsString());
        assertEquals(1, user.get("referer").getAsInt());

        // Delivering RESULT_OK back to the register screen moves on to the extra profile.
        shadowOf(register).receiveResult(started, Activity.RESULT_OK, null);
        next(register, ExtraProfileActivity.class);
    }

    @Test
    public void completesProfile() throws Exception {
        // Logs in first, so the profile being completed belongs to 13800000003.
        login("13800000003", "888888");
        ExtraProfileActivity profile = open(ExtraProfileActivity.class, null);
        // Step one checks in order: nick name, real name, birthday, residence, detail address,
        // sex. Each click after filling a field toasts the next missing one.
        click(profile, R.id.next_btn_1);
        toast("请输入昵称");
        type(profile, R.id.nick_name, "汤姆");
        click(profile, R.id.next_btn_1);
        toast("请输入真实姓名");
        type(profile, R.id.real_name, "王汤姆");
        click(profile, R.id.next_btn_1);
        toast("请输入出生日期（年-月-日）");
        click(profile, R.id.birthday);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so month 2 is March and the field reads 1990-03-07.
        picker.updateDate(1990, 2, 7);
        click(picker, DatePickerDialog.BUTTON_POSITIVE);
        assertEquals("1990-03-07", text(profile, R.id.birthday));
        click(profile, R.id.next_btn_1);
        toast("请输入居住地国家/城市");
        type(profile, R.id.residential_addres, "上海");
        click(profile, R.id.next_btn_1);
        toast("请输入详细地址");
        type(profile, R.id.detail_address, "南京路1号");
        click(profile, R.id.next_btn_1);
        toast("请选择性别");
        ((RadioButton) profile.findViewById(R.id.userinfo_sex_1)).setChecked(true);
        click(profile, R.id.next_btn_1);
        // Step one passes and shows layout 2. Back returns to layout 1 instead of leaving the
        // screen.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.extra_profile_layout2).getVisibility());
        profile.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.VISIBLE, profile.findViewById(R.id.extra_profile_layout1).getVisibility());
        click(profile, R.id.next_btn_1);
        type(profile, R.id.wx_id, "tom_wx");
        // Step two takes the WeChat id and shows layout 3, whose button asks for a focus area
        // while none is chosen.
        click(profile, R.id.next_btn_2);
        assertEquals(View.VISIBLE, profile.findViewById(R.id.extra_profile_layout3).getVisibility());
        click(profile, R.id.next_btn_3);
        toast("请选择专注领域");

        // a picture from the gallery, cropped
        click(profile, R.id.add_pic);
        // add_pic opens a chooser dialog; its negative button starts an ACTION_PICK for the
        // gallery.
        click(ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_NEGATIVE);
        Intent pick = next(profile);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = picture(new File(profile.getCacheDir(), "photo.png"));
        // Answering the pick with a picture file makes the profile start the cropper. Confirming
        // with right_title gives a result that is passed back the same way.
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = shadowOf(profile).peekNextStartedActivity();
        CropperActivity cropper = next(profile, CropperActivity.class);
        click(cropper, R.id.right_title);
        shadowOf(profile).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

        // Types 2 and 6 are chosen through their select layouts; the server later stores them as
        // "2,6".
        profile.findViewById(R.id.type2_layout).findViewById(R.id.type_select_layout).performClick();
        profile.findViewById(R.id.type6_layout).findViewById(R.id.type_select_layout).performClick();
        click(profile, R.id.next_btn_3);
        // With all three steps done, the success toast shows and the screen finishes. The server
        // record then holds the nick name, birthday, WeChat id, areas and a .jpg avatar.
        toast("恭喜您通过审核，成为示例社区剁主！即刻登录，动动手指分享美丽吧！");
        assertTrue(profile.isFinishing());
        JsonObject tom = shop.user("13800000003");
        assertEquals("汤姆", tom.get("nick_name").getAsString());
        assertEquals("1990-03-07", tom.get("birthday").getAsString());
        assertEquals("tom_wx", tom.getAsJsonObject("extra").get("wx_id").getAsString());
        assertEquals("2,6", tom.getAsJsonObject("extra").get("specialty_areas").getAsString());
        assertTrue(tom.get("avatar").getAsString().endsWith(".jpg"));
    }

    @Test
    public void resetsPassword() throws Exception {
        LoginActivity login = open(LoginActivity.class, null);
        click(login, R.id.login_forget_password);
        // Kept so the forget screen's result can be passed back to log-in.
        Intent started = shadowOf(login).peekNextStartedActivity();
        ForgetPasswordActivity forget = next(login, ForgetPasswordActivity.class);
        type(forget, R.id.forget_password_edittext, "13800000002");
        clickLater(forget, R.id.forget_password_btn);
        // Sending the phone makes the server record a code and opens the reset screen.
        waitFor(() -> shadowOf(forget).peekNextStartedActivity() != null);
        Intent resetIntent = shadowOf(forget).peekNextStartedActivity();
        ResetPasswordActivity reset = next(forget, ResetPasswordActivity.class);
        String code = shop.lastCode("13800000002");

        clickLater(reset, R.id.reset_password_fix);
        // Reset checks run in order: empty code, mismatched passwords, then the server's
        // wrong-code answer; the last two need the code field filled.
        toast("请输入验证码");
        type(reset, R.id.reset_password_code, code + "1");
        type(reset, R.id.reset_password_pw, "ab&cd9");
        type(reset, R.id.reset_password_pw_again, "ab&cd8");
        clickLater(reset, R.id.reset_password_fix);
        toast("两次输入的密码不一样");
        type(reset, R.id.reset_password_pw_again, "ab&cd9");
        clickLater(reset, R.id.reset_password_fix);
        toast("验证码错误");
        type(reset, R.id.reset_password_code, code);
        clickLater(reset, R.id.reset_password_fix);
        // The right code changes the password, shows a toast and finishes the reset screen.
        toast("密码修改成功");
        waitFor(reset::isFinishing);

        // Results are chained back by hand: reset to forget, which then finishes, then forget to
        // log-in, where the new password works.
        shadowOf(forget).receiveResult(resetIntent, shadowOf(reset).getResultCode(), null);
        assertTrue(forget.isFinishing());
        shadowOf(login).receiveResult(started, shadowOf(forget).getResultCode(), null);
        login(login, "13800000002", "ab&cd9");
        assertEquals("阿花", MyApplication.getUserInfo().nick_name);
    }

    @Test
    public void logsInWithWeChat() {
        UnLoginActivity unlogin = open(UnLoginActivity.class, null);
        click(unlogin, R.id.to_login_with_wx);
        // Without WeChat installed, the button only shows a toast.
        toast("请安装微信后再登录！");

        install(WXApiImpl.WECHAT_PACKAGE, WXApiImpl.WECHAT_ACTIVITY, 0);
        click(unlogin, R.id.to_login_with_wx);
        Intent request = next(unlogin);
        // With WeChat's package and activity installed, the button starts WeChat's activity with
        // an auth request.
        assertEquals(WXApiImpl.WECHAT_ACTIVITY, request.getComponent().getClassName());

        // Acts as WeChat's answer to WXEntryActivity: a cancel carrying the same state the request
        // sent. The entry activity finishes, and the unlogin screen stays open.
        Intent answer = new Intent(unlogin, WXEntryActivity.class)
                .putExtra(WXApiImpl.EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL)
                .putExtra(WXApiImpl.EXTRA_AUTH_RESP_STATE, request.getStringExtra(WXApiImpl.EXTRA_AUTH_STATE));
        assertTrue(open(WXEntryActivity.class, answer).isFinishing());
        toast("登录取消");
        assertFalse(unlogin.isFinishing());

        // The same answer turned into success with an auth code logs in a new WeChat user, saves
        // its user name and server password to loginInfo, and finishes the unlogin screen.
        answer.putExtra(WXApiImpl.EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK).putExtra(WXApiImpl.EXTRA_AUTH_RESP_TOKEN, "wx-code-1");
        open(WXEntryActivity.class, answer);
        waitFor(unlogin::isFinishing);
        UserInfoBean user = MyApplication.getUserInfo();
        assertTrue(user.nick_name.startsWith("微信用户"));
        assertEquals(user.user_name, loginInfo().getString("loginName", null));
        assertEquals(shop.user(user.user_name).get("password").getAsString(), loginInfo().getString("loginPassword", null));
    }

    @Test
    public void logsOut() {
        login("13800000001", "123456");
        UserInfoBean before = MyApplication.getUserInfo();
        MainGroupActivity main = open(MainGroupActivity.class, null);
        // Waits until opening the main group has replaced the user object, so no refresh is still
        // pending when the log-out runs.
        waitFor(() -> MyApplication.getUserInfo() != before);
        ((ViewGroup) main.findViewById(R.id.bottomlist)).getChildAt(2).performClick();
        // Me's window sits in the tab body, a view tree of its own
        ((ViewGroup) main.findViewById(R.id.body)).getChildAt(0).findViewById(R.id.me_quit_btn).performClick();
        // The third bottom tab is Me. Quitting there finishes the main group, clears the user and
        // returns to Welcome with its next layout visible.
        waitFor(main::isFinishing);
        assertNull(MyApplication.getUserInfo());
        WelcomeActivity welcome = next(main, WelcomeActivity.class);
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.item_next_layout).getVisibility());
    }
}
