/*
 * Lets the user compose a shared post from a caption, a goods name, an optional source line,
 * picked tags and one or more images, then uploads it all in one multipart POST. Images come from
 * the camera or the gallery and always pass through CropperActivity; the cropped path returns
 * through onActivityResult and is inserted into postPicList. postPicList is shared with the
 * adapter and always ends in a null entry that the adapter shows as the add-picture slot. The
 * progress bar's visibility doubles as a guard against sending the upload twice.
 */
package com.dallara.xiang.android.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.dallara.share.R;
import com.dallara.xiang.adatper.PostSharePicListAdapter;
import com.dallara.xiang.android.MyApplication;
import com.dallara.xiang.android.bean.TagBean;
import com.dallara.xiang.android.util.Constants;
import com.dallara.xiang.android.util.ResultUtil;
import com.dallara.xiang.android.util.Util;
import com.dallara.xiang.android.view.HorizontalListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.multipart.HttpMultipartMode;
import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.lidroid.xutils.http.client.multipart.content.ContentBody;
import com.lidroid.xutils.http.client.multipart.content.FileBody;
import com.lidroid.xutils.http.client.multipart.content.StringBody;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PostShareActivity extends BaseActivity {

	@ViewInject(R.id.post_share_list)
	private HorizontalListView listView;
	
	@ViewInject(R.id.post_share_content)
	private EditText content;
	
	@ViewInject(R.id.post_share_goods_name)
	private EditText goodName;
	
	@ViewInject(R.id.post_share_goods_source)
	private EditText goodSource;
	
	@ViewInject(R.id.post_share_goods_tags)
	private TextView goodTags;
	
	/**
	 * Tags picked in TagsActivity, keyed by tag id; stays null until that screen first returns, so
	 * both readers check for null.
	 */
	private HashMap<String, TagBean> selectedTagList;
	
	private PostSharePicListAdapter adapter;
	
	/**
	 * Image file paths in display order, plus one trailing null that acts as the add-picture slot;
	 * new paths are inserted just before it.
	 */
	private ArrayList<String> postPicList = new ArrayList<String>();
	
	/**
	 * Camera output path, saved before the camera starts and read back in onActivityResult; it is
	 * static, so it outlives this instance within the process.
	 */
	private static String mCapureFilenameString;
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_post_share);
	    ViewUtils.inject(this);
		createProgressBar();
		initMiddleTitle(getString(R.string.post_share));
		String path = getIntent().getStringExtra("path");
		if (!TextUtils.isEmpty(path)) {
			postPicList.add(path);
		}
		// Adds the trailing add-picture slot, so a start path of "a.jpg" gives the list [a.jpg,
		// null].
		postPicList.add(null);
		adapter = new PostSharePicListAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String filePath = adapter.getList().get(position);
				// Only the empty add-picture slot opens the source chooser; taps on real images do
				// nothing.
				if (TextUtils.isEmpty(filePath)) {
					Util.showBaseDialog(PostShareActivity.this, "选照片", null, null, "照相机拍照", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								Uri fileUri = Util.getOutputImageFileUri(PostShareActivity.this);
								// The path is saved now because the camera writes to fileUri and
								// returns no path of its own.
								mCapureFilenameString = fileUri.getPath();
								Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
								intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
								startActivityForResult(intent, Constants.CAMERA_WITH_DATA);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, "从照片库选择", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent i = new Intent(Intent.ACTION_PICK,
									android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							startActivityForResult(i, Constants.PHOTO_PICKED_WITH_DATA);
						}
					}, "取消", null).show();
				}
			}
			
		});
		
		// The adapter gets the same list object, so later inserts only need notifyDataSetChanged.
		adapter.setList(postPicList);
	}
	
	@Override
	@OnClick({R.id.left_title, R.id.post_submit, R.id.post_share_select_tags})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_title:
			Util.showBaseDialog(this, "确认取消发布吗？", null, null, "确认取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			}, "继续发布", null).show();
			break;
			
		case R.id.post_share_select_tags:
			Intent intent = new Intent(this, TagsActivity.class);
			// Passes the current selection, which may be null, so TagsActivity can show what is
			// already chosen.
			intent.putExtra("list", selectedTagList);
			startActivityForResult(intent, Constants.TAGS_DATA);
			break;
			
		case R.id.post_submit:
			String contentStr = content.getText().toString().trim();
			// Checks run in order: caption, then at least one image, then goods name; only the
			// first failure is shown.
			if (TextUtils.isEmpty(contentStr)) {
				Util.showToast("请输入说明文字");
				return;
			}
			// Fewer than two entries means only the null add-picture slot is left, so no image was
			// chosen.
			if (postPicList == null || postPicList.size() < 2) {
				Util.showToast("请选择图片");
				return;
			}
			String goodNameStr = goodName.getText().toString().trim();
			if (TextUtils.isEmpty(goodNameStr)) {
				Util.showToast("请输入商品名称");
				return;
			}
			// A visible progress bar means an upload is already running, so a second tap sends
			// nothing.
			if (mProgressBar.getVisibility() == View.GONE) {
				mProgressBar.setVisibility(View.VISIBLE);
				StringBuffer tagIds = new StringBuffer();
				if (selectedTagList != null) {
					// Joins tag ids with commas, so keys 3 and 7 give "3,7"; HashMap order is
					// unspecified, and no tags give an empty string.
					for (String key : selectedTagList.keySet()) {
						if (tagIds.length() > 0) {
							tagIds.append(",");
						}
						tagIds.append(key);
					}
				}
				try {
					RequestParams params = new RequestParams();
					// The body is multipart with the text fields first and every image after them.
					MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.STRICT, "--293iosfksdfkiowjksdf31jsiuwq003s02dsaffafass3qw", Charset.defaultCharset());
					multipartEntity.addPart("content", new StringBody(contentStr));
					multipartEntity.addPart("class", new StringBody("0"));
					multipartEntity.addPart("goods_name", new StringBody(goodNameStr));
					multipartEntity.addPart("line", new StringBody(goodSource.getText().toString().trim()));
					multipartEntity.addPart("tag_id_list", new StringBody(tagIds.toString()));
					HashMap<String, ArrayList<ContentBody>> mutiFileParams = new HashMap<String, ArrayList<ContentBody>>();
					ArrayList<ContentBody> fileBodies = new ArrayList<ContentBody>();
					for (String filePath : postPicList) {
						// Skips the null add-picture slot so only real files are attached.
						if (!TextUtils.isEmpty(filePath)) {
							fileBodies.add(new FileBody(new File(filePath), "image/jpeg"));
						}
					}
					mutiFileParams.put("image[]", fileBodies);
					
					// The map holds only the "image[]" key, so this loop adds each file as its own
					// part under that one name.
					Iterator<Map.Entry<String, ArrayList<ContentBody>>> iter = mutiFileParams.entrySet().iterator();
					while (iter.hasNext()) {
						Map.Entry<String, ArrayList<ContentBody>> entry = iter.next();
						List<ContentBody> filelist = entry.getValue();
						if (filelist != null) {
							for (ContentBody contentBody : filelist) {
								multipartEntity.addPart(entry.getKey(), contentBody);
							}
						}
					}
					params.setBodyEntity(multipartEntity);
					HttpUtils http = new HttpUtils();
					http.configTimeout(30000);
	            	// The logged-in user id from MyApplication goes in the query string; the 30 s
	            	// timeout is set just above.
	            	http.send(HttpRequest.HttpMethod.POST, String.format("http://api.share-app.example/ClientApi/dz/share.php?act=add_share&debug=true&api_version=1.0&user_id=%s", MyApplication.getLoginUserId()), params,
	            			new RequestCallBack<String>() {
	        
	            		@Override
	            		public void onFailure(HttpException error, String msg) {
	            			// Every outcome hides the progress bar again, which re-enables submit.
	            			mProgressBar.setVisibility(View.GONE);
	            		}
	        
	            		@Override
	            		public void onStopped() {
	            			mProgressBar.setVisibility(View.GONE);
	            			super.onStopped();
	            		}
	            		
	            		@Override
	            		public void onSuccess(ResponseInfo<String> responseInfo) {
	            			try {
	            				// The activity closes only when ResultUtil accepts the response; a
	            				// rejected or unparsable reply shows the error toast and keeps the
	            				// form.
	            				if (ResultUtil.isSuccess(responseInfo.result)) {
	            					Util.showToast(getString(R.string.post_share_success));
	    	            			finish();
	            				} else {
	            					Util.showToast(getString(R.string.post_share_error));
	            				}
							} catch (Exception e) {
								Util.showToast(getString(R.string.post_share_error));
							}
	            			mProgressBar.setVisibility(View.GONE);
	            		}
					});
				} catch (Exception e1) {}
			}
			break;

		default:
			break;
		}
		super.onClick(v);
	}
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// Gallery pick: the content URI is turned into a file path and sent to the cropper,
			// whose result arrives as CAMERA_CROP_DATA.
			case Constants.PHOTO_PICKED_WITH_DATA:
				try {
					Uri selectedImage = data.getData();
					Intent intent = new Intent(PostShareActivity.this, CropperActivity.class);
					intent.putExtra("path", Util.getRealPathFromURI(this, selectedImage));
					startActivityForResult(intent, Constants.CAMERA_CROP_DATA);
				} catch (Exception e) {}
				break;

			case Constants.CAMERA_CROP_DATA:
				try {
					// Inserts before the last index so the null slot stays last: [a.jpg, null]
					// becomes [a.jpg, b.jpg, null].
					postPicList.add(postPicList.size() - 1, data.getStringExtra("path"));
					adapter.notifyDataSetChanged();
				} catch (Exception e) {}
				break;
				
			case Constants.CAMERA_WITH_DATA:
				try {
					// Camera result: the saved capture path goes to the same cropper step as
					// gallery images.
					Intent intent = new Intent(PostShareActivity.this, CropperActivity.class);
					intent.putExtra("path", mCapureFilenameString);
					startActivityForResult(intent, Constants.CAMERA_CROP_DATA);
				} catch (Exception e) {}
				break;
				
			case Constants.TAGS_DATA:
				try {
					selectedTagList = (HashMap<String, TagBean>)data.getSerializableExtra("list");
					StringBuffer sb = new StringBuffer();
					for (String key : selectedTagList.keySet()) {
						// Shows each tag as "#name " in map order, so two tags give "#a #b ".
						sb.append("#").append(selectedTagList.get(key).tag_name).append(" ");
					}
					goodTags.setText(sb.toString());
				} catch (Exception e) {}
				break;
				
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
