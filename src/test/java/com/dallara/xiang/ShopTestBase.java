/*
 * Base for the Robolectric tests: before each test it starts a new ShopServer, points the JVM's
 * HTTP proxy properties at its port, clears cookies and the app's static state, and after each
 * test it stops the server and any gateway. App requests run on background threads and come back
 * only as posts on the main looper, so every helper that waits does so by idling that looper. The
 * failure path runs in this order: cutOff points the proxy at a gateway that holds requests,
 * failRequests lets them fail with 502, and reconnect points the proxy back at the shop.
 */
package com.dallara.xiang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import com.dallara.share.R;
import com.dallara.share.wxapi.WXEntryActivity;
import com.dallara.xiang.android.MyApplication;
import com.dallara.xiang.android.activity.AddressManageActivity;
import com.dallara.xiang.android.activity.CropperActivity;
import com.dallara.xiang.android.activity.LoginActivity;
import com.dallara.xiang.android.activity.MainGroupActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopapi.ShopServer;

/**
 * Test support: each test gets a freshly seeded shop API stand-in, reached through the JVM proxy
 * settings, and waits for answers by idling the main looper; and the steps the tests share.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTestBase {
    /**
     * Replaced in every startShop; its port is the proxy port except between cutOff and reconnect.
     */
    protected ShopServer shop;
    /**
     * Stays null unless the test called cutOff, which is why stopShop checks it.
     */
    private HttpServer gateway;
    /**
     * Every gateway handler waits on this latch of count 1. Once counted down it stays open, so in
     * the same test any later cutOff makes requests fail at once instead of holding them.
     */
    private final CountDownLatch gatewayFails = new CountDownLatch(1);

    @Before
    public void startShop() throws IOException {
        shop = ShopServer.start();
        // The default proxy selector reads these properties on each connection, so cutOff and
        // reconnect can change the port in the middle of a test and the next request follows it.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(shop.port()));
        // Clears cookies left by an earlier test's login only when a CookieManager is the
        // installed handler; with no handler there is nothing to clear.
        if (CookieHandler.getDefault() instanceof CookieManager) {
            ((CookieManager) CookieHandler.getDefault()).getCookieStore().removeAll();
        }
        // The app keeps these in static fields, which outlive a test.
        MyApplication.setUserInfo(null);
        MyApplication.cartInfo = null;
        MyApplication.bonus = null;
        AddressManageActivity.addressList = null;
        WXEntryActivity.shareIsSuccess = false;
    }

    @After
    public void stopShop() {
        shop.stop();
        // Releases handlers still blocked in await, so their threads send the 502 and end instead
        // of waiting forever.
        gatewayFails.countDown();
        // stop(0) closes the gateway without waiting for exchanges to finish.
        if (gateway != null) gateway.stop(0);
    }

    /** Cuts the app off the shop: its requests wait at a broken gateway until failRequests(), then fail (502). */
    protected void cutOff() throws IOException {
        // Port 0 lets the OS pick a free port, which is read back on the last line of this method.
        gateway = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        gateway.createContext("/", ex -> {
            try {
                // While blocked here the request is still in flight for the app, so its loading
                // row or spinner stays up until failRequests.
                gatewayFails.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            // A length of -1 sends no body; with the AbHttpUtil here, any non-2xx status reaches
            // the listener's onFailure.
            ex.sendResponseHeaders(502, -1);
            ex.close();
        });
        // Without an executor, handlers run on the server's single dispatcher thread, so one
        // blocked request would stall all the others; a cached pool lets any number wait at once.
        gateway.setExecutor(Executors.newCachedThreadPool());
        gateway.start();
        System.setProperty("http.proxyPort", String.valueOf(gateway.getAddress().getPort()));
    }

    /**
     * From this point every held request and every later one through the gateway fails with 502
     * until reconnect.
     */
    protected void failRequests() {
        gatewayFails.countDown();
    }

    /** Pulls the screen's list with the shop cut off: the request fails, and the loading row ends all the same. */
    protected void pullFailing(Activity a, boolean up) throws IOException {
        // The latch opens before the pull, so the request fails as soon as it reaches the gateway.
        cutOff();
        failRequests();
        pull(a, up);
        // This still holds after an instant failure: the result reaches the screen only as a post
        // on the main looper, and nothing idles the looper between the drag and this check.
        assertTrue(loading(a));
        waitFor(() -> !loading(a));
        reconnect();
    }

    /** The app reaches the shop again. */
    protected void reconnect() {
        System.setProperty("http.proxyPort", String.valueOf(shop.port()));
    }

    /** Whether a spinner of the screen's (ProgressDialogUtils.createActivityIndicator) shows. */
    public static boolean busy(Activity a) {
        // Only direct children of the content frame are checked, so a spinner nested deeper is not
        // found; a spinner that is INVISIBLE or GONE counts as not busy.
        ViewGroup content = (ViewGroup) a.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof ProgressBar && content.getChildAt(i).getVisibility() == View.VISIBLE) return true;
        }
        return false;
    }

    /** Whether the screen's pull list shows its 加载中… row. */
    public static boolean loading(Activity a) {
        ArrayList<View> rows = new ArrayList<>();
        // findViewsWithText matches any view whose text contains this string, case-insensitively.
        // Only the row's own visibility is checked below, not its parents'.
        a.findViewById(R.id.mListView).findViewsWithText(rows, "加载中…", View.FIND_VIEWS_WITH_TEXT);
        for (View row : rows) {
            if (row.getVisibility() == View.VISIBLE) return true;
        }
        return false;
    }

    /** Idles the main looper until done holds or ms pass; answers whether it held. */
    public static boolean idleUntil(BooleanSupplier done, long ms) {
        // The deadline is wall-clock time. idle() runs only what is due at the looper's own clock,
        // which does not move with real time, so posts delayed on that clock need idleFor, as pull
        // uses.
        long end = System.currentTimeMillis() + ms;
        while (true) {
            // The looper is idled before the first check, so a condition that turns true after one
            // idle returns at once, even with ms 0.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            try {
                // The pause gives background request threads time to post their answers.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                // Restores the interrupt flag and reports failure, which waitFor turns into an
                // AssertionError.
                return false;
            }
        }
    }

    /** Idles the main looper until done holds; fails the test after 10 s. */
    public static void waitFor(BooleanSupplier done) {
        if (!idleUntil(done, 10000)) throw new AssertionError("not reached within 10 s");
    }

    public static void idle() {
        // Runs everything already posted, including answers that background threads posted before
        // this call.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The latest toast, once what was posted to the main looper has run. */
    public static String toast() {
        // The app may post its toast rather than show it directly, so the looper is idled first.
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps a button of the dialog (an AlertDialog). */
    public static void click(Dialog dialog, int button) {
        ((AlertDialog) dialog).getButton(button).performClick();
        // AlertDialog buttons hand the click and the dismissal to a Handler message, so the
        // listener runs only after this idle.
        idle();
    }

    /** Waits until the latest toast says text. */
    public static void toast(String text) {
        // The match is exact. If an earlier toast already has this text, the wait ends at once.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() drives the activity through create, start, post-create, resume and visible. A
        // null intent is allowed and is used by login and tab.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The Intent the screen started last (null: none). */
    public static Intent next(Activity from) {
        // The shadow removes the Intent it returns, so each call yields the next earlier start;
        // next(from, type) uses it up the same way.
        return shadowOf(from).getNextStartedActivity();
    }

    /** The screen started last, which must be of the type, built from its Intent. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = next(from);
        // The type is compared by class name, so the started Intent must name an explicit
        // component.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    /** Logs in through LoginActivity. */
    public static void login(String phone, String password) {
        login(open(LoginActivity.class, null), phone, password);
    }

    public static void login(LoginActivity login, String phone, String password) {
        type(login, R.id.login_mobile_phone, phone);
        type(login, R.id.login_password, password);
        login.findViewById(R.id.login_btn).performClick();
        // A finished LoginActivity is the only sign of success: a rejected login leaves it open,
        // and waitFor fails after 10 s.
        waitFor(login::isFinishing);
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Installs WeChat or Weibo: the package with its version code, and the activity that takes requests. */
    public static void install(String pkg, String activity, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = versionCode;
        // With both the package and a component registered, the app's package queries find the app
        // at this version, and Intents aimed at that activity resolve.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addActivityIfNotPresent(new ComponentName(pkg, activity));
    }

    /** Writes a 60 x 40 picture, as a gallery or the camera leaves one. */
    public static File picture(File file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless and ignores the quality argument; an existing file is overwritten.
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Picks a picture through the screen's open dialog (BUTTON_POSITIVE the camera, BUTTON_NEGATIVE the gallery),
     * confirms the cropper and hands its result back. Answers the cropped picture's path.
     */
    public static String pickAndCrop(Activity screen, int button) throws Exception {
        // The open dialog must be the latest dialog shown.
        click(ShadowDialog.getLatestDialog(), button);
        // Like next, this removes the Intent it returns, so the call below gets the cropper's
        // Intent.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        if (button == AlertDialog.BUTTON_POSITIVE) {
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, pick.getAction());
            // The picture is written where EXTRA_OUTPUT points, and the result carries no data, as
            // a camera that was given an output path returns.
            picture(new File(pick.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT).getPath()));
            shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, null);
        } else {
            assertEquals(Intent.ACTION_PICK, pick.getAction());
            // For the gallery, the picture is placed under the app's picture source path as
            // picked.png, and the result data is its file Uri.
            File file = picture(new File(MyApplication.getPicSourcePath(), "picked.png"));
            shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        }
        // In answer to the pick result, the screen must have started the cropper for result.
        Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
        CropperActivity cropper = open(CropperActivity.class, crop);
        // No idle runs between this tap and reading the result, so the cropper must set its result
        // synchronously on the click.
        cropper.findViewById(R.id.right_title).performClick();
        Intent result = shadowOf(cropper).getResultIntent();
        shadowOf(screen).receiveResult(crop, shadowOf(cropper).getResultCode(), result);
        return result.getStringExtra("path");
    }

    /** Opens the main screen and taps its tab (0 首页, 1 报表, 2 我的); answers the tab's screen. */
    public static Activity tab(int index) {
        return tab(open(MainGroupActivity.class, null), index);
    }

    public static Activity tab(MainGroupActivity main, int index) {
        ((LinearLayout) main.findViewById(R.id.bottomlist)).getChildAt(index).performClick();
        // The tab's activity is started through the LocalActivityManager; this waits until it
        // reports one as current.
        waitFor(() -> main.getLocalActivityManager().getCurrentActivity() != null);
        return main.getLocalActivityManager().getCurrentActivity();
    }

    /** The list inside the screen's pull list (R.id.mListView). */
    public static ListView list(Activity a) {
        // The inner ListView counts the pull library's header among its headers, which clickRow
        // skips.
        return ((PullToRefreshListView) a.findViewById(R.id.mListView)).getRefreshableView();
    }

    /** Taps a row of the list (headers not counted). */
    public static void clickRow(ListView list, int row) {
        // For example, with one header, row 0 is position 1.
        int position = row + list.getHeaderViewsCount();
        list.performItemClick(null, position, list.getItemIdAtPosition(position));
    }

    /** Pulls the screen's pull list up at its end (for more) or down at its start (to refresh). */
    public static void pull(Activity a, boolean up) {
        ListView list = list(a);
        // first the screens' own delayed scrolls back to the top
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // getCount includes header and footer rows, so "up" selects the very last row.
        list.setSelection(up ? list.getCount() - 1 : 0);
        idle();
        View v = a.findViewById(R.id.mListView);
        // The list must be laid out, because width and height place the finger: 20 px above the
        // bottom edge moving 300 up, or 20 px below the top edge moving 300 down.
        drag(v, v.getWidth() / 2f, up ? v.getHeight() - 20 : 20, 0, up ? -300 : 300);
    }

    /** A finger laid on v at (x, y), moved by (dx, dy) in ten steps and lifted. */
    public static void drag(View v, float x, float y, float dx, float dy) {
        // All events share down time t and carry their own event times, t+20 to t+200 for the
        // moves and t+220 for the lift; the looper clock is not moved.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Step i covers i/10 of the delta: with dy -300, step 3 is at y - 90.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }
}
