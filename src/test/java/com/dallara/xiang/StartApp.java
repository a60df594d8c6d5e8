/*
 * The launcher activity is looked up in the manifest rather than named, then built with the launch
 * Intent and given 1.5 s to load from the shop. Its decor view is then drawn into a bitmap whose
 * size follows the w360dp-h640dp qualifiers.
 */
package com.dallara.xiang;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start (README: mvn -q test -Dtest=StartApp): the shop API stand-in runs, the launcher
 * activity of the manifest starts in Robolectric, and its window is saved as target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp extends ShopTestBase {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        ResolveInfo info = context.getPackageManager().resolveActivity(launch, 0);
        // Names the resolved component in the Intent, as a launcher would when it starts the app.
        launch.setClassName(context, info.activityInfo.name);
        Activity activity = Robolectric.buildActivity(
                Class.forName(info.activityInfo.name).asSubclass(Activity.class), launch).setup().get();
        // The condition never holds, so this idles the looper for about 1.5 s and returns false,
        // which is ignored. The time lets the shop's answers reach the screen before the drawing.
        idleUntil(() -> false, 1500);

        View window = activity.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        // Under NATIVE graphics mode the drawing really produces pixels; the legacy mode would
        // leave the bitmap blank.
        window.draw(new Canvas(picture));
        // The path is relative to the working directory, which is the project root under Maven.
        File out = new File("target/start.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Started " + info.activityInfo.name + "; its window: " + out.getAbsolutePath());
    }
}
