package com.dallara.xiang;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.util.function.BooleanSupplier;

import com.dallara.xiang.android.MyApplication;
import com.dallara.xiang.android.activity.AddressManageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import shopapi.ShopServer;

/**
 * Test support: each test gets a freshly seeded shop API stand-in, reached through the JVM proxy
 * settings, and waits for answers by idling the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTestBase {
    protected ShopServer shop;

    @Before
    public void startShop() throws IOException {
        shop = ShopServer.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(shop.port()));
        if (CookieHandler.getDefault() instanceof CookieManager) {
            ((CookieManager) CookieHandler.getDefault()).getCookieStore().removeAll();
        }
        // The app keeps these in static fields, which outlive a test.
        MyApplication.setUserInfo(null);
        MyApplication.cartInfo = null;
        MyApplication.bonus = null;
        AddressManageActivity.addressList = null;
    }

    @After
    public void stopShop() {
        shop.stop();
    }

    /** Idles the main looper until done holds or ms pass; answers whether it held. */
    public static boolean idleUntil(BooleanSupplier done, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** Idles the main looper until done holds; fails the test after 10 s. */
    public static void waitFor(BooleanSupplier done) {
        if (!idleUntil(done, 10000)) throw new AssertionError("not reached within 10 s");
    }
}
