// Stand-in for the Weibo SDK's ImageObject: the picture of a post, as a bitmap or a path.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject {

	public String title;
	public String imagePath;
	public Bitmap bitmap;

	public void setImageObject(Bitmap bitmap) {
		// Keeps the bitmap; the SDK compresses it into imageData.
		this.bitmap = bitmap;
	}
}
