/*
 * Runs a three-step form that upgrades a user's profile. Step 1 takes basic info and an optional
 * cropped photo, step 2 takes social-account ids and follower counts, and step 3 is a multi-select
 * of six interest areas. The int step decides which of the three layouts changeStep shows. Each
 * next button validates its page, copies the values into String fields and moves step forward; the
 * back key and the left title move it back, or ask for confirmation before finishing on the first
 * page. submit posts all the stored fields, plus the photo file when there is one, while the
 * progress bar guards against a second request.
 */
package com.dallara.xiang.android.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbAppUtil;
import com.ab.util.AbDateUtil;
import com.dallara.share.R;
import com.dallara.xiang.android.util.Constants;
import com.dallara.xiang.android.util.ResultUtil;
import com.dallara.xiang.android.util.Util;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

public class ExtraProfileActivity extends BaseActivity {
	/**
	 * Current page, 1 to 3; changeStep maps it to a layout and a title, and any other value leaves
	 * all three layouts hidden.
	 */
	private int step = 1;
	@ViewInject(R.id.extra_profile_layout1)
	private View layout1; //基础信息
	@ViewInject(R.id.extra_profile_layout2)
	private View layout2; //常用软件
	@ViewInject(R.id.extra_profile_layout3)
	private View layout3; //领域选择

	@ViewInject(R.id.nick_name)
	private EditText nickNameView;
	@ViewInject(R.id.real_name)
	private EditText realNameView;
	@ViewInject(R.id.birthday)
	private EditText birthdayView;
	@ViewInject(R.id.add_pic)
	private ImageView addPicView;
	@ViewInject(R.id.userinfo_sex)
	private RadioGroup sexGroupView;
	@ViewInject(R.id.residential_addres)
	private EditText residentialAddresView;
	@ViewInject(R.id.detail_address)
	private EditText detailAddressView;

	@ViewInject(R.id.wx_id)
	private EditText wxIdView;
	@ViewInject(R.id.wx_friends)
	private EditText wxFriendsView;
	@ViewInject(R.id.wb_id)
	private EditText wbIdView;
	@ViewInject(R.id.wb_friends)
	private EditText wbFriendsView;
	@ViewInject(R.id.public_wx_id)
	private EditText publicWxIdView;
	@ViewInject(R.id.public_wx_friends)
	private EditText publicWxFriendsView;

	@ViewInject(R.id.type1_layout)
	private View type1LayoutView;
	@ViewInject(R.id.type2_layout)
	private View type2LayoutView;
	@ViewInject(R.id.type3_layout)
	private View type3LayoutView;
	@ViewInject(R.id.type4_layout)
	private View type4LayoutView;
	@ViewInject(R.id.type5_layout)
	private View type5LayoutView;
	@ViewInject(R.id.type6_layout)
	private View type6LayoutView;

	/**
	 * Holds the last birthday picked; the date picker opens on it, so it starts at today's date.
	 */
	private Calendar calendar;
	/**
	 * Path of the cropped photo returned by CropperActivity; while it is empty, submit sends no
	 * image part.
	 */
	private String filePath;
	private String nickName;
	private String realName;
	private String birthday;
	private String residentialAddres;
	private String detailAddress;
	/**
	 * -1 means no sex chosen yet; next_btn_1 refuses to advance while this is negative.
	 */
	private int sex = -1;
	private String wxId;
	private String wxFriends;
	private String wbId;
	private String wbFriends;
	private String publicWxId;
	private String publicWxFriends;
	/**
	 * Comma-joined ids of the chosen areas, for example "1,3,6", built in next_btn_3.
	 */
	private String specialtyAreas;

	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptions;

	/**
	 * Path the camera was told to write to, kept from starting the capture until onActivityResult;
	 * being static, it is shared by every instance of this activity.
	 */
	private static String mCapureFilenameString;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_extra_profile);
		ViewUtils.inject(this);
		initMiddleTitle("成为剁主");
		createProgressBar();
		// changeStep must run here so that only the first layout is visible at start.
		step = 1;
		changeStep();

		// The six cards correspond in order to ids 1 to 6, which next_btn_3 reads back from their
		// tags.
		initTypeItem(type1LayoutView,R.drawable.type1,"美容护肤");
		initTypeItem(type2LayoutView,R.drawable.type2,"时尚");
		initTypeItem(type3LayoutView,R.drawable.type3,"母婴");
		initTypeItem(type4LayoutView,R.drawable.type4,"旅行");
		initTypeItem(type5LayoutView,R.drawable.type5,"美食");
		initTypeItem(type6LayoutView,R.drawable.type6,"生活");

		calendar = Calendar.getInstance();
		mImageLoader = ImageLoader.getInstance();
		// RGB_565 stores two bytes per pixel instead of ARGB_8888's four, which halves the memory
		// used by the photo preview.
		mOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back moves to the previous page instead of closing. Returning true consumes the key, so
		// the default handling never finishes the activity from here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(step>1){
				step--;
				changeStep();
			}else{
				Util.showBaseDialog(this, "您还没完善资料，确定要退出？", null, null, "确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				},"取消",null)
						.show();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Sets up one area card. Its selected state lives in the outer view's tag as a Boolean, where
	 * null means it has never been tapped; next_btn_3 reads only that tag.
	 */
	private void initTypeItem(final View view,int imgResId,String text){
		view.findViewById(R.id.type_img).setBackgroundResource(imgResId);
		final TextView typeText = (TextView)view.findViewById(R.id.type_text);
		final View typeSeperator = view.findViewById(R.id.type_seperator);
		typeText.setText(text);
		final View selectView = view.findViewById(R.id.type_select_layout);
		final View checkbox = view.findViewById(R.id.type_checkbox);
		selectView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The first tap finds a null tag and selects the card; later taps flip the stored
				// value, so successive taps give true, false, true.
				boolean checked = true;
				Object tag = view.getTag();
				if(tag==null){
					checked = true;
				}else{
					checked = (Boolean)tag;
					checked = !checked;
				}
				view.setTag(checked);
				if(checked){
					typeText.setTextColor(getResources().getColor(R.color.white));
					typeSeperator.setBackgroundColor(getResources().getColor(R.color.white));
					selectView.setBackgroundResource(R.drawable.shape_orange_round4);
					checkbox.setBackgroundResource(R.drawable.selected);
					// When selected, the check mark is drawn at 12x8 dp; when unselected, the add
					// icon is drawn at 12x12 dp.
					checkbox.getLayoutParams().width = Util.dip2px(getApplicationContext(),12);
					checkbox.getLayoutParams().height = Util.dip2px(getApplicationContext(),8);
				}else{
					typeText.setTextColor(getResources().getColor(R.color.textcolor_1));
					typeSeperator.setBackgroundColor(getResources().getColor(R.color.seperator_line));
					selectView.setBackgroundResource(R.drawable.shape_gray_round4);
					checkbox.setBackgroundResource(R.drawable.add);
					checkbox.getLayoutParams().width = Util.dip2px(getApplicationContext(),12);
					checkbox.getLayoutParams().height = Util.dip2px(getApplicationContext(),12);
				}
			}
		});
	}

	@Override
	@OnClick({
			R.id.left_title,
			R.id.next_btn_1,
			R.id.next_btn_2,
			R.id.next_btn_3,
			R.id.birthday,
			R.id.add_pic
	})
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.left_title:
				if(step>1){
					step--;
					changeStep();
				}else{
					Util.showBaseDialog(this, "您还没完善资料，确定要退出？", null, null, "确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					},"取消",null)
							.show();
				}
				break;
			case R.id.birthday:{
				DatePickerDialog datePickerDialog =  new DatePickerDialog(ExtraProfileActivity.this, new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker datePicker, int year,
										  int month, int day) {
						// DatePicker's month is zero-based, like Calendar.MONTH, so it can be
						// stored without adjusting it.
						calendar.set(Calendar.YEAR, year);
						calendar.set(Calendar.MONTH, month);
						calendar.set(Calendar.DAY_OF_MONTH, day);

						// Writes text such as 1990-05-07 into the field; next_btn_1 later reads
						// that text back as birthday.
						birthdayView.setText(AbDateUtil.getStringByFormat(calendar.getTimeInMillis(), "yyyy-MM-dd"));
					}


				}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

				datePickerDialog.show();
				break;}
			case R.id.next_btn_1:
				//check
				nickName = nickNameView.getText().toString().trim();
				if(TextUtils.isEmpty(nickName)){
					Util.showToast("请输入昵称");
					return;
				}
				realName = realNameView.getText().toString().trim();
				if(TextUtils.isEmpty(realName)){
					Util.showToast("请输入真实姓名");
					return;
				}
				birthday = birthdayView.getText().toString().trim();
				if(TextUtils.isEmpty(birthday)){
					Util.showToast("请输入出生日期（年-月-日）");
					return;
				}
				residentialAddres = residentialAddresView.getText().toString().trim();
				if(TextUtils.isEmpty(residentialAddres)){
					Util.showToast("请输入居住地国家/城市");
					return;
				}
				detailAddress = detailAddressView.getText().toString().trim();
				if(TextUtils.isEmpty(detailAddress)){
					Util.showToast("请输入详细地址");
					return;
				}

				// With nothing checked, the group returns -1, which falls to default and leaves
				// sex at its previous value.
				switch(sexGroupView.getCheckedRadioButtonId()){
					case R.id.userinfo_sex_1:
						sex = 1;
						break;
					case R.id.userinfo_sex_0:
						sex = 0;
						break;
					default:
						break;
				}
				if(sex<0){
					Util.showToast("请选择性别");
					return;
				}
				step = 2;
				changeStep();
				break;
			case R.id.next_btn_2:
				// Every field on this page is optional, so empty strings are stored and sent as
				// they are.
				wxId = wxIdView.getText().toString().trim();
				wxFriends = wxFriendsView.getText().toString().trim();
				wbId = wbIdView.getText().toString().trim();
				wbFriends = wbFriendsView.getText().toString().trim();
				publicWxId = publicWxIdView.getText().toString().trim();
				publicWxFriends = publicWxFriendsView.getText().toString().trim();

				step = 3;
				// Hides the keyboard before showing the area grid, which has no text input.
				new AbAppUtil().closeSoftInput(this);
				changeStep();
				break;
			case R.id.next_btn_3:{
				StringBuffer sb = new StringBuffer();
				ArrayList<Integer> selectedTypeList = new ArrayList<Integer>();
				// A null tag and a false tag both count as unselected; in this activity, only the
				// listener in initTypeItem sets these tags.
				if(type1LayoutView.getTag()!=null && (Boolean)type1LayoutView.getTag()){
					selectedTypeList.add(1);
				}
				if(type2LayoutView.getTag()!=null && (Boolean)type2LayoutView.getTag()){
					selectedTypeList.add(2);
				}
				if(type3LayoutView.getTag()!=null && (Boolean)type3LayoutView.getTag()){
					selectedTypeList.add(3);
				}
				if(type4LayoutView.getTag()!=null && (Boolean)type4LayoutView.getTag()){
					selectedTypeList.add(4);
				}
				if(type5LayoutView.getTag()!=null && (Boolean)type5LayoutView.getTag()){
					selectedTypeList.add(5);
				}
				if(type6LayoutView.getTag()!=null && (Boolean)type6LayoutView.getTag()){
					selectedTypeList.add(6);
				}

				if(selectedTypeList.size()==0){
					Util.showToast("请选择专注领域");
					return;
				}

				// Joins the ids with commas and no trailing separator; for example, areas 2 and 5
				// give "2,5".
				for(Integer i : selectedTypeList){
					if(sb.length()>0){
						sb.append(",");
					}
					sb.append(i);
				}

				specialtyAreas = sb.toString();

				submit();
				break;}
			case R.id.add_pic:
				// Both photo sources end in CropperActivity; onActivityResult chains them.
				Util.showBaseDialog(ExtraProfileActivity.this, "选照片", null, null, "照相机拍照", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							// The camera writes the full image to this uri. Its path is saved so
							// that the result handler reads the image from here rather than from
							// the returned intent.
							Uri imageUri = Util.getOutputImageFileUri(ExtraProfileActivity.this);
							mCapureFilenameString = imageUri.getPath();
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
							startActivityForResult(intent, Constants.CAMERA_WITH_DATA);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, "从照片库选择", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent i = new Intent(
								Intent.ACTION_PICK,
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						startActivityForResult(i, Constants.PHOTO_PICKED_WITH_DATA);
					}
				}, "取消",null).show();
				break;
			default:
				break;
		}
		// Runs after each case except the validation branches that return early.
		super.onClick(v);
	}

	/**
	 * Re-checks the step-1 fields before sending; only an empty nickname also sends the user back
	 * to step 1.
	 */
	private void submit(){
		if(TextUtils.isEmpty(nickName)){
			Util.showToast("请输入昵称");
			step = 1;
			changeStep();
			return;
		}else if(TextUtils.isEmpty(realName)){
			Util.showToast("请输入真实姓名");
			return;
		}else if(TextUtils.isEmpty(birthday)){
			Util.showToast("请输入出生日期（年-月-日）");
			return;
		}else if(TextUtils.isEmpty(residentialAddres)) {
			Util.showToast("请输入居住地国家/城市");
			return;
		}else if(TextUtils.isEmpty(detailAddress)) {
			Util.showToast("请输入详细地址");
			return;
		}
		//Request.
		if(mProgressBar.getVisibility()==View.GONE){
			AbRequestParams params = new AbRequestParams();
			params.put("nick_name", nickName);
			params.put("birthday", birthday);
			params.put("sex", String.valueOf(sex));
			params.put("real_name", realName);
			params.put("residential_address", residentialAddres);
			params.put("detail_address", detailAddress);
			params.put("wx_id", wxId);
			params.put("wx_friends", wxFriends);
			params.put("wb_id", wbId);
			params.put("wb_friends", wbFriends);
			params.put("public_wx_id", publicWxId);
			params.put("public_wx_friends", publicWxFriends);
			params.put("specialty_areas", specialtyAreas);
			if(!TextUtils.isEmpty(filePath)) {
				ArrayList<File> files = new ArrayList<File>();
				files.add(new File(filePath));
				// The photo goes as a one-element file list under image[] with a JPEG content
				// type.
				params.put("image[]", files, "image/jpeg");
			}
			mProgressBar.setVisibility(View.VISIBLE);
			mAbHttpUtil.post(Constants.API.ExtraProfileUrl, params, new AbStringHttpResponseListener() {
				@Override
				public void onSuccess(int statusCode, String content) {
					try {
						// On success, this shows a toast and closes the screen. A parse exception
						// is swallowed, and the bar is still hidden afterwards.
						if(ResultUtil.isSuccess(content)){
							Util.showToast("恭喜您通过审核，成为示例社区剁主！即刻登录，动动手指分享美丽吧！");
							finish();
						}else{
							Util.showToast("提交失败");
						}
					} catch (Exception e) {
					}
					mProgressBar.setVisibility(View.GONE);
					super.onSuccess(statusCode, content);
				}

				@Override
				public void onFinish() {
					// Also hides the bar here, so it clears even when onSuccess is never reached.
					mProgressBar.setVisibility(View.GONE);
					super.onFinish();
				}

			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Photo flow: a gallery pick or a camera shot goes to CropperActivity with a "path" extra,
		// and the CAMERA_CROP_DATA result carries back the cropped "path" that becomes filePath.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case Constants.PHOTO_PICKED_WITH_DATA:
					try {
						Uri selectedImage = data.getData();
						Intent i = new Intent(ExtraProfileActivity.this, CropperActivity.class);
						// The gallery returns a content uri, which is turned into a file path
						// because the cropper is given a path.
						i.putExtra("path", Util.getRealPathFromURI(this, selectedImage));
						startActivityForResult(i, Constants.CAMERA_CROP_DATA);
					} catch (Exception e) {
					}
					break;
				case Constants.CAMERA_CROP_DATA:
					try {
						filePath = data.getStringExtra("path");
						mImageLoader.displayImage("file:///" + filePath, addPicView, mOptions);
					} catch (Exception e) {
					}
					break;
				case Constants.CAMERA_WITH_DATA:
					try {
						Intent i = new Intent(ExtraProfileActivity.this, CropperActivity.class);
						i.putExtra("path", mCapureFilenameString);
						startActivityForResult(i, Constants.CAMERA_CROP_DATA);
					} catch (Exception e) {
					}
					break;
				default:
					break;
			}
		}
		// The superclass sees every result, including cancelled ones.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Hides all three layouts first, so that only the one matching step shows; it is called after
	 * every change to step.
	 */
	private void changeStep(){
		layout1.setVisibility(View.GONE);
		layout2.setVisibility(View.GONE);
		layout3.setVisibility(View.GONE);
		switch (step){
			case 1:
				layout1.setVisibility(View.VISIBLE);
				initMiddleTitle("成为剁主");
				break;
			case 2:
				layout2.setVisibility(View.VISIBLE);
				initMiddleTitle("完善资料");
				break;
			case 3:
				layout3.setVisibility(View.VISIBLE);
				initMiddleTitle("专注领域（可多选）");
				break;
			default:
				break;
		}
	}

}
