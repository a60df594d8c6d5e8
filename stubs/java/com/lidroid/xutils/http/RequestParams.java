// Stand-in for xUtils 2's RequestParams: carries the body HttpUtils sends.
package com.lidroid.xutils.http;

import com.lidroid.xutils.http.client.multipart.MultipartEntity;

public class RequestParams {

	/**
	 * Holds only a body, no other parameters.
	 */
	private MultipartEntity bodyEntity;

	public void setBodyEntity(MultipartEntity bodyEntity) {
		this.bodyEntity = bodyEntity;
	}

	public MultipartEntity getBodyEntity() {
		return bodyEntity;
	}
}
