// Stand-in for xUtils 2's ResponseInfo: the answer an HttpUtils request got.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

	/**
	 * No status code or headers, unlike the library.
	 */
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
