/*
 * Lists category goods with a thumbnail, names, price and commission, and gives each row a share
 * button. The button opens a dialog for sending the item to a WeChat chat, the WeChat timeline or
 * Weibo. A WeChat share needs a thumbnail, so shareToWx first looks for an already loaded bitmap
 * in the ImageLoader memory cache. On a miss it downloads the image on a background thread and
 * passes the bytes back through a Handler to the overload that builds and sends the request. A
 * Weibo share is handed to WeiboActivity as intent extras.
 */
package com.dallara.xiang.adatper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallara.share.R;
import com.dallara.xiang.android.activity.WeiboActivity;
import com.dallara.xiang.android.bean.CategoryGoodsBean;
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

import java.io.InputStream;
import java.net.URL;
import java.util.Iterator;

public class NewCategoryGoodsListAdapter extends ArrayListAdapter<CategoryGoodsBean> {

	/**
	 * Taken from the activity in the constructor and used to inflate rows.
	 */
	LayoutInflater inflater;
	DisplayImageOptions options;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	private IWeiboShareAPI mWeiboShareAPI = null;
	protected IWXAPI iwxapi;
	/**
	 * Edge length in pixels of the square thumbnail attached to WeChat messages.
	 */
	protected static final int THUMB_SIZE = 120;
	/**
	 * Set to the row's position when its share button is tapped, before any target is chosen.
	 */
	public int selectedIndex;
	/**
	 * Set when a target is tapped: 1 for a WeChat chat, 2 for the WeChat timeline, 3 for Weibo.
	 * The close button leaves it unchanged.
	 */
	public int targetType;

	public NewCategoryGoodsListAdapter(Activity context) {
		super(context);
		inflater = context.getLayoutInflater();

		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.goodslist_image_bk)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		// ----------初始化微信api-----------------------------
		iwxapi = WXAPIFactory.createWXAPI(mContext, "YOUR_WX_APP_ID", false);
		// The WeChat API is registered once per adapter, before any sendReq call from the dialog.
		iwxapi.registerApp("YOUR_WX_APP_ID");

		// ----------初始化微博api-----------------------------
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(context, "YOUR_WEIBO_APP_KEY");
		// Registered once here so the install checks and shares in the dialog can use the API.
		mWeiboShareAPI.registerApp();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final CategoryGoodsBean categoryGoodsBean = mList.get(position);
		Viewholder holder;
		if (convertView == null) {
			// Passing the parent with false applies the parent's layout parameters without
			// attaching the view, which the list does itself.
			convertView = inflater.inflate(R.layout.listitem_goods_in_discover,
					parent, false);
			holder = new Viewholder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.grid_item_img);
			holder.goodsName = (TextView) convertView.findViewById(R.id.goods_name);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.goodsDescription = (TextView) convertView.findViewById(R.id.goods_description);
			holder.share = convertView.findViewById(R.id.share);

			convertView.setTag(holder);
		}

		else {
			holder = (Viewholder) convertView.getTag();
		}

		// Any exception during binding is printed and the row is still returned, possibly still
		// showing an earlier item's values.
		try {
			holder.goodsName.setText(categoryGoodsBean.english_name +
					categoryGoodsBean.goods_name);
			// Promoted items (is_promote equal to 1) show rank_price instead of currency_price.
			// For example, currency_price "120", rank_price "99" and brokerage "6" show "99 |
			// 佣金：6".
			String price = categoryGoodsBean.currency_price;
			if (categoryGoodsBean.is_promote == 1)
				price = categoryGoodsBean.rank_price;
			holder.price.setText(String.format("%s | 佣金：%s", price, categoryGoodsBean.goods_brokerage));
			holder.goodsDescription.setText(categoryGoodsBean.description);
			imageLoader.displayImage(categoryGoodsBean.thumb, holder.imageView, options);
			
			// A new listener on each bind ties the button to this row's bean and position and
			// replaces the one left on a recycled view.
			holder.share.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					selectedIndex = position;
					RelativeLayout dialogView = (RelativeLayout) mContext.getLayoutInflater()
							.inflate(R.layout.dialog_share, null);
					// The window content is set after show(), once the AlertDialog has built its
					// window.
					final Dialog dialog = new AlertDialog.Builder(mContext).create();
					dialog.show();
					Window window = dialog.getWindow();
					window.setContentView(dialogView);

					// One listener serves all four dialog buttons and switches on the clicked id.
					// An exception is printed and leaves the dialog open.
					View.OnClickListener listener = new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							try {
								switch (v.getId()) {
								case R.id.share_weixin_timeline:
									targetType = 2;
									shareToWx(categoryGoodsBean,
											SendMessageToWX.Req.WXSceneTimeline);
									dialog.dismiss();
									break;
								case R.id.share_weixin:
									targetType = 1;
									shareToWx(categoryGoodsBean,
											SendMessageToWX.Req.WXSceneSession);
									dialog.dismiss();
									break;
								case R.id.share_weibo:
									targetType = 3;
									// 检查微博开放平台客户端是否安装
									if (!mWeiboShareAPI.isWeiboAppInstalled()) {
										Util.showToast("请安装微博客户端");
									}

									// 检查微博开放平台客户端是否支持SDK分享接口
									else if (!mWeiboShareAPI.isWeiboAppSupportAPI()) {
										Util.showToast("微博客户端不支持SDK分享或微博客户端未安装或微博客户端是非官方版本。");
									}

									else {
										Intent sendIntent = new Intent(mContext, WeiboActivity.class);
										sendIntent.putExtra("thumb", categoryGoodsBean.thumb);
										// The share text takes the English name, the goods name
										// and the share URL in that order.
										sendIntent.putExtra("text", String.format("我看到了一款产品《%s %s》，推荐给你们。%s",
												categoryGoodsBean.english_name,
												categoryGoodsBean.goods_name,
												categoryGoodsBean.share_url));
										sendIntent.putExtra("title", categoryGoodsBean.goods_name);
										// Started through the activity with request code 1000, so
										// the result goes to that activity, not to this adapter.
										mContext.startActivityForResult(sendIntent, 1000);
										dialog.dismiss();
									}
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

					dialogView.findViewById(R.id.share_weixin_timeline)
							.setOnClickListener(listener);
					dialogView.findViewById(R.id.share_weibo)
							.setOnClickListener(listener);
					dialogView.findViewById(R.id.share_weixin)
							.setOnClickListener(listener);
					dialogView.findViewById(R.id.close)
							.setOnClickListener(listener);
					dialog.show();
				}

			});
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;

	}

	public static class Viewholder {
		ImageView imageView;
		TextView price;
		TextView goodsDescription, goodsName;
		View share;
	}

	/**
	 * If WeChat is not installed, only a toast is shown. The cache lookup takes the first key that
	 * contains the thumb URL rather than one equal to it. A null thumb makes contains throw, and
	 * the outer catch reports it as a failure toast.
	 */
	private void shareToWx(final CategoryGoodsBean categoryGoodsBean, final int scene) {
		try {
			if (iwxapi.isWXAppInstalled()) {
				Bitmap thumpBitmap = null;
				Iterator<String> iterator = ImageLoader.getInstance().getMemoryCache().keys().iterator();
				while (iterator.hasNext()) {
					String key = iterator.next();
					if (key.contains(categoryGoodsBean.thumb)) {
						thumpBitmap = ImageLoader.getInstance().getMemoryCache().get(key);
						break;
					}
				}
				// The Handler is created on the calling thread, so handleMessage and the sending
				// overload run there once the download thread posts the bytes.
				final Handler handler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						byte[] bytes = msg.getData().getByteArray("thumpBmp");
						shareToWx(scene, bytes, categoryGoodsBean);
						super.handleMessage(msg);
					}
				};
				// On a cache miss the image is downloaded, scaled to a THUMB_SIZE square and the
				// full bitmap recycled. The bytes are then posted under the key "thumpBmp". An
				// error on this thread shows a failure toast and nothing is sent.
				if (thumpBitmap == null) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								URL url = new URL(categoryGoodsBean.thumb);
								InputStream inputStream = url.openStream();
								Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
								inputStream.close();
								Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
								bitmap.recycle();
								Message message = handler.obtainMessage();
								message.getData().putByteArray("thumpBmp", Util.bmpToByteArray(thumbBmp, true));
								message.sendToTarget();
							} catch (Exception e) {
								Util.showToast("分享失败！");
								e.printStackTrace();
							}
						}
					}).start();
				} else {
					// On a cache hit the bitmap is scaled and converted on the calling thread and
					// sent at once.
					byte[] bytes = Util.bmpToByteArray(Bitmap.createScaledBitmap(thumpBitmap, THUMB_SIZE, THUMB_SIZE, true), true);
					shareToWx(scene, bytes, categoryGoodsBean);
				}
			} else {
				Util.showToast("请安装微信后再分享！");
			}
		} catch (Exception e) {
			Util.showToast("分享失败！" + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Builds a webpage message linking to share_url, titled with the English and goods names and
	 * carrying the thumbnail bytes, and sends it to the given scene.
	 */
	private void shareToWx(int scene, byte[] thumpBmp, CategoryGoodsBean categoryGoodsBean) {
		WXWebpageObject webPage = new WXWebpageObject();
		webPage.webpageUrl = categoryGoodsBean.share_url;
		WXMediaMessage message = new WXMediaMessage(webPage);
		message.title = String.format("%s %s", categoryGoodsBean.english_name, categoryGoodsBean.goods_name);
		message.description = categoryGoodsBean.description;
		message.thumbData = thumpBmp;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The prefix followed by the current milliseconds becomes the request's transaction
		// string.
		req.transaction = buildTransaction("imgtopicappdata");
		req.message = message;
		req.scene = scene;
		iwxapi.sendReq(req);
	}

	private String buildTransaction(final String prefix) {
		// A null prefix gives just the millisecond count as text.
		if (prefix == null)
			return String.valueOf(System.currentTimeMillis());
		return prefix + System.currentTimeMillis();
	}
}
