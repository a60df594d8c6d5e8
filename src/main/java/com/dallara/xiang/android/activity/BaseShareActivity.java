/*
 * Base activity for screens that list share posts. The subclass fills mAdapter, and the adapter
 * reports each tap to onItemClick with the row position and the tapped view id. Each view id picks
 * one action: open a user page, follow, collect or favorite, toggle or load remarks, post a
 * remark, share by WeChat, Weibo or email, or jump to goods, a shop page or a category list.
 * Network actions use mProgressBar as a busy flag: a request starts only while the bar is GONE,
 * and its onFinish hides the bar again. Results are written back into the ShareItem objects in the
 * adapter list, then the list is redrawn.
 */
package com.dallara.xiang.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbAppUtil;
import com.dallara.share.R;
import com.dallara.xiang.adatper.OnItemClickListener;
import com.dallara.xiang.adatper.ShareListAdapter;
import com.dallara.xiang.android.MyApplication;
import com.dallara.xiang.android.bean.CategoryBean;
import com.dallara.xiang.android.bean.CategoryGoodsBean;
import com.dallara.xiang.android.bean.ResponseBean;
import com.dallara.xiang.android.bean.ShareItem;
import com.dallara.xiang.android.util.AccessTokenKeeper;
import com.dallara.xiang.android.util.Constants;
import com.dallara.xiang.android.util.ResultUtil;
import com.dallara.xiang.android.util.Util;
import com.google.gson.Gson;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

public class BaseShareActivity extends BaseActivity implements
		OnItemClickListener, IWeiboHandler.Response {

	/**
	 * Must be set by the subclass before any row tap arrives, since onItemClick reads the tapped
	 * item from its list by position.
	 */
	protected ShareListAdapter mAdapter;

	/**
	 * Weibo share handle created and registered in onCreate and used only by the Weibo branch of
	 * the share dialog.
	 */
	private IWeiboShareAPI mWeiboShareAPI = null;

	/**
	 * Edge length in pixels of the square thumbnail sent with a WeChat image share.
	 */
	private static final int THUMB_SIZE = 120;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The progress bar is set up before any tap can arrive, because the request branches below
		// read its visibility as a busy flag.
		createProgressBar();
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
		// Registration happens once per activity creation, before the share dialog's sendRequest
		// uses this handle.
		mWeiboShareAPI.registerApp();

	}

	@Override
	public void onItemClick(int position, int viewId) {
		// position indexes the adapter list directly and must be within bounds; shareItem is final
		// so the async callbacks below update this same object.
		final ShareItem shareItem = mAdapter.getList().get(position);
		String key = null;
		switch (viewId) {
		case R.id.user_avatar:
		case R.id.user_name:
			// Avatar and name taps both open the poster's page, passing the poster's id and name
			// as extras.
			Intent intent = new Intent(this, UserPageActivity.class);
			intent.putExtra("userId", shareItem.user_id);
			intent.putExtra("userName", shareItem.user_name);
			startActivity(intent);
			break;
		case R.id.content:
			// Delegates to a hook that does nothing here; subclasses override it to react to
			// content taps.
			onContentClick(shareItem);
			break;
		case R.id.user_attention:
			// Ignored while another request shows the bar, so rapid taps send only one follow
			// request.
			if (mProgressBar.getVisibility() == View.GONE) {
				mProgressBar.setVisibility(View.VISIBLE);
				this.mAbHttpUtil.get(String.format(
						"http://api.shareapp.example/ClientApi/dz/attention.php?act=add&debug=true&api_version=1.0&user_id=%s&follow_id=%s",
						shareItem.user_id, MyApplication.getLoginUserId()),
						new AbStringHttpResponseListener() {

							@Override
							public void onSuccess(int statusCode, String content) {
								try {
									if (ResultUtil.isSuccess(content)) {
										Util.showToast(getString(R.string.attention_success));
										// Every row by the same poster is marked followed, not
										// only the tapped one, so all of that poster's rows update
										// together.
										for (ShareItem item : mAdapter.getList()) {
											if (TextUtils.equals(item.user_id, shareItem.user_id)) {
												item.followed = 1;
											}
										}
										mAdapter.notifyDataSetChanged();
									} else {
										Util.showToast(getString(R.string.attention_error));
									}
								} catch (Exception e) {
									// A response that ResultUtil cannot handle is reported the
									// same way as a failure result.
									Util.showToast(getString(R.string.attention_error));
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
			break;
		case R.id.share_favorite_btn:
		case R.id.share_collect_btn:
			String api = null;
			if (key == null) {
				// Collect toggles: collected == 1 picks the cancel URL, which takes the share id
				// as id; any other value picks the add URL. Favorite always uses the add URL.
				if (viewId == R.id.share_collect_btn) {
					if (Util.parseInt(shareItem.collected) == 1) {
						api = "http://api.shareapp.example/ClientApi/dz/share.php?act=cancel_collect&debug=true&api_version=1.0&id=%s&user_id=%s";
					} else {
						api = "http://api.shareapp.example/ClientApi/dz/share.php?act=add_collect&debug=true&api_version=1.0&share_id=%s&user_id=%s";
					}
				} else {
					api = "http://api.shareapp.example/ClientApi/dz/share.php?act=add_favorite&debug=true&api_version=1.0&share_id=%s&user_id=%s";
				}
			}
			// Without a logged-in user the login screen opens instead and nothing is sent; the URL
			// chosen above goes unused.
			if (MyApplication.getUserInfo() == null) {
				intent = new Intent(this, UnLoginActivity.class);
				startActivityForResult(intent, 0);
			} else {
				if (mProgressBar.getVisibility() == View.GONE) {
					mProgressBar.setVisibility(View.VISIBLE);
					// Both URL templates take the share id first and the logged-in user id second.
					this.mAbHttpUtil.get(
							String.format(api, shareItem.id,
									MyApplication.getLoginUserId()),
							new AbStringHttpResponseListener() {

								// 获取数据成功会调用这里
								@Override
								public void onSuccess(int statusCode,
										String content) {
									try {
										if (ResultUtil.isSuccess(content)) {
											// The callback can read viewId because it captures the
											// effectively final method parameter.
											switch (viewId) {
											case R.id.share_collect_btn:
												// Flips the flag: a value that parses to 1 becomes
												// "0" and any other becomes "1", matching the URL
												// chosen before the request.
												shareItem.collected = Util.parseInt(shareItem.collected) == 1 ? "0"
														: "1";
												break;
											case R.id.share_favorite_btn:
												shareItem.favorited = "1";
												// The count is kept as a string: for example,
												// favorite "4" becomes "5" after one successful
												// favorite.
												shareItem.favorite = String
														.valueOf(Util
																.parseInt(shareItem.favorite) + 1);
												break;

											}
										}
										// Also runs after a failure result; in that case it only
										// redraws, and the item is unchanged.
										mAdapter.notifyDataSetChanged();
									} catch (Exception e) {
									}
								}

								@Override
								public void onFinish() {
									mProgressBar.setVisibility(View.GONE);
								}

							});

				}

			}
			break;
		case R.id.share_remark_btn:
			// Remarks are fetched only when opening, so closing does not touch the network; the
			// list itself arrives later through loadRemarkData's callback.
			if (!shareItem.isRemarkOpen) {
				loadRemarkData(shareItem);
			}
			shareItem.isRemarkOpen = !shareItem.isRemarkOpen;
			mAdapter.notifyDataSetChanged();
			break;

		case R.id.share_share_btn:
			// The dialog body is inflated fresh on each tap, and its three buttons share one
			// listener that switches on view id.
			final LinearLayout v = (LinearLayout) getLayoutInflater().inflate(
					R.layout.item_share, null);
			View.OnClickListener listener = new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					try {
						switch (view.getId()) {
						case R.id.share_weixin:

							// Runs on a worker thread because it downloads the first image over
							// the network to build the thumbnail.
							new Thread() {
								@Override
								public void run() {
									try {
										final IWXAPI wxApi = WXAPIFactory
												.createWXAPI(
														BaseShareActivity.this,
														"YOUR_WECHAT_APP_ID");
										WXImageObject imgObj = new WXImageObject();
										// Only the first image is shared; an item with no images
										// throws here and lands in the catch below.
										imgObj.imageUrl = shareItem.images
												.get(0);

										WXMediaMessage msg = new WXMediaMessage();
										msg.mediaObject = imgObj;

										InputStream in = new URL(imgObj.imageUrl)
												.openStream();
										Bitmap bmp = BitmapFactory.decodeStream(in);
										in.close();
										Bitmap thumbBmp = Bitmap
												.createScaledBitmap(bmp,
														THUMB_SIZE, THUMB_SIZE,
														true);
										// The full-size bitmap is no longer needed once the
										// 120x120 scaled copy exists.
										bmp.recycle();
										msg.thumbData = Util.bmpToByteArray(
												thumbBmp, true);

										SendMessageToWX.Req req = new SendMessageToWX.Req();
										// The transaction id is "img" followed by the current
										// milliseconds, built by buildTransaction.
										req.transaction = buildTransaction("img");
										req.message = msg;
										// WXSceneSession targets a chat session rather than the
										// timeline.
										req.scene = SendMessageToWX.Req.WXSceneSession;
										wxApi.sendReq(req);
									} catch (Exception e) {
										// Any failure, including a download error or a missing
										// image, shows the same install prompt.
										Util.showToast("请安装微信后再分享！");
										e.printStackTrace();
									}
								}
							}.start();

							break;
						case R.id.share_weibo:
							WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
							TextObject textObject = new TextObject();
							textObject.text = shareItem.content;
							weiboMessage.textObject = textObject;

							ImageObject imageObject = new ImageObject();
							// The first image entry is passed as the image path without change.
							imageObject.imagePath = shareItem.images.get(0);
							weiboMessage.imageObject = imageObject;

							SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
							// The current milliseconds act as the transaction id for this request.
							request.transaction = String.valueOf(System
									.currentTimeMillis());
							request.multiMessage = weiboMessage;
							AuthInfo authInfo = new AuthInfo(
									BaseShareActivity.this, "YOUR_WEIBO_APP_KEY",
									"http://www.sina.com", "");
							// A stored token is passed when present; otherwise an empty string
							// goes to sendRequest.
							Oauth2AccessToken accessToken = AccessTokenKeeper
									.readAccessToken(getApplicationContext());
							String token = "";
							if (accessToken != null) {
								token = accessToken.getToken();
							}
							mWeiboShareAPI.sendRequest(BaseShareActivity.this,
									request, authInfo, token,
									new WeiboAuthListener() {

										@Override
										public void onWeiboException(
												WeiboException e) {
										}

										@Override
										public void onComplete(Bundle bundle) {
											// A token received here is saved, so the next share
											// reads it back through AccessTokenKeeper above.
											Oauth2AccessToken newToken = Oauth2AccessToken
													.parseAccessToken(bundle);
											AccessTokenKeeper
													.writeAccessToken(
															getApplicationContext(),
															newToken);
											Toast.makeText(
													getApplicationContext(),
													"onAuthorizeComplete token = "
															+ newToken
																	.getToken(),
													Toast.LENGTH_SHORT).show();
										}

										@Override
										public void onCancel() {
										}
									});

							break;
						case R.id.share_email:
							try {
								// ACTION_SENDTO with a mailto: URI targets email apps; if no app
								// can handle it, startActivity throws and the toast below shows.
								Uri uri = Uri.parse("mailto:");
								Intent emailIntent = new Intent(Intent.ACTION_SENDTO,
										uri);
								emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
								emailIntent.putExtra(Intent.EXTRA_TEXT, shareItem.content);
								startActivity(emailIntent);
							} catch (Exception e) {
								Util.showToast("无法打开邮箱！");
							}
							break;

						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			v.findViewById(R.id.share_email).setOnClickListener(listener);
			v.findViewById(R.id.share_weibo).setOnClickListener(listener);
			v.findViewById(R.id.share_weixin).setOnClickListener(listener);
			Util.showBaseDialog(this, "分享", null, v, "取消",
					null).show();

			break;
		case R.id.show_content:
			shareItem.isContentOpen = !shareItem.isContentOpen;
			mAdapter.notifyDataSetChanged();
			break;
		case R.id.share_jump_btn:
			// Jumps only for items on sale; when is_on_sale is 0, the button does nothing.
			if (shareItem.is_on_sale != 0) {
				int jumpType = Util.parseInt(shareItem.jump_type);
				// jump_type 1, or 3 with a positive category id, opens goods detail with only
				// goods_id set; 2, or 5 with a non-empty jump, opens jump in WebActivity; 4 with a
				// positive category id lists that category. For example, type 3 with share_cat_id
				// "0" matches no branch and does nothing.
				if (jumpType == 1
						|| (jumpType == 3 && Util
								.parseInt(shareItem.share_cat_id) > 0)) {// 商品信息
					CategoryGoodsBean goods = new CategoryGoodsBean();
					goods.goods_id = shareItem.share_goods_id;
					intent = new Intent(this, GoodsDetailActivity.class);
					intent.putExtra("goods", goods);
					startActivity(intent);
				} else if (jumpType == 2
						|| (jumpType == 5 && !TextUtils
								.isEmpty(shareItem.jump))) {// 商家店铺
					intent = new Intent(this, WebActivity.class);
					intent.putExtra("title", "商店");
					intent.putExtra("url", shareItem.jump);
					startActivity(intent);
				} else if (jumpType == 4
						&& Util.parseInt(shareItem.share_cat_id) > 0) {// 列出相关的分享
					CategoryBean category = new CategoryBean();
					category.id = shareItem.share_cat_id;
					// The title shown is the app name string from the library's resources, not the
					// share category's own name.
					category.name = getString(com.ab.R.string.app_name);
					intent = new Intent(this, ContentActivity.class);
					intent.putExtra("category", category);
					startActivity(intent);
				}
			}

			break;

		case R.id.share_remark_send:
			// Busy flag again: a send tap during any pending request is ignored.
			if (mProgressBar.getVisibility() == View.GONE) {
				mProgressBar.setVisibility(View.VISIBLE);
				AbRequestParams params = new AbRequestParams();
				params.put("share_id", shareItem.id);
				// tempRemark holds the text typed for this item.
				params.put("content", shareItem.tempRemark);

				this.mAbHttpUtil.post(String.format(
						"http://api.shareapp.example/ClientApi/dz/share.php?act=add_remark&debug=true&api_version=1.0&user_id=%s",
						MyApplication.getLoginUserId()), params,
						new AbStringHttpResponseListener() {

							@Override
							public void onSuccess(int statusCode, String content) {
								try {
									if (ResultUtil.isSuccess(content)) {
										Util.showToast(getString(R.string.post_success));
										// from_id is the id of the first remark currently held, or
										// empty when there are none; the follow-up request fetches
										// remarks from that point.
										String from_id = "";
										if (shareItem.shareRemarkList != null) {
											int listSize = shareItem.shareRemarkList
													.size();
											if (listSize > 0) {
												from_id = shareItem.shareRemarkList
														.get(0).id;
											}
										}
										// The bar is shown again for the nested refresh request.
										mProgressBar.setVisibility(View.VISIBLE);
										mAbHttpUtil
												.get(String
														.format("http://api.shareapp.example/ClientApi/dz/share.php?act=remark_list_new&debug=true&api_version=1.0&share_id=%s&from_id=%s",
																shareItem.id,
																from_id),
														new AbStringHttpResponseListener() {

															// 获取数据成功会调用这里
															@Override
															public void onSuccess(
																	int statusCode,
																	String content) {
																try {
																	ResponseBean.ShareRemarkListResponse response = new Gson()
																			.fromJson(
																					content,
																					ResponseBean.ShareRemarkListResponse.class);
																	if (shareItem.shareRemarkList == null) {
																		shareItem.shareRemarkList = new ArrayList<>();
																	}
																	// New remarks go in front of the list, so its first
																	// element stays the latest id to use as the next
																	// from_id.
																	shareItem.shareRemarkList
																			.addAll(0,
																					response.info);
																	// 更新评论数量
																	shareItem.remark = String
																			.valueOf(response.info
																					.size()
																					+ Util.parseInt(shareItem.remark));
																	mAdapter.notifyDataSetChanged();
																	// Closes the keyboard once the refreshed remarks are
																	// shown.
																	new AbAppUtil()
																			.closeSoftInput(BaseShareActivity.this);
																} catch (Exception e) {
																	e.printStackTrace();
																}

																super.onSuccess(
																		statusCode,
																		content);
															}

															@Override
															public void onFinish() {
																mProgressBar.setVisibility(View.GONE);
																super.onFinish();
															}

														});
									} else {
										// A failed post leaves the item and its remark list
										// unchanged.
										Util.showToast(getString(R.string.post_fail));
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
			}
			break;
		case R.id.share_remark_close:
			// Closing needs no request; reopening through share_remark_btn fetches the list again.
			shareItem.isRemarkOpen = false;
			mAdapter.notifyDataSetChanged();
			break;
		}
	}

	/**
	 * Fetches the first page of remarks (REMARK_PAGE_SIZE entries, empty from_id) into the item.
	 * It does nothing while another request holds the bar, and the section then opens with
	 * whatever list the item already had.
	 */
	public void loadRemarkData(final ShareItem shareItem) {
		// 请求数据
		if (mProgressBar.getVisibility() == View.GONE) {
			this.mProgressBar.setVisibility(View.VISIBLE);
			this.mAbHttpUtil
					.get(String
							.format("http://api.shareapp.example/ClientApi/dz/share.php?act=remark_list&debug=true&api_version=1.0&share_id=%s&from_id=%s&count=%s",
									shareItem.id, "", Constants.REMARK_PAGE_SIZE),
							new AbStringHttpResponseListener() {

								// 获取数据成功会调用这里
								@Override
								public void onSuccess(int statusCode,
										String content) {
									try {
										ResponseBean.ShareRemarkListResponse response = new Gson()
												.fromJson(
														content,
														ResponseBean.ShareRemarkListResponse.class);
										// Replaces the list instead of appending, so reopening
										// drops remarks that were prepended after a post.
										shareItem.shareRemarkList = response.info;
										mAdapter.notifyDataSetChanged();
									} catch (Exception e) {
									}
								}

								@Override
								public void onFinish() {
									mProgressBar.setVisibility(View.GONE);
								}
							});
		}
	}

	// 子类处理content的点击
	protected void onContentClick(ShareItem shareItem) {

	}

	/**
	 * Returns type followed by the current milliseconds, or just the milliseconds when type is
	 * null; for example, "img" at time 1000 gives "img1000".
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: new StringBuilder(type).append(System.currentTimeMillis())
						.toString();
	}

	/**
	 * Required by IWeiboHandler.Response; share results are not acted on.
	 */
	@Override
	public void onResponse(BaseResponse response) {
	}

}
