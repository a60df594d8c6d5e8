/*
 * Keeps the Weibo access token in the private "weiboAccessToken" preferences file and builds an
 * Oauth2AccessToken from it when asked. Only the token string is stored.
 */
package com.dallara.xiang.android.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

public class AccessTokenKeeper {

    private static final String PREFERENCES_NAME = "weiboAccessToken";

    private static final String KEY_TOKEN = "token";

    // 读取保存的微博授权, 没有时返回null
    public static Oauth2AccessToken readAccessToken(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        String token = sp.getString(KEY_TOKEN, null);
        // A missing key gives null rather than a token object, so callers must check for null
        // before using the result.
        if (token == null) {
            return null;
        }
        return new Oauth2AccessToken(token);
    }

    // 保存微博授权
    public static void writeAccessToken(Context context, Oauth2AccessToken token) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        // token must not be null. commit writes synchronously on the calling thread before
        // returning.
        sp.edit().putString(KEY_TOKEN, token.getToken()).commit();
    }
}
