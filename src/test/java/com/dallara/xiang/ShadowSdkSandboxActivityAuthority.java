/*
 * Robolectric shadow that answers every SDK sandbox activity check with false, so ActivityGroup
 * can start its child activities under test.
 */
package com.dallara.xiang;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host set-up, not app code: ActivityGroup's LocalActivityManager asks this SDK 35 class about every
 * intent, and under Robolectric it fails on a null system context. No intent here is a sandbox one.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {

    @Implementation
    protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
        return false;
    }
}
