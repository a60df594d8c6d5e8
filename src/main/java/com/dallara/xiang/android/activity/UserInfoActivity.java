/*
 * Edits the logged-in user's profile. onCreate copies the shared UserInfoBean from MyApplication
 * into the form before it attaches the TextWatcher, so only later edits set isChange, relabel the
 * right title as a submit action and make back or left-title ask before leaving. submitInfo sends
 * every field as URL-encoded query parameters in one GET request. On success it writes the same
 * values back into the shared bean and finishes. Avatar changes go from camera or gallery to
 * CropperActivity and then to a multipart upload, chained through onActivityResult request codes.
 * The residential address comes from a province/city/district wheel picker that initWheelData
 * builds once and showMyDialog shows in a reused Dialog.
 */
package com.dallara.xiang.android.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDateUtil;
import com.dallara.share.R;
import com.dallara.xiang.android.MyApplication;
import com.dallara.xiang.android.bean.DistrictBean;
import com.dallara.xiang.android.bean.UserInfoBean;
import com.dallara.xiang.android.util.Constants;
import com.dallara.xiang.android.util.DistrictCodeUtils;
import com.dallara.xiang.android.util.ResultUtil;
import com.dallara.xiang.android.util.Util;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * One instance serves as the TextWatcher for all seven text fields, so any keystroke in any of
 * them goes through onTextChanged.
 */
public class UserInfoActivity extends BaseActivity implements
		TextWatcher {

	@ViewInject(R.id.userinfo_nick)
	private EditText nickView;
	@ViewInject(R.id.userinfo_real_name)
	private EditText userinfoRealNameView;
	@ViewInject(R.id.userinfo_sex)
	private EditText sexView;
	@ViewInject(R.id.userinfo_birthday)
	private EditText birthdayView;
	@ViewInject(R.id.userinfo_email)
	private EditText emailView;
	@ViewInject(R.id.userinfo_phone)
	private EditText phoneView;
	@ViewInject(R.id.userinfo_residential_address)
	private EditText residentialAddressView;
	@ViewInject(R.id.userinfo_address)
	private EditText detailAddressView;
	@ViewInject(R.id.userinfo_avatar)
	private ImageView userAvatar;

	/**
	 * Built once in onCreate and used both for the first avatar display and after an upload, so
	 * both show the same placeholder and rounded rendering.
	 */
	private DisplayImageOptions roundAvatarOptions;
	private ImageLoader imageLoader;
	@ViewInject(R.id.right_title)
	private TextView rightTitle;

	private UserInfoBean mUserInfoBean;
	/**
	 * Holds the camera output path from launching the capture until the CAMERA_WITH_DATA result,
	 * which passes it to the cropper. It is static, so the value lives at class level rather than
	 * in this instance.
	 */
	private static String mCapureFilenameString;

	/**
	 * Stays null until a stored birthday is parsed or the date picker is first opened. The
	 * picker's listener changes it in place, so it always holds the last chosen date.
	 */
	private Calendar calendar;
	/**
	 * Set only by hasChange and never cleared here. It decides whether leaving asks to save.
	 */
	private boolean isChange;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo);

		initMiddleTitle("\u4e2a\u4eba\u4fe1\u606f");
		ViewUtils.inject(this);
		createProgressBar();

		imageLoader = ImageLoader.getInstance();
		roundAvatarOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_avatar)
				.showImageForEmptyUri(R.drawable.default_avatar)
				.showImageOnFail(R.drawable.default_avatar).cacheInMemory(true)
				.displayer(new RoundedBitmapDisplayer(1000)).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		// The shared bean itself. The gender dialog writes straight into it, and submitInfo reads
		// gender from it.
		mUserInfoBean = MyApplication.getUserInfo();
		imageLoader.displayImage(mUserInfoBean.avatar, userAvatar,
				roundAvatarOptions);

		if (!TextUtils.isEmpty(mUserInfoBean.mobile)) {
			phoneView.setText(mUserInfoBean.mobile);
		}
		if (!TextUtils.isEmpty(mUserInfoBean.nick_name)) {
			nickView.setText(mUserInfoBean.nick_name);
		}
		if (!TextUtils.isEmpty(mUserInfoBean.real_name)) {
			userinfoRealNameView.setText(mUserInfoBean.real_name);
		}
		if (!TextUtils.isEmpty(mUserInfoBean.email)) {
			emailView.setText(mUserInfoBean.email);
		}
		// A birthday starting with "0000" is treated as unset: the field stays empty and calendar
		// stays null.
		if (!TextUtils.isEmpty(mUserInfoBean.birthday)
				&& !mUserInfoBean.birthday.startsWith("0000")) {
			birthdayView.setText(mUserInfoBean.birthday);

			calendar = Calendar.getInstance();
			// Parsed as yyyy-MM-dd, so "1990-05-20" puts calendar on that date and the picker
			// later opens there.
			calendar.setTimeInMillis(AbDateUtil.getDateByFormat(
					mUserInfoBean.birthday, "yyyy-MM-dd").getTime());
		}
		if (!TextUtils.isEmpty(mUserInfoBean.residential_address)) {
			residentialAddressView.setText(mUserInfoBean.residential_address);
		}
		if (!TextUtils.isEmpty(mUserInfoBean.detail_address)) {
			detailAddressView.setText(mUserInfoBean.detail_address);
		}

		// Listeners are attached only after the fields are filled, so the setText calls above do
		// not mark the form as changed.
		userinfoRealNameView.addTextChangedListener(this);
		nickView.addTextChangedListener(this);
		emailView.addTextChangedListener(this);
		birthdayView.addTextChangedListener(this);
		residentialAddressView.addTextChangedListener(this);
		detailAddressView.addTextChangedListener(this);
		phoneView.addTextChangedListener(this);

		// A parsed value of 1 shows the first label, and every other result shows the second.
		// sexView has no TextWatcher, so this never marks a change.
		if (Util.parseInt(mUserInfoBean.gender) == 1) {
			sexView.setText("\u7537");
		} else {
			sexView.setText("\u5973");
		}

		// The picker view is built here, so opening the address dialog later only has to show it.
		initWheelData();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is intercepted only while edits are unsaved. Returning true consumes the key, so
		// the activity stays open while the dialog asks.
		if (isChange && keyCode == KeyEvent.KEYCODE_BACK) {
			showCancleDialog();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private void showCancleDialog() {
		// The first button submits, which finishes only if the server reports success. The second
		// discards by finishing. The third has no listener and just closes the dialog.
		Util.showBaseDialog(this, "\u7528\u6237\u4fe1\u606f\u5df2\u88ab\u4fee\u6539\u8fc7\uff0c\u662f\u5426\u9700\u8981\u4fdd\u5b58\uff1f", null, null, "\u4fdd\u5b58",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						submitInfo();
					}
				}, "\u4e0d\u4fdd\u5b58", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}, "\u53d6\u6d88", null).show();
	}

	/**
	 * Runs on every keystroke through onTextChanged and on every gender choice. Repeated calls
	 * change nothing further.
	 */
	private void hasChange() {
		isChange = true;
		rightTitle.setText("\u63d0\u4ea4");
	}

	/**
	 * Handles the xUtils-bound views and also the picker's okBtn and cancelBtn, which
	 * initWheelData registers by hand. Every click is passed on to super.onClick afterwards.
	 */
	@Override
	@OnClick({ R.id.left_title, R.id.userinfo_sex_layout,
			R.id.userinfo_avatar_layout, R.id.userinfo_birthday_layout,
			R.id.right_title, R.id.userinfo_sex, R.id.userinfo_birthday,
			R.id.userinfo_residential_address, R.id.userinfo_residential_address_layout })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_title:
			if (isChange) {
				showCancleDialog();
			} else {
				finish();
			}
			break;
		case R.id.right_title:
			submitInfo();
			break;
		case R.id.userinfo_sex:
		case R.id.userinfo_sex_layout:
			// The first button stores "2" and the second stores "1", matching onCreate's rule that
			// 1 maps to the first label. hasChange is called explicitly because sexView has no
			// watcher.
			Util.showBaseDialog(this, "\u8bf7\u9009\u62e9\u6027\u522b", null, null, "\u5973",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							mUserInfoBean.gender = "2";
							sexView.setText("\u5973");
							hasChange();
						}
					}, "\u7537", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							mUserInfoBean.gender = "1";
							sexView.setText("\u7537");
							hasChange();
						}
					}).show();
			break;
		case R.id.userinfo_avatar_layout:
			Util.showBaseDialog(this, "\u9009\u7167\u7247", null, null, "\u7167\u76f8\u673a\u62cd\u7167",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								// The capture result intent is not used for the path, so the
								// output file's path is saved here. If building the URI throws,
								// the trace is printed and no camera is launched.
								Uri imageUri = Util
										.getOutputImageFileUri(UserInfoActivity.this);
								mCapureFilenameString = imageUri.getPath();
								Intent intent = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								intent.putExtra(MediaStore.EXTRA_OUTPUT,
										imageUri);
								startActivityForResult(intent, Constants.CAMERA_WITH_DATA);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, "\u4ece\u7167\u7247\u5e93\u9009\u62e9", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent i = new Intent(
									Intent.ACTION_PICK,
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							startActivityForResult(i, Constants.PHOTO_PICKED_WITH_DATA);
						}
					}, "\u53d6\u6d88", null).show();
			break;

		case R.id.userinfo_birthday_layout:
		case R.id.userinfo_birthday:
			// No stored birthday: start the picker at today
			if (calendar == null) {
				calendar = Calendar.getInstance();
			}
			// Calendar and DatePicker both count months from zero, so month values pass through
			// unchanged in both directions.
			DatePickerDialog datePickerDialog = new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {

							calendar.set(Calendar.YEAR, year);
							calendar.set(Calendar.MONTH, monthOfYear);
							calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

							// Setting this text fires the TextWatcher, which marks the form
							// changed. The yyyy-MM-dd format matches the one onCreate parses.
							birthdayView.setText(AbDateUtil.getStringByFormat(
									calendar.getTimeInMillis(), "yyyy-MM-dd"));

						}
					}, calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH));

			datePickerDialog.show();

			break;
		case R.id.userinfo_residential_address_layout:
		case R.id.userinfo_residential_address:
			// Every call passes the same inflated wheelViewLayout, so the wheels keep their last
			// positions between openings.
			showMyDialog(wheelViewLayout);
			break;
		case R.id.cancelBtn:
			dialog.dismiss();
			break;
		case R.id.okBtn:
			// Nothing is written until a province callback has set provinceWheelStr. The three
			// names are joined with no separator, so "A", "B", "C" gives "ABC". This setText also
			// fires the watcher.
			if (provinceWheelStr != null) {
				residentialAddressView.setText(provinceWheelStr
						+ cityWheelStr + districtWheelStr);
			}
			dialog.dismiss();
			break;
		default:
			break;
		}
		super.onClick(v);
	}

	/**
	 * Null is returned unchanged, and String.format then prints it as "null". UTF-8 is a charset
	 * Java always supports, so the catch is not reached. For example, "a b&c" becomes "a+b%26c".
	 */
	private static String encodeParam(String value) {
		if (value == null) {
			return null;
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	private void submitInfo() {
		// The progress bar's visibility serves as an in-flight guard: a submit is ignored while a
		// request runs, and onFinish hides the bar again.
		if (mProgressBar.getVisibility() == View.GONE) {
			// The values are captured as finals so the callback stores exactly what was sent, not
			// edits made while the request was pending.
			final String nickName = nickView.getText().toString();
			final String birthdayStr = birthdayView.getText().toString();
			final String emailStr = emailView.getText().toString();
			final String genderStr = mUserInfoBean.gender;
			final String mobile = phoneView.getText().toString();
			final String residentialAddressStr = residentialAddressView
					.getText().toString();
			final String realNameStr = userinfoRealNameView.getText()
					.toString();
			final String detailAddressStr = detailAddressView.getText()
					.toString();
			mProgressBar.setVisibility(View.VISIBLE);
			mAbHttpUtil
					.get(String
							.format("http://api.example/ClientApi/dz/user.php?act=updateprofile&debug=true&api_version=1.0&user_id=%s&nick_name=%s&email=%s&mobile=%s&gender=%s&birthday=%s&residential_address=%s&real_name=%s&detail_address=%s",
									MyApplication.getLoginUserId(), encodeParam(nickName),
									encodeParam(emailStr), encodeParam(mobile),
									encodeParam(genderStr), encodeParam(birthdayStr),
									encodeParam(residentialAddressStr),
									encodeParam(realNameStr),
									encodeParam(detailAddressStr)),
							new AbStringHttpResponseListener() {
								@Override
								public void onSuccess(int statusCode,
										String content) {
									try {
										// On success the sent values are copied into the shared
										// bean and the activity finishes. A false result or any
										// exception falls through to the failure toast below.
										if (ResultUtil.isSuccess(content)) {
											Util.showToast("\u4e2a\u4eba\u4fe1\u606f\u4fee\u6539\u6210\u529f");
											UserInfoBean tempUserInfoBean = MyApplication
													.getUserInfo();
											tempUserInfoBean.nick_name = nickName;
											tempUserInfoBean.gender = genderStr;
											tempUserInfoBean.birthday = birthdayStr;
											tempUserInfoBean.email = emailStr;
											tempUserInfoBean.mobile = mobile;
											tempUserInfoBean.residential_address = residentialAddressStr;
											tempUserInfoBean.detail_address = detailAddressStr;
											tempUserInfoBean.real_name = realNameStr;
											MyApplication
													.setUserInfo(tempUserInfoBean);
											UserInfoActivity.this.finish();
											return;
										}
									} catch (Exception e) {
									}
									Util.showToast("\u4e2a\u4eba\u4fe1\u606f\u4fee\u6539\u5931\u8d25");
									super.onSuccess(statusCode, content);
								}

								@Override
								public void onFinish() {
									// Runs after both success and failure, so the guard in
									// submitInfo reopens either way.
									mProgressBar.setVisibility(View.GONE);
									super.onFinish();
								}
							});
		}
	}

	// 3021: picked from gallery, 3022: cropped image ready, 3023: taken with camera
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are handled. Cancelled results go straight to super.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// A gallery pick is resolved from its content URI to a file path for CropperActivity.
			// The crop comes back as CAMERA_CROP_DATA, and any exception here is swallowed.
			case Constants.PHOTO_PICKED_WITH_DATA:
				try {
					Uri selectedImage = data.getData();
					Intent intent = new Intent(UserInfoActivity.this,
							CropperActivity.class);
					intent.putExtra("path",
							Util.getRealPathFromURI(this, selectedImage));
					startActivityForResult(intent, Constants.CAMERA_CROP_DATA);
				} catch (Exception e) {
				}
				break;
			case Constants.CAMERA_CROP_DATA:
				try {
					data.getStringExtra("path");
					mProgressBar.setVisibility(View.VISIBLE);
					final String filePath = data.getStringExtra("path");
					// The cropped file is sent as multipart field "image[]" with type image/jpeg.
					AbRequestParams abRequestParams = new AbRequestParams();
					ArrayList<File> list = new ArrayList<File>();
					list.add(new File(filePath));
					abRequestParams.put("image[]", list, "image/jpeg");
					mAbHttpUtil.post(String
							.format("http://api.example/ClientApi/dz/user.php?act=uploadavatar&debug=true&api_version=1.0&user_id=%s",
									MyApplication.getLoginUserId()), abRequestParams,
							new AbStringHttpResponseListener() {
								@Override
								public void onSuccess(int statusCode, String content) {
									mProgressBar.setVisibility(View.GONE);
									try {
										if (ResultUtil.isSuccess(content)) {
											// On success the avatar is shown from the local
											// cropped file rather than from the server. The shared
											// bean's avatar is set to that file URI. This path
											// never touches isChange.
											UserInfoActivity.this.imageLoader
													.displayImage("file:///"
															+ filePath,
															userAvatar,
															roundAvatarOptions);
											UserInfoBean tempUserInfo = MyApplication
													.getUserInfo();
											tempUserInfo.avatar = "file:///"
													+ filePath;
											MyApplication.setUserInfo(tempUserInfo);
										} else {
											Util.showToast("\u4fee\u6539\u5931\u8d25");
										}
									} catch (Exception e) {
									}
									super.onSuccess(statusCode, content);
								}

								@Override
								public void onFinish() {
									mProgressBar.setVisibility(View.GONE);
									super.onFinish();
								}
							});
				} catch (Exception e) {
					// If building the request throws, for example because data is null, the bar is
					// hidden so later submits are not blocked.
					mProgressBar.setVisibility(View.GONE);
				}
				break;
			// The camera photo follows the same cropper path as a gallery pick, using the path
			// saved before capture.
			case Constants.CAMERA_WITH_DATA:
				try {
					Intent intent = new Intent(this, CropperActivity.class);
					intent.putExtra("path", mCapureFilenameString);
					startActivityForResult(intent, Constants.CAMERA_CROP_DATA);
				} catch (Exception e) {
				}
				break;

			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Any change in any watched field marks the form changed, even if the text ends up as it
		// was.
		hasChange();
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	/**
	 * Inflates choose_three once and injects views against it. The province wheel is filled from
	 * DistrictCodeUtils, while the city and district wheels are filled lazily by updateCities as
	 * selections change. Each wheel has a changing listener that does nothing while scrolling is
	 * set, and a scrolling listener that handles the final position.
	 */
	public void initWheelData() {
		wheelViewLayout = getLayoutInflater()
				.inflate(R.layout.choose_three, null);
		ViewUtils.inject(this, wheelViewLayout);
		final ArrayList<DistrictBean> list = DistrictCodeUtils.getInstance(this)
				.getDistrictList();
		String[] items = new String[list.size()];
		for (int i = 0; i < items.length; i++) {
			items[i] = list.get(i).text;
		}
		final WheelView provinceWheel = findWheelView(R.id.province);
		final WheelView cityWheel = findWheelView(R.id.city);
		final WheelView districtWheel = findWheelView(R.id.district);
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(this,
				items);
		adapter.setTextSize(18);
		provinceWheel.setViewAdapter(adapter);
		provinceWheel.setVisibleItems(5);
		provinceWheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// During a drag, onChanged fires for every row passed. The shared scrolling flag
				// defers the update to onScrollingFinished, so the city wheel is not refilled for
				// each intermediate row, while programmatic changes still update at once.
				if (!scrolling) {
					DistrictBean districtBean = list.get(provinceWheel
							.getCurrentItem());
					provinceWheelStr = districtBean.text;
					province = districtBean.lid;
					updateCities(cityWheel, districtBean);
				}
			}
		});

		provinceWheel.addScrollingListener(new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
				scrolling = true;
			}

			public void onScrollingFinished(WheelView wheel) {
				scrolling = false;
				DistrictBean districtBean = list.get(provinceWheel
						.getCurrentItem());
				provinceWheelStr = districtBean.text;
				province = districtBean.lid;
				updateCities(cityWheel, districtBean);
			}
		});

		cityWheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (!scrolling) {
					try {
						// The city comes from the province's child list. Any exception, such as an
						// index past the list, is printed and the previous city values are kept.
						DistrictBean districtBean = list
								.get(provinceWheel.getCurrentItem()).getList()
								.get(cityWheel.getCurrentItem());
						cityWheelStr = districtBean.text;
						city = districtBean.lid;
						// updateCities works for any level because it only lists a bean's child
						// texts, so here it fills the district wheel.
						updateCities(districtWheel, districtBean);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});

		cityWheel.addScrollingListener(new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
				scrolling = true;
			}

			public void onScrollingFinished(WheelView wheel) {
				scrolling = false;
				try {
					DistrictBean districtBean = list
							.get(provinceWheel.getCurrentItem()).getList()
							.get(cityWheel.getCurrentItem());
					cityWheelStr = districtBean.text;
					city = districtBean.lid;
					updateCities(districtWheel, districtBean);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		districtWheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (!scrolling) {
					try {
						// The district is found through getDistrictBeanByIndex on the province and
						// then on the city. On failure, districtWheelStr and district keep their
						// old values.
						DistrictBean districtBean = list
								.get(provinceWheel.getCurrentItem())
								.getDistrictBeanByIndex(
										cityWheel.getCurrentItem())
								.getDistrictBeanByIndex(
										districtWheel.getCurrentItem());
						districtWheelStr = districtBean.text;
						district = districtBean.lid;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});

		districtWheel.addScrollingListener(new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
				scrolling = true;
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				try {
					scrolling = false;
					DistrictBean districtBean = list
							.get(provinceWheel.getCurrentItem())
							.getDistrictBeanByIndex(cityWheel.getCurrentItem())
							.getDistrictBeanByIndex(
									districtWheel.getCurrentItem());
					districtWheelStr = districtBean.text;
					district = districtBean.lid;
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		// These buttons live in the inflated layout, not the content view, so they are wired by
		// hand and handled in onClick's okBtn and cancelBtn cases.
		Button okBtn = (Button) wheelViewLayout.findViewById(R.id.okBtn);
		Button cancelBtn = (Button) wheelViewLayout.findViewById(R.id.cancelBtn);
		okBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
	}

	/**
	 * Hold the lid of each current selection. Only the wheel callbacks write them in this code.
	 */
	protected String province = "";
	protected String city = "";
	protected String district = "";
	protected String provinceWheelStr;
	protected String cityWheelStr;
	protected String districtWheelStr;
	/**
	 * One flag is shared by all three wheels, so scrolling any wheel suspends the changing
	 * listeners of all of them.
	 */
	protected boolean scrolling = false;
	/**
	 * Created on the first showMyDialog and reused afterwards.
	 */
	protected Dialog dialog;
	protected View wheelViewLayout;

	/**
	 * Each call sets the same view as content and sizes the window to the screen width minus 20dp
	 * by 200dp.
	 */
	public void showMyDialog(View view) {

		if (dialog == null) {
			dialog = new Dialog(this, R.style.Dialog);
		}
		dialog.setContentView(view);
		dialog.getWindow().setLayout(
				MyApplication.screenWidth - Util.dip2px(this, 20),
				Util.dip2px(this, 200));
		dialog.show();
		dialog.show();
	}

	private WheelView findWheelView(int resId) {
		return (WheelView) wheelViewLayout.findViewById(resId);
	}

	/**
	 * Fills a wheel with the texts of districtBean's children and selects the middle one. Five
	 * children select index 2, and an empty list gives an empty adapter at index 0.
	 */
	private void updateCities(WheelView wheel, DistrictBean districtBean) {
		String items[] = new String[districtBean.getList().size()];
		for (int i = 0; i < items.length; i++) {
			items[i] = districtBean.getList().get(i).text;
		}

		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(this,
				items);
		adapter.setTextSize(18);
		wheel.setViewAdapter(adapter);
		wheel.setCurrentItem(items.length / 2);
	}

}
