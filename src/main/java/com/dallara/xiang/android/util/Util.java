/*
 * Stateless static helpers used across the app: toasts posted to the main thread, lenient number
 * parsing, dp-to-pixel conversion, bitmap and file I/O, media-store path lookup and AlertDialog
 * building. showToast and getOutputImageFileUri rely on MyApplication for the application context
 * and the picture directory.
 */
package com.dallara.xiang.android.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.dallara.xiang.android.MyApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 工具类
 */
public class Util {

    public static void showToast(final String msg) {
        // Posting to the main looper lets callers toast from HTTP callbacks or worker threads. The
        // toast uses the application context, so no activity needs to be alive.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MyApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 0 for null or not a number.
     */
    public static int parseInt(String value) {
        try {
            // "12" gives 12, while "" or "1.5" give 0. Integer.parseInt(null) also throws
            // NumberFormatException, so null lands on 0 as well.
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Falls back to 0 for null, empty or non-numeric text, the same way parseInt does.
     */
    public static long parseLong(String value) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 3 dp at density
        // 1.5 is 4.5, plus 0.5 gives 5.0, so 5 px; 10 dp at 1.5 is 15.0, plus 0.5 gives 15.5, so
        // 15 px.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // JPEG at quality 100 drops any alpha. The bitmap is recycled only after compressing, and
        // a caller passing true must not draw it afterwards.
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        return output.toByteArray();
    }

    /**
     * A file: Uri of a new .jpg under the picture cache path, for the camera to write.
     */
    public static Uri getOutputImageFileUri(Context context) {
        // The millisecond timestamp names the file, so two calls in the same millisecond give the
        // same path. Only the Uri is built here; no file is created.
        return Uri.fromFile(new File(MyApplication.getPicSourcePath(), "IMG_" + System.currentTimeMillis() + ".jpg"));
    }

    public static String getRealPathFromURI(Context context, Uri uri) {
        Cursor cursor = context.getContentResolver().query(uri,
                new String[] { MediaStore.Images.Media.DATA }, null, null, null);
        if (cursor == null) {
            // When the resolver gives no cursor, the Uri's own path is returned as it is.
            return uri.getPath();
        }
        try {
            // Only the first row is read. With no rows, getString throws, and a provider without
            // the DATA column makes getColumnIndexOrThrow throw; in both cases finally still
            // closes the cursor.
            cursor.moveToFirst();
            return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
        } finally {
            cursor.close();
        }
    }

    /**
     * Shows an image from assets.
     */
    public static void loadImg(Activity activity, ImageView imageView, String assetName) {
        try (InputStream in = activity.getAssets().open(assetName)) {
            // decodeStream gives null for data it cannot decode, which clears the view. A missing
            // asset only prints the error and leaves the view unchanged.
            imageView.setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The login portal's background.
     */
    public static void loadImg(Activity activity, ImageView imageView) {
        loadImg(activity, imageView, "loginPortalBk1.png");
    }

    /**
     * The text of an app-private file, "" when absent.
     */
    public static String readLocalFile(Context context, String fileName) {
        try (InputStream in = context.openFileInput(fileName)) {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            // Reads in 4 KB chunks until read returns -1, then decodes all the bytes as UTF-8 at
            // once, so a multi-byte character split between two chunks still decodes correctly.
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                output.write(buffer, 0, n);
            }
            return output.toString("UTF-8");
        } catch (IOException e) {
            return "";
        }
    }

    public static Dialog showBaseDialog(Context context, String title, String message, View view,
            String button1, DialogInterface.OnClickListener listener1) {
        // Positive button only: the full overload leaves out the buttons passed as null.
        return showBaseDialog(context, title, message, view, button1, listener1, null, null, null, null);
    }

    public static Dialog showBaseDialog(Context context, String title, String message, View view,
            String button1, DialogInterface.OnClickListener listener1,
            String button2, DialogInterface.OnClickListener listener2) {
        // Positive and negative buttons only; the neutral button is left out.
        return showBaseDialog(context, title, message, view, button1, listener1, button2, listener2, null, null);
    }

    /**
     * A built dialog for the caller to show; a null button text leaves that button out, and every
     * button closes the dialog after its listener.
     */
    public static Dialog showBaseDialog(Context context, String title, String message, View view,
            String button1, DialogInterface.OnClickListener listener1,
            String button2, DialogInterface.OnClickListener listener2,
            String button3, DialogInterface.OnClickListener listener3) {
        // button1, button2 and button3 become the positive, negative and neutral buttons, in that
        // order; where they appear on screen depends on the platform.
        return new AlertDialog.Builder(context).setTitle(title).setMessage(message).setView(view)
                .setPositiveButton(button1, listener1)
                .setNegativeButton(button2, listener2)
                .setNeutralButton(button3, listener3)
                .create();
    }
}
