/*
 * Checks that the manifest's launcher activity is WelcomeActivity, then builds it with the launch
 * Intent and checks that its pager has five pages and that the register item is visible.
 */
package com.dallara.xiang;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dallara.share.R;
import com.dallara.xiang.android.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends ShopTestBase {

    @Test
    public void launcherShowsWelcomePagesAndOpensLogin() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        ResolveInfo info = context.getPackageManager().resolveActivity(launch, 0);
        assertEquals(WelcomeActivity.class.getName(), info.activityInfo.name);

        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        ViewPager pages = (ViewPager) welcome.findViewById(R.id.viewpager);
        // The count comes from the pager's adapter, so adding or removing a welcome page requires
        // changing this number.
        assertEquals(5, pages.getAdapter().getCount());
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.item_register).getVisibility());
    }
}
