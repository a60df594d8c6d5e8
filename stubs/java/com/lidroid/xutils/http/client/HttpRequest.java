// Stand-in for xUtils 2's HttpRequest: the method HttpUtils.send uses.
package com.lidroid.xutils.http.client;

public class HttpRequest {

	public enum HttpMethod {
		/**
		 * Only POST; the library also has GET, PUT, DELETE.
		 */
		POST
	}
}
