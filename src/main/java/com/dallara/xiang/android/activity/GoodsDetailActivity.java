/*
 * Shows one product's detail screen. On creation it takes the goods id from the "goods" intent
 * extra and starts three HTTP requests: the detail, related goods, and whether the goods is
 * collected. When the detail arrives it is kept in goods, which is shared by almost every handler.
 * The square image carousel is then built from the property at propertyIndex, and the text fields
 * are filled in. The bottom bar handles comments, favourites (login comes first, and the login
 * result resumes the collect) and sharing to WeChat, Weibo or email. Shares that are reported as
 * successful go to addShareCount, which raises the shown share count.
 */
package com.dallara.xiang.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbViewUtil;
import com.dallara.share.R;
import com.dallara.share.wxapi.WXEntryActivity;
import com.dallara.xiang.adatper.RelatedGoodsListAdapter;
import com.dallara.xiang.android.MyApplication;
import com.dallara.xiang.android.bean.AlbumsBean;
import com.dallara.xiang.android.bean.CategoryGoodsBean;
import com.dallara.xiang.android.bean.GoodsDetailBean;
import com.dallara.xiang.android.bean.GoodsPropertyBean;
import com.dallara.xiang.android.bean.RelatedGoodsBean;
import com.dallara.xiang.android.bean.ResponseBean;
import com.dallara.xiang.android.util.ProgressDialogUtils;
import com.dallara.xiang.android.util.ResultUtil;
import com.dallara.xiang.android.util.Util;
import com.dallara.xiang.android.view.MyGridView;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Acts as its own page-change listener, which moves the dot indicator, and as the click listener
 * for the ids bound by the OnClick annotation.
 */
public class GoodsDetailActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener {

	private ViewPager mPager;

	private View mProgressbar;

	/**
	 * Stays null until a detail response with a non-null info arrives. Handlers that read it
	 * before then throw, and the surrounding try blocks catch this.
	 */
	private GoodsDetailBean goods;

	protected ImageLoader imageLoader = ImageLoader.getInstance();

	private TextView currencyPriceView, priceView,
			brokeragePriceView, briefView,
			descView, englishNameView, goodsNameView;

	@ViewInject(R.id.goods_detail_remark_text)
	private TextView remarkTextView;

	@ViewInject(R.id.goods_detail_share_text)
	private TextView shareTextView;

	@ViewInject(R.id.goods_detail_favorite_text)
	private TextView favoriteTextView;

	@ViewInject(R.id.goods_detail_model_desc)
	private TextView modelDescView;

	@ViewInject(R.id.model_description_label)
	private TextView modelDescLabelView;

	@ViewInject(R.id.goods_description_label)
	private TextView goodsDescLabelView;

	@ViewInject(R.id.goods_detail_content)
	private View contentView;

	@ViewInject(R.id.goods_detail_bottom)
	private View bottomView;

	@ViewInject(R.id.goods_detail_remark_img)
	private View remarkImgView;

	@ViewInject(R.id.goods_detail_favorite_img)
	private View favoriteImgView;

	@ViewInject(R.id.goods_detail_share_img)
	private View shareImgView;

	private MyAdapter mAdapter;

	/**
	 * One slot per album image of the current property, filled lazily by MyAdapter. A pager
	 * position maps to slot position % length.
	 */
	private ImageView[] mImageViews;

	/**
	 * Dot indicator views, one per album image, in album order.
	 */
	private ArrayList<ImageView> pointList = new ArrayList<ImageView>();

	private LinearLayout pointLayout;

	/**
	 * When true, the next instantiateItem removes every child of the pager and resets the flag.
	 */
	private boolean needClear = false;

	/**
	 * Set from the screen width in initViewPager and used for both width and height, so the
	 * carousel is square. It must be set before MyAdapter's constructor reads it.
	 */
	private int viewPagerWidth;

	private GoodsPropertyBean propertyBean;

	/**
	 * Index into goods.properties. At its default of 0, the first property's albums are shown.
	 */
	private int propertyIndex;

	private int albumsSize;

	private String spec = "";

	private DisplayImageOptions options, avatarOptions;

	/**
	 * Share channel of the last share: 1 for a WeChat friend, 2 for the WeChat timeline, 3 for
	 * Weibo. It is passed to addShareCount as target_type.
	 */
	private int targetType;

	@ViewInject(R.id.edit_layout)
	private LinearLayout editLayoutView;
	@ViewInject(R.id.goods_edit_avatar)
	private ImageView editAvatarView;
	@ViewInject(R.id.goods_edit_name)
	private TextView editNameView;

	@ViewInject(R.id.relatedGridView)
	private MyGridView relatedGridView;

	private RelatedGoodsListAdapter relatedListAdapter;

	@ViewInject(R.id.goods_add2collect)
	private View add2CollectBtn;

	private IWeiboShareAPI mWeiboShareAPI = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_detail);
		// Injection must follow setContentView, because the annotated views are looked up in the
		// inflated layout.
		ViewUtils.inject(this);
		initMiddleTitle("商品详情");
		mProgressbar = ProgressDialogUtils.createActivityIndicator(this);

		// Only goods_id of this bean is used. The related-goods click handler builds the same kind
		// of bean with just that field set.
		CategoryGoodsBean goodsBean = (CategoryGoodsBean) getIntent()
				.getSerializableExtra("goods");
		// Carousel image options. RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888,
		// which halves the memory each cached image uses.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.shape_white_bg)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		// 用户头像
		avatarOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_avatar)
				.showImageForEmptyUri(R.drawable.default_avatar)
				.showImageOnFail(R.drawable.default_avatar).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		// The views must be found before the requests start, since their callbacks write into
		// these fields.
		findView();
		loadDetailInfo(goodsBean.goods_id);
		isGoodsCollected(goodsBean.goods_id);

		// shareToWx and sendWxShare both use mWeixinAPI, so it must be registered here before any
		// share.
		mWeixinAPI = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
		mWeixinAPI.registerApp("YOUR_WX_APP_ID");
		
		int screenWidth = MyApplication.getScreenWidth(this);
		// Three columns share the screen width minus 40dp. For example, at 1080px wide and density
		// 3, (1080 - 120) / 3 = 320px per item.
		int gridViewItemWidth = (screenWidth - Util.dip2px(
				getApplicationContext(), 40)) / 3;
		relatedListAdapter = new RelatedGoodsListAdapter(this,
				gridViewItemWidth);
		relatedGridView.setAdapter(relatedListAdapter);
		relatedGridView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Opens a new instance of this screen for the tapped related goods. An
						// out-of-range position is swallowed by the catch.
						try {
							RelatedGoodsBean bean = relatedListAdapter
									.getList().get(position);
							Intent intent = new Intent(GoodsDetailActivity.this,
									GoodsDetailActivity.class);
							CategoryGoodsBean categoryGoodsBean = new CategoryGoodsBean();
							categoryGoodsBean.goods_id = bean.goods_id;
							intent.putExtra("goods", categoryGoodsBean);
							startActivity(intent);
						} catch (Exception e) {
						}
					}
				});
		
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
        mWeiboShareAPI.registerApp();
	}

	@Override
	protected void onResume() {
		// WXEntryActivity.shareIsSuccess is a static flag. addShareCount clears it only when the
		// server reports success, so a failed report is sent again on the next resume.
		if (WXEntryActivity.shareIsSuccess && goods != null) { // 微信分享成功
			addShareCount(goods.goods_id, 1, targetType);
		}
		super.onResume();
	}

	/**
	 * 实例化控件
	 */
	private void findView() {

		englishNameView = (TextView) findViewById(R.id.goods_detail_english_name);
		goodsNameView = (TextView) findViewById(R.id.goods_detail_goods_name);

		brokeragePriceView = (TextView) findViewById(R.id.goods_detail_brokerage);
		currencyPriceView = (TextView) findViewById(R.id.goods_detail_currency_price);
		priceView = (TextView) findViewById(R.id.goods_detail_price);
		mPager = (ViewPager) findViewById(R.id.viewpager);

		pointLayout = (LinearLayout) findViewById(R.id.point_layout);
		descView = (TextView) findViewById(R.id.goods_detail_desc);
		briefView = (TextView) findViewById(R.id.goods_detail_brief);
	}

	/**
	 * 初始化轮播图
	 */
	private void initViewPager() {
		viewPagerWidth = MyApplication.screenWidth;
		mPager.getLayoutParams().width = viewPagerWidth;
		mPager.getLayoutParams().height = viewPagerWidth;
		// The adapter is built after viewPagerWidth is set. initPoint runs before setAdapter
		// because getCount reads mImageViews, which initPoint creates.
		mAdapter = new MyAdapter();
		initPoint();
		mPager.setAdapter(mAdapter);
		mPager.setOnPageChangeListener(this);
		mPager.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Tapping the pager opens the full-screen viewer with every album URL of the
				// current property and the pager's current item.
				Intent intent = new Intent(GoodsDetailActivity.this,
						ShowPhotoActivity.class);
				ArrayList<String> list = new ArrayList<String>();
				for (AlbumsBean bean : propertyBean.albums) {
					list.add(bean.img_url);
				}
				intent.putExtra("list", list);
				intent.putExtra("position", mPager.getCurrentItem());
				startActivity(intent);
			}
		});
	}

	/**
	 * 初始化底部的圆点
	 */
	private void initPoint() {
		// Replaces propertyBean and rebuilds the dots and the mImageViews array to match its
		// albums. An empty properties list throws here, and loadDetailInfo's try catches it.
		propertyBean = goods.properties.get(propertyIndex);
		pointList.clear();
		albumsSize = propertyBean.albums.size();
		mImageViews = new ImageView[albumsSize];
		// Each dot is 8dp square. The margins of 5 below are raw pixels, not dp.
		int pointWidth = (int) AbViewUtil.dip2px(getApplicationContext(), 8);
		pointLayout.removeAllViews();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				new ViewGroup.LayoutParams(pointWidth, pointWidth));

		params.leftMargin = 5;
		params.rightMargin = 5;
		for (int i = 0; i < albumsSize; i++) {
			ImageView image = new ImageView(this);
			// Only the first dot is drawn focused, because pointList is empty only on the first
			// pass of the loop.
			if (pointList.size() == 0) {
				image.setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				image.setBackgroundResource(R.drawable.page_indicator_unfocused);
			}
			pointList.add(image);
			pointLayout.addView(image, params);
		}
	}

	/**
	 * Fills the text and counter views from goods, so goods must already be non-null.
	 */
	private void initData() {
		englishNameView.setText(goods.goods_english_name);
		goodsNameView.setText(goods.goods_name);
		// Promoted goods (is_promote == 1) show rank_price. All others show currency_price.
		if (goods.is_promote == 1) {
			priceView.setText(goods.rank_price);
		} else {
			priceView.setText(goods.currency_price);
		}
		brokeragePriceView.setText(String.format("佣金：%s", goods.goods_brokerage));
		currencyPriceView.setText(String.format("商品原价：%s，已为您节省%s",
				goods.currency_price, goods.saving));
		briefView.setText(goods.goods_brief);
		// Each description label and text is made visible only when its text is non-empty.
		// Otherwise they keep their layout visibility.
		if (!TextUtils.isEmpty(goods.model_description)) {
			modelDescLabelView.setVisibility(View.VISIBLE);
			modelDescView.setVisibility(View.VISIBLE);
			modelDescView.setText(goods.model_description);
		}
		if (!TextUtils.isEmpty(goods.goods_information)) {
			goodsDescLabelView.setVisibility(View.VISIBLE);
			descView.setVisibility(View.VISIBLE);
			descView.setText(goods.goods_information);
		}

		favoriteImgView
				.setBackgroundResource(goods.supported == 1 ? R.drawable.topic_favorited
						: R.drawable.topic_favorite);
		remarkTextView.setText(String.valueOf(goods.comment_count));
		remarkImgView
				.setBackgroundResource(goods.commented > 0 ? R.drawable.topic_remarked
						: R.drawable.topic_remark);
		favoriteTextView.setText(String.valueOf(goods.support_count));
		shareTextView.setText(String.valueOf(goods.share_count));
		// shared is parsed through Util.parseInt, so any value above 0 shows the shared icon.
		shareImgView
				.setBackgroundResource(Util.parseInt(goods.shared) > 0 ? R.drawable.topic_shared
						: R.drawable.topic_share);

		// 编辑信息
		imageLoader.displayImage(goods.edit_avatar, editAvatarView,
				avatarOptions);

		editNameView.setText(goods.edit_name);
		ViewTreeObserver vto = briefView.getViewTreeObserver();
		// The listener is never removed, so on every layout pass the editor block is resized to
		// briefView's height plus 40dp. For example, a 300px brief at density 2 gives 380px.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				editLayoutView.getLayoutParams().height = briefView
						.getHeight()
						+ Util.dip2px(getApplicationContext(), 40);
				editLayoutView.postInvalidate();
			}
		});

	}

	/**
	 * 检查是否是收藏过的商品
	 * 
	 * @param goods_id
	 */
	private void isGoodsCollected(String goods_id) {
		// Reads info.collected from the reply only when result is "success". Any other reply or a
		// parse error leaves the collect button as the layout draws it.
		String url = String
				.format("http://api.shop.example/ClientApi/dz/user.php?api_version=1.0&act=is_goods_collected&goods_id=%s&user_id=%s&debug=true",
						goods_id, MyApplication.getLoginUserId());
		mAbHttpUtil.get(url, new AbStringHttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject jsonObject = new JSONObject(content);
					if (TextUtils.equals(jsonObject.getString("result"),
							"success")) {
						int flag = jsonObject.getJSONObject("info").getInt(
								"collected");
						setCollectBtnStatus(flag);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				super.onSuccess(statusCode, content);
			}
		});
	}

	/**
	 * 设置收藏按钮状态
	 * 
	 * @param flag
	 */
	private void setCollectBtnStatus(int flag) {
		add2CollectBtn
				.setBackgroundResource(flag == 1 ? R.drawable.collect
						: R.drawable.uncollect);
		// The flag is also kept as the button's tag.
		add2CollectBtn.setTag(flag);
	}

	private void loadDetailInfo(String goods_id) {
		// The progress view doubles as a busy marker: doCollect does nothing while it is visible.
		mProgressbar.setVisibility(View.VISIBLE);
		contentView.setVisibility(View.GONE);
		String url = String
				.format("http://api.shop.example/ClientApi/dz/goods.php?act=goods_detail&debug=true&api_version=1.0&goods_id=%s",
						goods_id);
		// The detail and related-goods requests are independent, and their callbacks may arrive in
		// either order.
		mAbHttpUtil.get(url, new AbStringHttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				try {
					ResponseBean.GoodsDetailResponse response = new Gson().fromJson(content,
							ResponseBean.GoodsDetailResponse.class);
					// A null info leaves goods as it was. On a first load it is still null, so
					// initViewPager throws, the catch runs, and the content stays hidden.
					if (response.info != null) {
						goods = response.info;
					}
					// The carousel is built first, then the text. Both read goods and only run
					// once it is set.
					initViewPager();
					initData();
					contentView.setVisibility(View.VISIBLE);
					bottomView.setVisibility(View.VISIBLE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFinish() {
				// Hides the progress view whether the request succeeded or failed.
				mProgressbar.setVisibility(View.GONE);
				super.onFinish();
			}
		});

		// 加载相关推荐
		url = String
				.format("http://api.shop.example/ClientApi/dz/goods.php?act=related_goods&debug=true&api_version=1.0&goods_id=%s",
						goods_id);
		mAbHttpUtil.get(url, new AbStringHttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				try {
					ResponseBean.RelatedGoodsResponse response = new Gson().fromJson(
							content, ResponseBean.RelatedGoodsResponse.class);
					// The related grid keeps its earlier list when the reply has no info.
					if (response.info != null) {
						relatedListAdapter.setList(response.info);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}

	/**
	 * 图片轮播适配器
	 * 
	 * @ClassName: MyAdapter
	 */
	public class MyAdapter extends PagerAdapter {
		
		private ViewPager.LayoutParams layoutParams = new ViewPager.LayoutParams();
		
		public MyAdapter(){
			layoutParams.height = viewPagerWidth;
			layoutParams.width = viewPagerWidth;
		}

		@Override
		public int getCount() {
			// With more than one image the count is Integer.MAX_VALUE, so the pager appears to
			// loop without end and positions are folded by modulo. With zero or one image it
			// returns the real length.
			return (mImageViews.length > 1) ? Integer.MAX_VALUE
					: mImageViews.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			// Views are detached and their slots cleared only when there are more than 3 images.
			// With fewer, the slot views stay in place.
			if (mImageViews.length > 3) {
				int newPosition = position % mImageViews.length;
				((ViewPager) container).removeView(mImageViews[newPosition]);
				mImageViews[newPosition] = null;
			}
		}

		@Override
		public Object instantiateItem(View container, int position) {
			if (needClear) {
				((ViewPager) container).removeAllViews();
				needClear = false;
			}
			// For example, with 5 images, position 12 maps to slot 2, and so to the third album
			// image.
			int newPosition = position % mImageViews.length;
			try {
				ImageView imageView = mImageViews[newPosition];
				// A slot's ImageView is created once and reused for every position that maps to
				// it.
				if (imageView == null) {
					imageView = new ImageView(GoodsDetailActivity.this);
					imageView.setLayoutParams(layoutParams);
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					mImageViews[newPosition] = imageView;
				}
				imageLoader.displayImage(
						propertyBean.albums.get(newPosition).img_url, imageView,
						options);

				((ViewPager) container).addView(imageView, 0);
			} catch (Exception e) {
			}
			// Returns the slot view itself, which isViewFromObject matches by identity.
			return mImageViews[newPosition];
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager re-instantiate every page whenever the adapter reports
			// a data change.
			return POSITION_NONE;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Folds the looping pager position onto a dot index. The size check avoids a division by
		// zero when there are no albums.
		if (pointList.size() > 0) {
			setImageBackground(position % pointList.size());
		}
	}

	/**
	 * 设置选中的tip的背景
	 * 
	 * @param selectItems
	 */
	private void setImageBackground(int selectItems) {
		for (int i = 0; i < pointList.size(); i++) {
			if (i == selectItems) {
				pointList.get(i).setBackgroundResource(
						R.drawable.page_indicator_focused);
			} else {
				pointList.get(i).setBackgroundResource(
						R.drawable.page_indicator_unfocused);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results with RESULT_OK are handled. Cancelled results fall through to the
		// superclass.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// Result from GoodsRemarkActivity, which returns the new comment count in "count".
			case 0: // 评论
				try {
					// 取得从其他Activity返回的数据
					int count = data.getIntExtra("count", 0);
					remarkTextView.setText(String.valueOf(count));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Result from UnLoginActivity started by the favourite button, so a completed login
			// carries on with the collect.
			case 1: // 登录
				try {
					doCollect();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Result from WeiboActivity, which reports the share outcome in "isSuccess".
			case 1000: // 分享到新浪微博
				try {
					boolean isSuccess = data.getBooleanExtra("isSuccess",
							false);
					if (isSuccess) {
						addShareCount(goods.goods_id, 1, targetType);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * ViewUtils.inject binds these ids to this method. A click on any other id does nothing.
	 */
	@OnClick({ R.id.left_title, R.id.goods_detail_remark_layout,
			R.id.goods_detail_favorite_layout, R.id.goods_detail_share_layout,
			R.id.goods_add2collect })
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.left_title:
			finish();
			break;
		case R.id.goods_detail_remark_layout:
			// Comments need a logged-in user. Otherwise the login screen opens without a result,
			// so no comment screen follows the login.
			if (MyApplication.getUserInfo() != null) {
				intent = new Intent(this, GoodsRemarkActivity.class);
				intent.putExtra("goods_id", goods.goods_id);
				startActivityForResult(intent, 0);
			} else {
				startActivity(new Intent(this, UnLoginActivity.class));
			}
			break;
		case R.id.goods_add2collect:
		// Both the collect button and the favourite layout toggle the favourite. A guest is sent
		// to login with request code 1 so onActivityResult can resume.
		case R.id.goods_detail_favorite_layout:// 收藏
			if (MyApplication.getUserInfo() != null) {
				doCollect();
			} else {
				intent = new Intent(this, UnLoginActivity.class);
				startActivityForResult(intent, 1);
			}
			break;
		case R.id.goods_detail_share_layout: // 分享
			final RelativeLayout dialogView = (RelativeLayout) getLayoutInflater()
					.inflate(R.layout.dialog_share, null);
			final Dialog dialog = new AlertDialog.Builder(this).create();
			dialog.show();
			// The custom layout is set after show(), so it replaces the content the AlertDialog
			// sets up when shown.
			dialog.getWindow().setContentView(dialogView);
			View.OnClickListener onClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						switch (v.getId()) {
						case R.id.close:
							dialog.dismiss();
							break;
						case R.id.share_weixin_timeline:
							// 微信朋友圈
							shareToWx(SendMessageToWX.Req.WXSceneTimeline);
							// For WeChat, targetType is only recorded here. The count is reported
							// in onResume once WXEntryActivity flags success.
							targetType = 2;
							dialog.dismiss();
							break;
						case R.id.share_weixin:
							// 发送给好友
							shareToWx(SendMessageToWX.Req.WXSceneSession);
							targetType = 1;
							dialog.dismiss();
							break;
						case R.id.share_weibo: // 新浪微博
							// Weibo sharing goes through WeiboActivity only when the client is
							// installed and supports the SDK. Otherwise a toast explains why.
							if(!mWeiboShareAPI.isWeiboAppInstalled()){
								Util.showToast("请安装微博客户端");								
							} else if (!mWeiboShareAPI.isWeiboAppSupportAPI()) {
								Util.showToast("微博客户端不支持SDK分享或微博客户端未安装或微博客户端是非官方版本。");								
							} else {
								Intent intent = new Intent(GoodsDetailActivity.this, WeiboActivity.class);
								intent.putExtra("title", goods.goods_name);
								intent.putExtra("text", String.format("我看到了一款产品《%s %s》，推荐给你们。%s",
										goods.goods_english_name, goods.goods_name,
										goods.share_url));
								intent.putExtra("thumb", goods.goods_thumb);
								// Request code 1000 sends the share result back to
								// onActivityResult, which reports it with targetType 3.
								startActivityForResult(intent, 1000);	
								targetType = 3;
								dialog.dismiss();
							}
							break;
						case R.id.share_email:
							try {
								Uri uri = Uri.parse("mailto:");
								Intent intent = new Intent(Intent.ACTION_SENDTO,
										uri);
								intent.putExtra(Intent.EXTRA_SUBJECT,
										getString(com.ab.R.string.app_name));
								intent.putExtra(Intent.EXTRA_TEXT,
										goods.goods_desc);
								startActivity(intent);
							} catch (Exception e) {
								Util.showToast("无法打开邮箱！");
							}
							break;
						default:
							break;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			// Only these four buttons get the listener.
			dialogView.findViewById(R.id.share_weixin_timeline).setOnClickListener(
					onClickListener);
			dialogView.findViewById(R.id.share_weibo).setOnClickListener(
					onClickListener);
			dialogView.findViewById(R.id.share_weixin).setOnClickListener(
					onClickListener);
			dialogView.findViewById(R.id.close).setOnClickListener(onClickListener);
			dialog.show();
			break;
		default:
			break;
		}
	}

	/**
	 * 异步加载分享的图片
	 * 
	 * @param scene
	 */
	private void shareToWx(final int scene) {
		try {
			// The thumbnail is first sought in the image loader's memory cache, matching any key
			// that contains the thumb URL. Otherwise it is downloaded on a worker thread. Either
			// way it is scaled to 120x120 before it is sent.
			if (mWeixinAPI.isWXAppInstalled()) {
				Bitmap bmp = null;
				for (String key : ImageLoader.getInstance().getMemoryCache()
						.keys()) {
					if (key.contains(goods.goods_thumb)) {
						bmp = ImageLoader.getInstance().getMemoryCache().get(key);
						break;
					}
				}
				// A Handler built without a Looper binds to the calling thread, here the UI
				// thread, so the share request is sent from the main thread after the download.
				final Handler handler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						byte[] thumpBmp = msg.getData()
								.getByteArray("thumpBmp");
						sendWxShare(scene, thumpBmp);
						super.handleMessage(msg);
					}
				};
				if (bmp == null) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								// Runs on a worker thread because opening the URL is network I/O.
								InputStream in = new URL(goods.goods_thumb)
										.openStream();
								Bitmap bmp = BitmapFactory.decodeStream(in);
								in.close();
								Bitmap thumpBmp = Bitmap.createScaledBitmap(bmp,
										120, 120, true);
								// The full-size bitmap is recycled once the 120x120 copy exists.
								bmp.recycle();
								Message msg = handler.obtainMessage();
								Bundle data = msg.getData();
								data.putByteArray("thumpBmp",
										Util.bmpToByteArray(thumpBmp, true));
								msg.sendToTarget();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}).start();
				} else{
					Bitmap thumpBmp = Bitmap.createScaledBitmap(bmp,
							120, 120, true);
					sendWxShare(scene, Util.bmpToByteArray(thumpBmp, true));
				}
			} else {
				// Without WeChat installed, a toast is shown instead and nothing is sent.
				Util.showToast("请安装微信后再分享！");
			}
		} catch (Exception e) {
			Util.showToast("分享失败！" + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * 收藏
	 */
	private void doCollect() {
		// Does nothing while the progress view is visible, which covers both the initial detail
		// load and an earlier collect request still in flight.
		if (mProgressbar.getVisibility() == View.GONE) {
			// 开始收藏
			final int flag = goods.supported;
			String url = String
					.format(flag == 0 ? "http://api.shop.example/ClientApi/dz/user.php?api_version=1.0&act=add_collection&id=%s&user_id=%s&debug=true"
							: "http://api.shop.example/ClientApi/dz/user.php?api_version=1.0&act=delete_one_collection&goods_id=%s&user_id=%s&debug=true", 
							goods.goods_id, MyApplication.getLoginUserId());
			mAbHttpUtil.get(url, new AbStringHttpResponseListener() {

				@Override
				public void onSuccess(int statusCode, String content) {
					// On success the local state is flipped. For example, with support_count 7 and
					// flag 0, the count becomes 8 and supported becomes 1.
					if (ResultUtil.isSuccess(content)) {
						if (flag == 1) {
							goods.support_count--;
							goods.supported = 0;
							favoriteImgView
									.setBackgroundResource(R.drawable.topic_favorite);
						} else {
							goods.support_count++;
							favoriteImgView
									.setBackgroundResource(R.drawable.topic_favorited);
							goods.supported = 1;
						}
						favoriteTextView.setText(String
								.valueOf(goods.support_count));
					}
					super.onSuccess(statusCode, content);
				}

				@Override
				public void onStart() {
					mProgressbar.setVisibility(View.VISIBLE);
					super.onStart();
				}

				@Override
				public void onFinish() {
					mProgressbar.setVisibility(View.GONE);
					super.onFinish();
				}
			});
		}
	}

	private String buildTransaction(final String type) {
		// Appends the current milliseconds to the type, giving each request a distinct transaction
		// id.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * 分享到微信
	 * 
	 * @param scene
	 * @param thumbBmp
	 */
	private void sendWxShare(int scene, byte[] thumbBmp) {
		WXWebpageObject webpage = new WXWebpageObject();
		// The page link, title and description come from goods. The thumbnail bytes come from
		// shareToWx.
		webpage.webpageUrl = goods.share_url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = String.format("%s %s", goods.goods_english_name,
				goods.goods_name);
		msg.description = goods.description;
		msg.thumbData = thumbBmp;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("imgtopicappdata");
		req.message = msg;
		req.scene = scene;
		mWeixinAPI.sendReq(req);
	}

	/**
	 * 添加分享次数
	 * 
	 * @param id
	 * @param type
	 * @param target_type
	 */
	private void addShareCount(String id, int type, int target_type) {
		// Every caller passes type 1. target_type carries the channel from targetType.
		String url = String
				.format("http://api.shop.example/ClientApi/dz/user.php?act=dz_share&debug=true&api_version=1.0&id=%s&type=%s&target_type=%s",
						id, type, target_type);
		mAbHttpUtil.get(url, new AbStringHttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					// On success the static WeChat flag is cleared, and the shown count is parsed
					// and incremented, so "12" becomes "13". A failure shows the server's message
					// instead.
					if (ResultUtil.isSuccess(content)) {
						// 重置是否分享成功的标志
						WXEntryActivity.shareIsSuccess = false;
						shareTextView.setText(String.valueOf(Util.parseInt(shareTextView.getText()
								.toString()) + 1));
					} else {
						Util.showToast(ResultUtil.getResultMsg(content));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				super.onSuccess(statusCode, content);
			}
		});
	}
}
