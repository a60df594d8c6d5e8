/*
 * Shows and edits the user's payout account details: loadData fetches them on create, and
 * refreshUI fills four text fields and two ID-card pictures. Tapping a picture sets isFront and
 * opens a camera-or-gallery dialog. Either result goes through CropperActivity, and the cropped
 * path lands in frontFilePath or backFilePath. submit checks the form and posts it together with
 * any newly picked pictures. mProgressBar's visibility serves as a busy flag: requests start only
 * while it is GONE, and every response path hides it again.
 */
package com.dallara.xiang.android.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.dallara.share.R;
import com.dallara.xiang.android.bean.BankAccountInfoBean;
import com.dallara.xiang.android.bean.ResponseBean;
import com.dallara.xiang.android.util.Constants;
import com.dallara.xiang.android.util.ResultUtil;
import com.dallara.xiang.android.util.Util;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

public class BankAccountInfoActivity extends BaseActivity {

    @ViewInject(R.id.card_name)
    private EditText cardNameView;
    @ViewInject(R.id.card_number)
    private EditText cardNumberView;
    @ViewInject(R.id.account_bank)
    private EditText accountBankView;
    @ViewInject(R.id.alipay_number)
    private EditText alipayNumberView;
    @ViewInject(R.id.positive_pic)
    private ImageView positivePicView;
    @ViewInject(R.id.negative_pic)
    private ImageView negativePicView;

    private ImageLoader mImageLoader = ImageLoader.getInstance();
    /**
     * Stays null until a load parses successfully. While it is null, submit treats both ID
     * pictures as missing on the server.
     */
    private BankAccountInfoBean bankAccountInfoBean;

    /**
     * The file the camera writes its photo to. selectImage sets it before launching the camera,
     * and onActivityResult reads it when CAMERA_WITH_DATA returns.
     */
    private static String mCapureFilenameString;
    /**
     * Cropped pictures picked in this session. Null or empty means no new picture for that side,
     * so nothing is uploaded for it.
     */
    private String frontFilePath, backFilePath;

    /**
     * Placeholders cover loading, an empty or null URI (for example a bean with no picture) and a
     * failed load. RGB_565 uses half the memory of ARGB_8888.
     */
    private DisplayImageOptions mOptions;
    /**
     * Set by onClick before selectImage runs. It decides which path and view the crop result
     * fills, so it must not change between the tap and the result.
     */
    private boolean isFront;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_account_info);
        // Must come after setContentView, or the @ViewInject fields stay null and the @OnClick
        // handler is not bound.
        ViewUtils.inject(this);
        initMiddleTitle("账户信息");
        // Must run before loadData, which reads mProgressBar. The bar starts GONE, so the first
        // load goes ahead.
        createProgressBar();
        mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.goodsdetail_image_bk)
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
                .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

        loadData();
    }

    /**
     * Does nothing when the bean is null, for example after a response without info, so the fields
     * keep their current text.
     */
    private void refreshUI() {
        if (bankAccountInfoBean != null) {
            cardNameView.setText(bankAccountInfoBean.card_name);
            cardNumberView.setText(bankAccountInfoBean.card_number);
            accountBankView.setText(bankAccountInfoBean.account_bank);
            alipayNumberView.setText(bankAccountInfoBean.alipay_number);
            mImageLoader.displayImage(bankAccountInfoBean.positive_id_pic, positivePicView, mOptions);
            mImageLoader.displayImage(bankAccountInfoBean.negative_id_pic, negativePicView, mOptions);
        }
    }

    private void loadData() {
        // A second call while a request is in flight is ignored, because the bar is then VISIBLE.
        if (mProgressBar.getVisibility() == View.GONE) {
            mProgressBar.setVisibility(View.VISIBLE);
            mAbHttpUtil.get("http://api.shop.example/ClientApi/dz/user.php?act=account_info&debug=true&api_version=1.0",
                    new AbStringHttpResponseListener() {
                        @Override
                        public void onSuccess(int statusCode, String content) {
                            try {
                                // A malformed body throws here and is only printed, so
                                // bankAccountInfoBean keeps its old value and the screen is not
                                // refreshed.
                                ResponseBean.BankAccountInfoResponse resInfo = new Gson().fromJson(content, ResponseBean.BankAccountInfoResponse.class);
                                bankAccountInfoBean = resInfo.info;
                                refreshUI();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Hidden both here and in onFinish, so the bar is also cleared when
                            // the request fails and onSuccess never runs.
                            mProgressBar.setVisibility(View.GONE);
                            super.onSuccess(statusCode, content);
                        }

                        @Override
                        public void onFinish() {
                            mProgressBar.setVisibility(View.GONE);
                            super.onFinish();
                        }
                    });
        }
    }

    /**
     * Checks run in order and stop at the first empty required field with a toast. The Alipay
     * number is optional and may be sent empty.
     */
    private void submit() {
        String cardName = cardNameView.getText().toString().trim();
        if (TextUtils.isEmpty(cardName)) {
            Util.showToast("请输入姓名");
            return;
        }

        String cardNumber = cardNumberView.getText().toString().trim();
        if (TextUtils.isEmpty(cardNumber)) {
            Util.showToast("请输入卡号");
            return;
        }
        String accountBank = accountBankView.getText().toString().trim();
        if (TextUtils.isEmpty(accountBank)) {
            Util.showToast("请输入开户银行");
            return;
        }
        String alipayNumber = alipayNumberView.getText().toString().trim();

        // A side is missing only if the server has no picture and none was picked. Example: the
        // bean has positive_id_pic and frontFilePath is null, so the check passes; the bean is
        // null and frontFilePath is null, so it stops here.
        if ((bankAccountInfoBean == null || TextUtils.isEmpty(bankAccountInfoBean.positive_id_pic)) && TextUtils.isEmpty(frontFilePath)) {
            Util.showToast("请上传身份证正面扫描件");
            return;
        }

        if ((bankAccountInfoBean == null || TextUtils.isEmpty(bankAccountInfoBean.negative_id_pic)) && TextUtils.isEmpty(backFilePath)) {
            Util.showToast("请上传身份证背面扫描件");
            return;
        }

        // Same busy guard as loadData, which blocks a double submit while the post is running.
        if (mProgressBar.getVisibility() == View.GONE) {
            mProgressBar.setVisibility(View.VISIBLE);

            try {
                AbRequestParams abRequestParams = new AbRequestParams();
                abRequestParams.put("card_name", cardName);
                abRequestParams.put("card_number", cardNumber);
                abRequestParams.put("account_bank", accountBank);
                abRequestParams.put("alipay_number", alipayNumber);
                // indexed, so that a back picture sent alone is not taken for the front
                ArrayList<File> frontFiles = new ArrayList<File>();
                if(!TextUtils.isEmpty(frontFilePath)){
                    frontFiles.add(new File(frontFilePath));
                }
                ArrayList<File> backFiles = new ArrayList<File>();
                if(!TextUtils.isEmpty(backFilePath)){
                    backFiles.add(new File(backFilePath));
                }
                // Both keys are always sent. A list stays empty when no new picture was picked for
                // that side.
                abRequestParams.put("image[0]", frontFiles, "image/jpeg");
                abRequestParams.put("image[1]", backFiles, "image/jpeg");

                mAbHttpUtil
                        .post("http://api.shop.example/ClientApi/dz/user.php?act=account_info_update&debug=true&api_version=1.0",
                                abRequestParams, new AbStringHttpResponseListener() {
                            @Override
                            public void onSuccess(int statusCode, String content) {
                                try {
                                    // On success the screen closes. Otherwise it stays open with
                                    // the entered data so the user can retry. Exceptions are
                                    // swallowed, and the bar is still hidden below.
                                    if (ResultUtil.isSuccess(content)) {
                                        Util.showToast("提交成功！");
                                        finish();
                                    } else {
                                        Util.showToast("提交失败！");
                                    }
                                } catch (Exception e) {
                                }
                                mProgressBar.setVisibility(View.GONE);
                                super.onSuccess(statusCode, content);
                            }

                            @Override
                            public void onFinish() {
                                mProgressBar.setVisibility(View.GONE);
                                super.onFinish();
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Offers camera, gallery or cancel. Both choices come back through onActivityResult with
     * different request codes.
     */
    private void selectImage() {
        Util.showBaseDialog(this, "选照片", null,
                null, "照相机拍照", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        try {
                            // The target file is created first so the camera writes its full-size
                            // photo there. Its path is kept for the crop step.
                            Uri fileUri = Util
                                    .getOutputImageFileUri(BankAccountInfoActivity.this);
                            mCapureFilenameString = fileUri.getPath();
                            Intent intent = new Intent(
                                    MediaStore.ACTION_IMAGE_CAPTURE);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                    fileUri);
                            startActivityForResult(
                                    intent,
                                    Constants.CAMERA_WITH_DATA);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                },

                "从照片库选择", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        // The gallery returns the picked picture as a content URI in the result
                        // intent's data.
                        Intent i = new Intent(
                                Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(
                                i,
                                Constants.PHOTO_PICKED_WITH_DATA);
                    }
                }, "取消", null).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, so the paths and pictures stay unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case Constants.PHOTO_PICKED_WITH_DATA:
                    // 照片
                    Uri selectedImage = data.getData();
                    Intent intent = new Intent(this, CropperActivity.class);
                    intent.putExtra("path",
                            Util.getRealPathFromURI(this, selectedImage));
                    startActivityForResult(intent,
                            Constants.CAMERA_CROP_DATA);
                    break;
                case Constants.CAMERA_WITH_DATA:
                    // 相机拍照
                    Intent imgCropperIntent = new Intent(this, CropperActivity.class);
                    // The camera result's intent is not used here. The path saved in selectImage
                    // identifies the photo.
                    imgCropperIntent.putExtra("path", mCapureFilenameString);
                    startActivityForResult(imgCropperIntent,
                            Constants.CAMERA_CROP_DATA);
                    break;
                case Constants.CAMERA_CROP_DATA:
                    // The cropped file comes back in the "path" extra. isFront still holds the
                    // value set by the tap that started the chain.
                    if (isFront) {
                        frontFilePath = data.getStringExtra("path");
                        mImageLoader.displayImage("file:///" + frontFilePath, positivePicView, mOptions);
                    } else {
                        backFilePath = data.getStringExtra("path");
                        mImageLoader.displayImage("file:///" + backFilePath, negativePicView, mOptions);
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    @OnClick({R.id.left_title, R.id.simple_pic, R.id.positive_pic, R.id.negative_pic, R.id.submit_btn})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_title:
                finish();
                break;
            case R.id.simple_pic:
                // Opens a sample ID-card picture from the app assets, passed as a one-item list.
                Intent intent = new Intent(this, ShowPhotoActivity.class);
                ArrayList<String> imgUrlList = new ArrayList<>();
                imgUrlList.add("assets://idcard_hint_large.png");
                intent.putExtra("list", imgUrlList);
                startActivity(intent);
                break;
            case R.id.positive_pic:
                isFront = true;
                selectImage();
                break;
            case R.id.negative_pic:
                isFront = false;
                selectImage();
                break;
            case R.id.submit_btn:
                submit();
                break;
            default:
                break;
        }
        // BaseActivity's onClick is empty, so this call adds nothing.
        super.onClick(v);
    }

}
