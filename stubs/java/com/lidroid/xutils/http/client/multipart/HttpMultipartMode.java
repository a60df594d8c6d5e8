// Stand-in for xUtils 2's HttpMultipartMode.
package com.lidroid.xutils.http.client.multipart;

public enum HttpMultipartMode {
	/**
	 * Lacks the library's BROWSER_COMPATIBLE mode.
	 */
	STRICT
}
