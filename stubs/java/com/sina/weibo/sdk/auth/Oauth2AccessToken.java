// Stand-in for the Weibo SDK's Oauth2AccessToken: the token Weibo gives the signed-in app.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

public class Oauth2AccessToken {

	public static final String KEY_ACCESS_TOKEN = "access_token";

	private final String token;

	public Oauth2AccessToken(String token) {
		this.token = token;
	}

	public String getToken() {
		return token;
	}

	public static Oauth2AccessToken parseAccessToken(Bundle bundle) {
		// Reads only the token; the SDK also reads uid and expiry.
		return new Oauth2AccessToken(bundle.getString(KEY_ACCESS_TOKEN));
	}
}
