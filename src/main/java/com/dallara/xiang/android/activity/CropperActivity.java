/*
 * Decodes the file named by the incoming path, shows it, and waits on the title bar. The left
 * button cancels. The right button crops the bitmap decoded in onCreate and writes the result, so
 * confirming depends on that decode. Any failure while cropping or writing only shows a toast, and
 * the screen stays open for another try.
 */
package com.dallara.xiang.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallara.share.R;
import com.dallara.xiang.android.MyApplication;
import com.dallara.xiang.android.util.Util;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Shows the picture at the "path" extra. Confirm crops its centred square into a JPEG under the
 * picture cache path and returns that file's "path"; cancel returns RESULT_CANCELED.
 */
public class CropperActivity extends BaseActivity {

	@ViewInject(R.id.cropper_img)
	private ImageView mImageView;

	@ViewInject(R.id.right_title)
	private TextView rightTitleView;

	private Bitmap mBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cropper);
		ViewUtils.inject(this);
		initMiddleTitle("裁剪");
		rightTitleView.setText("确定");
		// decodeFile gives null for a missing or unreadable file. The image then stays empty, and
		// a later confirm fails inside the try and shows the toast.
		mBitmap = BitmapFactory.decodeFile(getIntent().getStringExtra("path"));
		mImageView.setImageBitmap(mBitmap);
	}

	@Override
	@OnClick({ R.id.left_title, R.id.right_title })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_title:
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.right_title:
			try {
				int w = mBitmap.getWidth();
				int h = mBitmap.getHeight();
				// This takes the largest centred square: an 800x600 bitmap gives size 600 with
				// offsets (100, 0), and a 600x800 one gives offsets (0, 100).
				int size = Math.min(w, h);
				Bitmap square = Bitmap.createBitmap(mBitmap, (w - size) / 2, (h - size) / 2, size, size);
				// The file is named by the current time in milliseconds and written as JPEG at
				// quality 90.
				File file = new File(MyApplication.getPicSourcePath(), System.currentTimeMillis() + ".jpg");
				FileOutputStream out = new FileOutputStream(file);
				square.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.close();
				// The absolute path goes back under the same "path" key that the picture came in
				// with.
				setResult(RESULT_OK, new Intent().putExtra("path", file.getAbsolutePath()));
				finish();
			} catch (Exception e) {
				Util.showToast("图片裁剪失败");
			}
			break;
		}
		super.onClick(v);
	}
}
