/*
 * Shows the detail screen for one topic. onCreate reads the TopicBean passed under the "bean"
 * extra and fills a list header with its image and title. loadData then fetches the full
 * TopicDetailBean and fills the header, the list and the bottom-bar counters. The bottom bar opens
 * comments, toggles a like through setFavorite, and shares to WeChat or Weibo through a dialog;
 * every successful share path ends in addShareCount. Two public static flags record whether this
 * screen is alive and whether it is paused.
 */
package com.dallara.xiang.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.AbStringHttpResponseListener;
import com.dallara.share.R;
import com.dallara.share.wxapi.WXEntryActivity;
import com.dallara.xiang.adatper.TopicDetailListAdatper;
import com.dallara.xiang.android.MyApplication;
import com.dallara.xiang.android.bean.ResponseBean;
import com.dallara.xiang.android.bean.TopicBean;
import com.dallara.xiang.android.bean.TopicDetailBean;
import com.dallara.xiang.android.util.ResultUtil;
import com.dallara.xiang.android.util.Util;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.constant.WBConstants;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class TopicDetailActivity extends BaseActivity implements IWeiboHandler.Response{
	protected ImageLoader imageLoader = ImageLoader.getInstance();    
    /**
     * Cached header image height; 0 means it has not been computed yet (see getDefaultHeight).
     */
    private int defaultHeight;
    /**
     * Built once in initHead and reused for the header image.
     */
    private RelativeLayout.LayoutParams layoutParams;
    private DisplayImageOptions options;
    private TopicDetailListAdatper mAdatper;
    @ViewInject(R.id.mListView)
    private ListView mListView;
    @ViewInject(R.id.topic_img)
    private ImageView headImg;
    @ViewInject(R.id.topic_title)
    private TextView headTitle;
    @ViewInject(R.id.topic_detail_author)
    private TextView headAuthor;
    @ViewInject(R.id.topic_detail_add_time)
    private TextView headAddTime;
    @ViewInject(R.id.topic_detail_bottom)
    private View bottomView;
    @ViewInject(R.id.topic_detail_remark_img)
    private View remarkImgView;
    @ViewInject(R.id.topic_detail_favorite_img)
    private View favoriteImgView;
    @ViewInject(R.id.topic_detail_share_img)
    private View shareImgView;
    @ViewInject(R.id.topic_detail_remark_text)
    private TextView remarkTextView;
    @ViewInject(R.id.topic_detail_favorite_text)
    private TextView favoriteTextView;
    @ViewInject(R.id.topic_detail_share_text)
    private TextView shareTextView;	
    protected IWXAPI iwxapi;
    /**
     * Summary bean from the launching intent; initHead and loadData both read it, so it must be
     * set first.
     */
    private TopicBean topicBean;
    /**
     * Set by onRestart so that the next loadData response keeps the adapter's current list;
     * loadData clears it again.
     */
    private boolean isRefresh;
    /**
     * Stays null until the first successful loadData response and is replaced by each later one.
     */
    private TopicDetailBean topicDetailBean;
    /**
     * Share target chosen in the dialog (1 WeChat session, 2 WeChat timeline, 3 Weibo), sent later
     * as target_type by addShareCount.
     */
    private int targetType;
    private IWeiboShareAPI mWeiboShareAPI = null;
    
    public static boolean showGifView = false;
    public static boolean pauseGifView = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.activity_topic_detail);
    	// Binds the @ViewInject fields found in the activity layout; the header fields are bound
    	// separately in initHead after the header is inflated.
    	ViewUtils.inject(this);
    	createProgressBar();
    	topicBean = (TopicBean) getIntent().getSerializableExtra("bean");
    	initMiddleTitle("详情");
    	mAdatper = new TopicDetailListAdatper(this);
    	// The header is added before setAdapter, because older ListView versions reject
    	// addHeaderView once an adapter is set.
    	initHead();
    	mListView.setAdapter(mAdatper);
    	loadData();
    	
    	iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
    	iwxapi.registerApp("YOUR_WX_APP_ID");
    	
    	mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
    	mWeiboShareAPI.registerApp();
    	// If this activity was launched by the Weibo client returning a result, this delivers it
    	// to onResponse.
    	mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
    	
    	showGifView = true;
    }
    
    @Override
    protected void onDestroy() {
    	showGifView = false;
    	super.onDestroy();
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
    	super.onNewIntent(intent);
    	// Weibo results also arrive here as a new intent while the activity is already running.
    	mWeiboShareAPI.handleWeiboResponse(intent, this); 
    }
    
    @Override
    protected void onPause() {
    	pauseGifView = true;
    	super.onPause();
    };
    
    @Override
    protected void onResume() {
    	pauseGifView = false;
        // The WeChat flag is static; addShareCount clears it only when the server accepts the
        // count, so a failed report is retried on the next resume.
        if (WXEntryActivity.shareIsSuccess && topicDetailBean != null) {
        	addShareCount(topicDetailBean.topic_id,2,targetType);
        }
        super.onResume();
    };
    
    @Override
    protected void onRestart() {
    	// Returning from another screen (for example the comment screen) reloads counters and
    	// header without replacing the adapter's list.
    	isRefresh = true;
    	loadData();
    	super.onRestart();
    };
    
    private void initHead(){
    	try {
			View headView = getLayoutInflater().inflate(R.layout.header_topic_detail, null);
			// Share and bottom sections of the shared header layout are hidden on this screen.
			headView.findViewById(R.id.topic_share).setVisibility(View.GONE);
			headView.findViewById(R.id.bottom_layout).setVisibility(View.GONE);
			
			// Injects header views (headImg, headTitle, headAuthor, headAddTime) into this
			// activity's fields.
			ViewUtils.inject(this,headView);
			mListView.addHeaderView(headView);
			
			options = new DisplayImageOptions.Builder()
        	.showImageOnLoading(R.drawable.shape_white_bg)
        	.showImageForEmptyUri(R.drawable.ic_empty) 
        	.showImageOnFail(R.drawable.ic_error)
        	.cacheInMemory(true)                    
        	.cacheOnDisk(true)                      
        	.bitmapConfig(Bitmap.Config.RGB_565)       
        	.build();
    		
			if (layoutParams == null) {
    			// The header image spans the screen width at 5/9 of it in height, for example 1080
    			// wide gives 600 tall.
    			layoutParams = new RelativeLayout.LayoutParams(MyApplication.screenWidth, getDefaultHeight());
	    	}
    		headImg.setLayoutParams(layoutParams);
	    	
    		// Summary image and title are shown at once, before the detail request returns.
    		imageLoader.displayImage(topicBean.topic_img, headImg, options);
    		
    		headTitle.setText(topicBean.title);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Only request code 1000, the WeiboActivity launch, is handled; the comment screen's
    	// request code 0 falls through.
    	if (resultCode == Activity.RESULT_OK) {
    		switch (requestCode) {
				case 1000:
					try {
						if (data.getBooleanExtra("isSuccess", false)) {
							// Reads the id from topicBean, which is set from the start, rather
							// than from the loaded detail.
							addShareCount(topicBean.topic_id,2,targetType);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
			}
    	}
    	super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    @OnClick({R.id.left_title,R.id.topic_detail_remark_layout,R.id.topic_detail_favorite_layout,R.id.topic_detail_share_layout})
    public void onClick(View v) {
    	switch (v.getId()) {
			case R.id.left_title:
				finish();
				break;
			case R.id.topic_detail_remark_layout:
				Intent intent = new Intent(this,TopicRemarkActivity.class);
				intent.putExtra("topic_id", topicDetailBean.topic_id);
				startActivityForResult(intent, 0);
				break;
			case R.id.topic_detail_favorite_layout:
				// The progress bar doubles as a busy flag: no like request is sent while it is
				// visible, which also blocks likes while loadData runs.
				if (mProgressBar.getVisibility() == View.GONE) {
					setFavorite();
				}
				break;
			case R.id.topic_detail_share_layout:
				final RelativeLayout layout = (RelativeLayout) getLayoutInflater().inflate(R.layout.dialog_share, null);
				final Dialog dialog = new AlertDialog.Builder(this).create();
				dialog.show();
				// The dialog's content is swapped for the share layout after show(), replacing the
				// default AlertDialog body.
				dialog.getWindow().setContentView(layout);
				
				// One listener serves all four dialog buttons and dispatches on the view id;
				// targetType is set before sharing so the later count report carries it.
				View.OnClickListener onClickListener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							switch (v.getId()) {
							case R.id.share_weixin:
								//微信好友
								targetType = 1;
								shareToWx(SendMessageToWX.Req.WXSceneSession);
								dialog.dismiss();
								break;
							case R.id.share_weixin_timeline:
								//微信朋友圈
								targetType = 2;
								shareToWx(SendMessageToWX.Req.WXSceneTimeline);
								dialog.dismiss();
								break;
							case R.id.share_weibo:
								//微博
								targetType = 3;
								
								// This break leaves the switch with the dialog still open.
								if (!mWeiboShareAPI.isWeiboAppInstalled()) {
				            		Util.showToast("请安装微博客户端");
				            		break;
				            	}
				            	
				            	boolean isWeiboAppSupportAPI = mWeiboShareAPI.isWeiboAppSupportAPI();  
				                if (isWeiboAppSupportAPI) {
				                	Intent intent = new Intent(TopicDetailActivity.this, WeiboActivity.class);
				                	intent.putExtra("thumb", topicBean.topic_img);
						    		intent.putExtra("text", String.format("%s %s", topicBean.title,topicBean.share_url));
						    		intent.putExtra("title", topicBean.title);
						    		// Request code 1000 matches the case handled in
						    		// onActivityResult.
						    		startActivityForResult(intent,1000);
						    		dialog.dismiss();
					            }else {  
				                	Util.showToast("微博客户端不支持SDK分享或微博客户端未安装或微博客户端是非官方版本。");  
					            }  
								
								
								break;
							case R.id.close:
								//取消
								dialog.dismiss();
								break;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				};
				
				layout.findViewById(R.id.share_weibo).setOnClickListener(onClickListener);
				layout.findViewById(R.id.share_weixin).setOnClickListener(onClickListener);
				layout.findViewById(R.id.share_weixin_timeline).setOnClickListener(onClickListener);
				layout.findViewById(R.id.close).setOnClickListener(onClickListener);
				
				break;
		}
    	// The base class also sees every click, including the back title after finish().
    	super.onClick(v);
    }
    
    /**
     * 分享到微信
     * @param scene
     */
    private void shareToWx(int scene){
		try {
			if (iwxapi.isWXAppInstalled()) {
	
				Bitmap bmp = null;
				// Searches the memory cache for an entry whose key contains the image URL,
				// matching by containment rather than equality; the first hit is used.
				for (String key : ImageLoader.getInstance().getMemoryCache().keys()) {	
					if (key.contains(topicBean.topic_img)) {
						bmp = ImageLoader.getInstance().getMemoryCache().get(key);
						int width = bmp.getWidth();
						int height = bmp.getHeight();
						if (width > height) {
							// Center-crops to a square, e.g. 800x450 gives x offset (800-450)/2 =
							// 175 and a 450x450 bitmap.
							bmp = Bitmap.createBitmap(bmp,(width - height) / 2, 0, height, height);
						}else{
							bmp = Bitmap.createBitmap(bmp, 0, (height - width) / 2, width, width);
						}
						break;
					}
				}
				
				WXWebpageObject webpageObject = new WXWebpageObject();
				webpageObject.webpageUrl = topicBean.share_url;
				
				WXMediaMessage mediaMessage = new WXMediaMessage(webpageObject);
				mediaMessage.title = topicBean.title;
				mediaMessage.description = topicBean.intro;
				if (bmp != null) // not in the memory cache: shared without a thumbnail
					mediaMessage.thumbData = Util.bmpToByteArray(Bitmap.createScaledBitmap(bmp,THUMB_SIZE,THUMB_SIZE, true),true);
				
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				// The transaction is "imgtopicappdata" followed by the current time in
				// milliseconds, so each request gets a distinct id.
				req.transaction = buildTransaction("imgtopicappdata");
				req.message = mediaMessage;
				req.scene = scene;
				// No result comes back here; the share is counted in onResume through
				// WXEntryActivity.shareIsSuccess.
				iwxapi.sendReq(req);
				
			} else {
				Util.showToast("请安装微信后再分享！");
			}
		} catch (Exception e) {
			// Any exception, such as a missing bean field, ends in a failure toast.
			Util.showToast("分享失败！");
			e.printStackTrace();
		}
	}
    
    /**
     * 点赞/取消赞
     */
    private void setFavorite(){
    	// Visible progress bar marks a like request in flight until onFinish hides it.
    	mProgressBar.setVisibility(View.VISIBLE);
    	
    	String api;
    	//取消赞、点赞
        if (topicDetailBean.favorited == 1) {
        	api = String.format("http://api.example/ClientApi/dz/topic.php?act=unlike&debug=true&api_version=1.0&user_id=%s&topic_id=%s", MyApplication.getLoginUserId(),topicDetailBean.topic_id);
    	}else{
    		api = String.format("http://api.example/ClientApi/dz/topic.php?act=like&debug=true&api_version=1.0&user_id=%s&topic_id=%s", MyApplication.getLoginUserId(),topicDetailBean.topic_id);
    	}
		
		mAbHttpUtil.get(api, new AbStringHttpResponseListener() {
			
			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					if (ResultUtil.isSuccess(content)) {
						//取消赞、点赞
						if (topicDetailBean.favorited == 1) {
							topicDetailBean.favorited = 0;
							topicDetailBean.support --;
				    	}else{
				    		topicDetailBean.favorited = 1;
				    		topicDetailBean.support ++;
				    	}
						
						favoriteTextView.setText(String.valueOf(topicDetailBean.support));
		             	favoriteImgView.setBackgroundResource(topicDetailBean.favorited == 1 ? R.drawable.topic_favorited : R.drawable.topic_favorite);
					}else{
						Util.showToast("操作失败！");
					}
				} catch (Exception e) {
				}
				
				super.onSuccess(statusCode, content);
			}
			
			@Override
			public void onFinish() {
				// Runs whether or not the request succeeded, re-enabling the like button.
				mProgressBar.setVisibility(View.GONE);
				super.onFinish();
			}
		});
    }
    
    private int getDefaultHeight(){
    	// Computed on first call and cached; later calls return the stored value.
    	if (defaultHeight == 0) {
    		defaultHeight = MyApplication.screenWidth * 5 /9;
    		return defaultHeight;
    	}
    	return defaultHeight;
    }
    
    private void loadData(){
    	mProgressBar.setVisibility(View.VISIBLE);
		// The current login user id is sent so the response carries this user's remarked and
		// favorited flags.
		String api = String.format("http://api.example/ClientApi/dz/topic.php?act=info&debug=true&api_version=1.0&topic_id=%s&user_id=%s",topicBean.topic_id, MyApplication.getLoginUserId());
		mAbHttpUtil.get(api, new AbStringHttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					ResponseBean.TopicDetailResponse response = new Gson().fromJson(content, ResponseBean.TopicDetailResponse.class);
		    		topicDetailBean = response.info;
		    		
		    		// The list is set on the first load only; after onRestart the existing list is
		    		// kept.
		    		if (!isRefresh) {
		    			mAdatper.setList(topicDetailBean.detail);
		    		}
		    		
		    		isRefresh = false;
		    		
		    		// The header is refreshed from the detail, which may carry a different image
		    		// or title than the summary.
		    		imageLoader.displayImage(topicDetailBean.topic_img, headImg, options);
		    		headTitle.setText(topicDetailBean.title);
		    		
		    		headAuthor.setText(getString(R.string.topic_detail_author_with,topicDetailBean.author));
		    		headAddTime.setText(getString(R.string.topic_detail_add_time_with,topicDetailBean.add_time));
		    		
		    		// The bottom bar is shown only once details exist, since its click handlers
		    		// read topicDetailBean.
		    		bottomView.setVisibility(View.VISIBLE);
		    		//评论、点赞
		    		remarkImgView.setBackgroundResource(topicDetailBean.remarked == 1 ? R.drawable.topic_remarked : R.drawable.topic_remark);
		    		favoriteImgView.setBackgroundResource(topicDetailBean.favorited == 1 ? R.drawable.topic_favorited : R.drawable.topic_favorite);
		    		
		    		remarkTextView.setText(topicDetailBean.remark);
		    		favoriteTextView.setText(String.valueOf(topicDetailBean.support));
		    		// Share count comes from the summary bean; addShareCount then raises the
		    		// displayed number directly.
		    		shareTextView.setText(String.valueOf(topicBean.share_count));
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				super.onSuccess(statusCode, content);
			}
			
			@Override
			public void onFinish() {
				mProgressBar.setVisibility(View.GONE);
				super.onFinish();
			}
		});
    }
    
    private String buildTransaction(final String type) {  
        // The ternary covers the whole expression: null gives only the timestamp, otherwise type
        // plus timestamp.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type  
                + System.currentTimeMillis();  
    }  
    
    private void addShareCount(String id,int type,int targetType){
    	// Every caller here passes type 2; targetType tells the server which channel was used.
    	String api = String.format("http://api.example/ClientApi/dz/user.php?act=dz_share&debug=true&api_version=1.0&id=%s&type=%s&target_type=%s",id,type,targetType);
    	mAbHttpUtil.get(api, new AbStringHttpResponseListener() {
    		
    		@Override
    		public void onSuccess(int statusCode, String content) {
    			try {
					if (ResultUtil.isSuccess(content)) {
						// Clears the WeChat flag after any accepted report, so onResume does not
						// count the same share twice.
						WXEntryActivity.shareIsSuccess = false;
						// Adds one to the displayed number, e.g. "5" becomes "6", without
						// reloading.
						shareTextView.setText(String.valueOf(Util.parseInt(shareTextView.getText().toString()) + 1));
					}else{
						Util.showToast(ResultUtil.getResultMsg(content));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
    			super.onSuccess(statusCode, content);
    		}
		});
    }
    
    @Override
	public void onResponse(BaseResponse baseResp) {		
		// Any other error code is ignored silently.
		switch (baseResp.errCode) {
			case WBConstants.ErrorCode.ERR_OK:
				Util.showToast("分享成功");
				// Only a successful Weibo share is reported, using the targetType chosen in the
				// dialog.
				addShareCount(topicDetailBean.topic_id,2,targetType);
				break;
			case WBConstants.ErrorCode.ERR_CANCEL:
				Util.showToast("分享取消");
				break;
			case WBConstants.ErrorCode.ERR_FAIL:
				Util.showToast("分享失败");
				break;
		}
	}
}
