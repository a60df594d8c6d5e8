/*
 * Gives activities two loading indicators. One is an inline spinner laid over the content view.
 * The others are progress dialogs kept in a static list, so a single call dismisses every dialog
 * opened so far.
 */
package com.dallara.xiang.android.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.util.ArrayList;

public class ProgressDialogUtils {

    /**
     * Holds every dialog shown through showProgressDialog, from any activity, until
     * cleanAllProgressDialog empties it. It is an unsynchronized ArrayList, so use it from the
     * main thread.
     */
    private static ArrayList<ProgressDialog> dialogs = new ArrayList<ProgressDialog>();

    /**
     * A spinner centred over the activity's content, hidden until the caller shows it.
     */
    public static View createActivityIndicator(Activity activity) {
        ProgressBar progressBar = new ProgressBar(activity);
        // Starts hidden. Added last to the content frame with centre gravity, it draws on top of
        // whatever layout is already set, so the activity must call setContentView first.
        progressBar.setVisibility(View.GONE);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(progressBar,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return progressBar;
    }

    public static void showProgressDialog(Activity activity, String message) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage(message);
        dialog.show();
        dialogs.add(dialog);
    }

    public static void cleanAllProgressDialog() {
        for (ProgressDialog dialog : dialogs) {
            // Dismisses the dialogs in the order they were shown, then empties the list, so a
            // second call does nothing.
            dialog.dismiss();
        }
        dialogs.clear();
    }
}
