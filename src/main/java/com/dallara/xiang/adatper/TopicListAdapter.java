/*
 * Binds topic rows for a list and handles sharing them. Each row shows a screen-wide image with a
 * 5:9 height, a title, view and share counts, and a share button. The button opens a dialog
 * offering Weibo, a WeChat chat or the WeChat timeline. Weibo hands the topic to WeiboActivity
 * through startActivityForResult, while WeChat gets a web-page message whose thumbnail is cut from
 * the image loader's memory cache. Before each share, the row index and a target code (3 Weibo, 1
 * chat, 2 timeline) are left in public fields for code outside the adapter.
 */
package com.dallara.xiang.adatper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallara.share.R;
import com.dallara.xiang.android.MyApplication;
import com.dallara.xiang.android.activity.WeiboActivity;
import com.dallara.xiang.android.bean.TopicBean;
import com.dallara.xiang.android.util.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 专场列表适配器
 * 
 */
public class TopicListAdapter extends ArrayListAdapter<TopicBean> {
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	
	/**
	 * Field initializers run after super(context) and before this body, so iwxapi already exists
	 * when it is registered here; the Weibo API is then created and registered with the same
	 * Activity.
	 */
	public TopicListAdapter(Activity context) {
		super(context);
		iwxapi.registerApp("YOUR_WECHAT_APP_ID"); 
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(context, "YOUR_WEIBO_APP_KEY");
		mWeiboShareAPI.registerApp();
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		final TopicBean topicBean = mList.get(position);
		
		ViewHolder holder;
		// A null view means nothing can be reused, so the row is inflated and its child views are
		// looked up once and kept in a holder in the view's tag.
		if (view == null) {
			view = inflater.inflate(R.layout.listitem_topic, null);
			holder = new ViewHolder();
			holder.img = (ImageView) view.findViewById(R.id.topic_img);
			holder.title = (TextView) view.findViewById(R.id.topic_title);
			holder.lookCount = (TextView) view.findViewById(R.id.look_count);
			holder.shareCount = (TextView) view.findViewById(R.id.share_count);
			holder.share = (ImageButton) view.findViewById(R.id.topic_share);
			holder.bottomLayout = view.findViewById(R.id.bottom_layout);
			
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		//设置图片大小

		if (layoutParams == null) {
			// The params object is built once and shared by every row: the width is the screen
			// width and the height is 5/9 of it, so 1080 gives 1080 × 5 / 9 = 600.
			layoutParams = new RelativeLayout.LayoutParams(MyApplication.screenWidth, getDefaultHeight());
		}
		
		holder.img.setLayoutParams(layoutParams);
		// These options cache the image in memory, which is what lets shareToWx find a thumbnail
		// for the same URL later.
		imageLoader.displayImage(topicBean.topic_img, holder.img, options);
		
		holder.title.setText(topicBean.title);
		holder.lookCount.setText(String.format("%s次", topicBean.views));
		holder.shareCount.setText(String.format("%s人分享", topicBean.share_count));
		
		holder.bottomLayout.setVisibility(View.VISIBLE);
		
		holder.share.setVisibility(View.VISIBLE);
		holder.share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The row's position is recorded when the dialog opens, so selectedIndex names the
				// topic being shared even after the result returns.
				selectedIndex = position;
				RelativeLayout layout = (RelativeLayout) mContext.getLayoutInflater().inflate(R.layout.dialog_share,null);
				final Dialog dialog = new AlertDialog.Builder(mContext).create();
				dialog.show(); 
				// The custom share layout is set on the window after show(), replacing the content
				// the AlertDialog put there when it was shown.
				dialog.getWindow().setContentView(layout); 
				// A single listener serves all four dialog buttons and picks the action by the
				// clicked view's id.
				View.OnClickListener onClickListener = new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						try {
							switch (v.getId()) {
							case R.id.share_weibo:
								targetType = 3;
								// If either Weibo check fails, a toast is shown and the dialog
								// stays open so another target can be chosen.
								if (!mWeiboShareAPI.isWeiboAppInstalled()) {
									Util.showToast("请安装微博客户端");
								} else if (!mWeiboShareAPI.isWeiboAppSupportAPI()){
									Util.showToast("微博客户端不支持SDK分享或微博客户端未安装或微博客户端是非官方版本。");
								} else {
									//分享到微博
									Intent intent = new Intent(mContext, WeiboActivity.class);
									intent.putExtra("thumb", topicBean.topic_img);
									// The shared text is the title and the share URL separated by
									// a space.
									intent.putExtra("text", String.format("%s %s", topicBean.title, topicBean.share_url));//分享的文字内容
									intent.putExtra("title", topicBean.title);
									mContext.startActivityForResult(intent, 1000);
									dialog.dismiss();
								}
								break;
							case R.id.share_weixin:
								targetType = 1;
								shareToWx(topicBean, SendMessageToWX.Req.WXSceneSession);
								dialog.dismiss();
								break;
							case R.id.share_weixin_timeline:
								targetType = 2;
								shareToWx(topicBean, SendMessageToWX.Req.WXSceneTimeline);
								dialog.dismiss();
								break;
							case R.id.close:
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
				dialog.show();
			}
		});
		return view;
	}
	
	static 	class ViewHolder {
		ImageView img;
		TextView title;
		TextView lookCount;
		TextView shareCount;
		ImageButton share;
		View bottomLayout;
	}
	
	public int selectedIndex;
    public int targetType;
	
	public IWeiboShareAPI mWeiboShareAPI = null;
	
	//分享到微信
	
	protected static final int THUMB_SIZE = 120;
	protected IWXAPI iwxapi = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID", false); 
	private RelativeLayout.LayoutParams layoutParams;
	private int defaultHeight;
	
	/**
	 * Works only when WeChat is installed. It scans the memory-cache keys for one containing the
	 * topic's image URL and takes that bitmap. The bitmap is cropped to its centred square, scaled
	 * to 120×120 and sent as the thumbnail of a web-page message for the given scene.
	 */
	private void shareToWx(TopicBean topicBean, int scene) {
		try {
			if (iwxapi.isWXAppInstalled()) {
				//先从内存缓存中找到图片
				Bitmap bmp = null;
				int w, h;
				for (String key : ImageLoader.getInstance().getMemoryCache().keys()) {
					if (key.contains(topicBean.topic_img)) {
						bmp = ImageLoader.getInstance().getMemoryCache().get(key);

						w = bmp.getWidth();
						h = bmp.getHeight();
						//裁剪中间的正方形
						if (w > h) {
							// The crop is a square of the shorter side. For example, 800×450 gives
							// x offset (800 − 450) / 2 = 175 and a 450×450 square.
							bmp = Bitmap.createBitmap(bmp, (w - h) / 2, 0, h, h);
						} else {
							bmp = Bitmap.createBitmap(bmp, 0, (h - w) / 2, w, w);
						}
						break;
					}
				}
				//创建一个webPage对象
				WXWebpageObject webPage = new WXWebpageObject();
				webPage.webpageUrl = topicBean.share_url;
				WXMediaMessage msg = new WXMediaMessage(webPage);
				msg.title = topicBean.title;
				msg.description = topicBean.intro;
				//压缩
				bmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
				msg.thumbData = Util.bmpToByteArray(bmp, true);
				
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				// Appending the current milliseconds makes the transaction id differ between
				// requests.
				req.transaction = buildTransaction("imgtopicappdata");
				req.message = msg;
				//0 分享给朋友，1 分享到朋友圈
				req.scene = scene;
				iwxapi.sendReq(req);
			} else {
				Util.showToast("请安装微信后再分享！");
			}
		} catch (Exception e) {
			Util.showToast("分享失败！");
			e.printStackTrace();
		}
	}
	
	/**
	 * The height is computed lazily as 5/9 of the screen width. A zero result is not treated as
	 * cached, so it is recomputed on the next call.
	 */
	private int getDefaultHeight() {
		if (defaultHeight == 0) {
			defaultHeight = MyApplication.screenWidth * 5 / 9;
		}
		
		return defaultHeight;
	}
	
	/**
	 * A null type yields only the millisecond timestamp; otherwise the timestamp is appended to
	 * the type.
	 */
	private String buildTransaction(final String type) {   
		 return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();   
	}
	
	/**
	 * RGB_565 stores 2 bytes per pixel with no alpha, and images are cached both in memory and on
	 * disk.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
	.showImageOnLoading(R.drawable.shape_white_bg)
	.showImageForEmptyUri(R.drawable.ic_empty)
	.showImageOnFail(R.drawable.ic_error)
	.cacheInMemory(true)
	.cacheOnDisk(true)
	.bitmapConfig(Bitmap.Config.RGB_565).build();
}
