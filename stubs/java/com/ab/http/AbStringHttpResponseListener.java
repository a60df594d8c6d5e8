// Stand-in for AndBase's AbStringHttpResponseListener: the callbacks AbHttpUtil delivers on the main looper.
package com.ab.http;

public class AbStringHttpResponseListener {

	public void onStart() {
	}

	public void onSuccess(int statusCode, String content) {
	}

	public void onFailure(int statusCode, String content, Throwable error) {
	}

	public void onFinish() {
	}
}
