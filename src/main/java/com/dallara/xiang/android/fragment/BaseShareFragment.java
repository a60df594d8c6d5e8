/*
 * Turns taps inside rows of a list of shared posts into actions: follow or unfollow the author,
 * collect, favorite, comment, open a linked target, or share through WeChat, email or Weibo. The
 * adapter reports each tap as a row position plus the id of the tapped view, and onItemClick
 * dispatches on that id. Each network action starts only while the shared progress indicator is
 * hidden, shows it for the request and hides it in onFinish, so the indicator also acts as a
 * one-request-at-a-time lock. Results are written directly onto the ShareItem objects held by
 * mAdapter, and notifyDataSetChanged redraws them. Subclasses must assign mAdapter before any tap
 * or activity result arrives, and may override onContentClick.
 */
package com.dallara.xiang.android.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbAppUtil;
import com.dallara.share.R;
import com.dallara.xiang.adatper.OnItemClickListener;
import com.dallara.xiang.adatper.ShareListAdapter;
import com.dallara.xiang.android.MyApplication;
import com.dallara.xiang.android.activity.ContentActivity;
import com.dallara.xiang.android.activity.GoodsDetailActivity;
import com.dallara.xiang.android.activity.UnLoginActivity;
import com.dallara.xiang.android.activity.UserPageActivity;
import com.dallara.xiang.android.activity.WebActivity;
import com.dallara.xiang.android.bean.CategoryBean;
import com.dallara.xiang.android.bean.CategoryGoodsBean;
import com.dallara.xiang.android.bean.ResponseBean;
import com.dallara.xiang.android.bean.ShareItem;
import com.dallara.xiang.android.bean.UserInfoBean;
import com.dallara.xiang.android.util.AccessTokenKeeper;
import com.dallara.xiang.android.util.ProgressDialogUtils;
import com.dallara.xiang.android.util.ResultUtil;
import com.dallara.xiang.android.util.Util;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;

/**
 * Subclasses provide the list and adapter; this class only reacts to row taps and returns from the
 * user page, and it receives Weibo share responses through IWeiboHandler.Response.
 */
public class BaseShareFragment extends Fragment implements OnItemClickListener, IWeiboHandler.Response {
	
	public static final String REFRESH_ACTION = "com.dallara.atp.android.fragment.BaseShareFragment.refresh";
	/**
	 * Side length in pixels of the square WeChat thumbnail; the source bitmap is scaled to 120x120
	 * whatever its aspect ratio.
	 */
	private static final int THUMB_SIZE = 120;
	/**
	 * Assigned in onActivityCreated; the WeChat branch of the share dialog needs it.
	 */
	protected IWXAPI iwxapi;

	protected ShareListAdapter mAdapter;
	protected AbHttpUtil mAbHttpUtil;
	protected View mProgressBar;
	private IWeiboShareAPI mWeiboShareAPI = null;

	/**
	 * Builds the shared helpers before calling super; every tap handler uses them, so no action
	 * can run before the activity has been created.
	 */
	public void onActivityCreated(android.os.Bundle savedInstanceState) {
		mAbHttpUtil = AbHttpUtil.getInstance(getActivity());
		// Every request below first checks that this view is GONE, so it must be GONE when idle or
		// no action can start.
		mProgressBar =  ProgressDialogUtils.createActivityIndicator(getActivity());
		
		// The WeChat client is created and the app id registered once here, ahead of any sendReq
		// from the share dialog.
		iwxapi = WXAPIFactory.createWXAPI(getActivity(), "WX_APP_ID_PLACEHOLDER", false);
		// 将应用的appId注册到微信
		iwxapi.registerApp("WX_APP_ID_PLACEHOLDER");
		
		super.onActivityCreated(savedInstanceState);
	};
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK for request code 10 is handled, which is the code used when a row opens
		// the user page; other codes, including the 0 used for the login screen, fall through to
		// super.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 10: {
				String userId = data.getStringExtra("userId");
				// A missing extra gives 0, so the author is then treated as not followed.
				int followed = data.getIntExtra("followed", 0);
				// One author can own several rows, so the returned state is copied to every row
				// with that user id.
				for (ShareItem shareItem : mAdapter.getList()) {
					if (TextUtils.equals(shareItem.user_id, userId)) {
						shareItem.followed = followed;
					}
				}
				
				mAdapter.notifyDataSetChanged();
			}
			break;
			}
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onItemClick(final int position, int viewId) {

		// The position must be a valid index into the adapter's list.
		final ShareItem shareItem = mAdapter.getList().get(position);
		
		// Copied into a final local so the response listener can tell whether the collect or the
		// favorite button started the request after the fall-through below.
		final int itemId = viewId;
		// Stays null unless the collect case sets it; the favorite case uses null to know it was
		// entered directly.
		String sharecollectedUrl = null;
		switch (viewId) {
		case R.id.show_content:
			shareItem.isContentOpen = !shareItem.isContentOpen;
			mAdapter.notifyDataSetChanged();
			break;
		case R.id.user_avatar:
		case R.id.user_name:
			Intent userPageIntent = new Intent(getActivity(), UserPageActivity.class);
			userPageIntent.putExtra("userId", shareItem.user_id);
			userPageIntent.putExtra("userName", shareItem.user_name);
			// Request code 10 is the one onActivityResult reads to copy the follow state back.
			startActivityForResult(userPageIntent, 10);
			break;
		case R.id.content:
			onContentClick(shareItem);
			break;
		case R.id.user_attention: {
			// A user who is not logged in is sent to the login screen; request code 0 is ignored
			// on return.
			if (MyApplication.getUserInfo() == null) {
				startActivityForResult(new Intent(getActivity(), UnLoginActivity.class), 0);
				break;
			}
			
			// The visibility check works as a lock: a tap while another request is running does
			// nothing.
			if (mProgressBar.getVisibility() == View.GONE) {
				mProgressBar.setVisibility(View.VISIBLE);
				String attentionUrl;
				// Only followed == 1 chooses the cancel request; any other value sends an add
				// request.
				if (shareItem.followed == 1) {
					attentionUrl = "http://api.example/ClientApi/dz/attention.php?act=cancel&debug=true&api_version=1.0&user_id=%s&follow_id=%s";
				} else {
					attentionUrl = "http://api.example/ClientApi/dz/attention.php?act=add&debug=true&api_version=1.0&user_id=%s&follow_id=%s";
				}
				// The first %s receives the row author's id and the second the logged-in user's
				// id.
				mAbHttpUtil.get(String.format(attentionUrl, shareItem.user_id, MyApplication.getLoginUserId()), new AbStringHttpResponseListener() {
					@Override
					public void onSuccess(int statusCode, String content) {
						// followed is read again when the response arrives to choose the cancel or
						// add message; on success the new state is written to every row by the
						// same author.
						if (shareItem.followed == 1) {
							try {
								if (ResultUtil.isSuccess(content)) {
									Util.showToast("取消关注成功");
									for (ShareItem item : mAdapter.getList()) {
										if (TextUtils.equals(item.user_id, shareItem.user_id)) {
											item.followed = 0;
										}
									}
								} else {
									Util.showToast("取消关注失败");
								}
							} catch (Exception e) {
								Util.showToast("取消关注失败");
							}
						} else {
							try {
								if (ResultUtil.isSuccess(content)) {
									Util.showToast(getString(R.string.attention_success));
									for (ShareItem item : mAdapter.getList()) {
										if (TextUtils.equals(item.user_id, shareItem.user_id)) {
											item.followed = 1;
										}
									}
								} else {
									Util.showToast(getString(R.string.attention_error));
								}
							} catch (Exception e) {
								Util.showToast(getString(R.string.attention_error));
							}
						}
						// Runs on failure too; the redraw then only repeats the unchanged state.
						mAdapter.notifyDataSetChanged();
						super.onSuccess(statusCode, content);
					}
					@Override
					public void onFinish() {
						// onFinish releases the lock whether the request succeeded or failed.
						mProgressBar.setVisibility(View.GONE);
						super.onFinish();
					}
				});
			}
			break;
		}
		case R.id.share_collect_btn:
			if (Util.parseInt(shareItem.collected) == 1) {
				sharecollectedUrl = "http://api.example/ClientApi/dz/share.php?act=cancel_collect&debug=true&api_version=1.0&id=%s&user_id=%s";
			} else {
				sharecollectedUrl = "http://api.example/ClientApi/dz/share.php?act=add_collect&debug=true&api_version=1.0&share_id=%s&user_id=%s";
			}
			// An already-collected row only shows a toast and stops; otherwise control falls into
			// the favorite case with the collect request already chosen.
			if (Util.parseInt(shareItem.collected) == 1){
				Util.showToast("您已经收藏过了");
				break;
			}
			// falls through to send the request
		case R.id.share_favorite_btn:
			// Still null only when the favorite button itself was tapped.
			if (sharecollectedUrl == null) {
				sharecollectedUrl = "http://api.example/ClientApi/dz/share.php?act=add_favorite&debug=true&api_version=1.0&share_id=%s&user_id=%s";
			}
			
			if (MyApplication.getUserInfo() == null) {
				startActivityForResult(new Intent(getActivity(), UnLoginActivity.class), 0);
				// return has the same effect as break here, since nothing follows the switch.
				return;
			}
			
			if (mProgressBar.getVisibility() == View.GONE) {
				mProgressBar.setVisibility(View.VISIBLE);
				// The share id fills the first %s and the logged-in user id the second.
				mAbHttpUtil.get(String.format(sharecollectedUrl, shareItem.id, MyApplication.getLoginUserId()), new AbStringHttpResponseListener() {
					@Override
					public void onSuccess(int statusCode, String content) {
						try {
							if (ResultUtil.isSuccess(content)) {
								switch (itemId) {
								case R.id.share_collect_btn:
								{
									// Toggles the flag: "0" becomes "1". The user's collect_total
									// moves with it, for example "5" to "6", so the profile
									// counter stays in step.
									shareItem.collected = Util.parseInt(shareItem.collected) == 1 ? "0" : "1";
									UserInfoBean userInfo = MyApplication.getUserInfo();
									if (Util.parseInt(shareItem.collected) == 1) {
										userInfo.collect_total = String.valueOf(Util.parseInt(userInfo.collect_total) + 1);
									} else {
										userInfo.collect_total = String.valueOf(Util.parseInt(userInfo.collect_total) - 1);
									}
									
									// The updated user info is stored first, and then the
									// broadcast asks the user page to refresh from it.
									MyApplication.setUserInfo(userInfo);
									getActivity().sendBroadcast(new Intent(UserPageActivity.USER_PAGE_UPDATE));
								}
									break;
								case R.id.share_favorite_btn:
								{
									// Marks the row as favorited and raises its count by one, for
									// example "3" to "4".
									shareItem.favorited = "1";
									shareItem.favorite = String.valueOf(Util.parseInt(shareItem.favorite) + 1);
									break;
								}
								}
							}
							// Parse errors are swallowed, and a failed result shows no message.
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
			break;
		case R.id.share_share_btn: {
			// One listener serves all three share targets and tells them apart by the id of the
			// tapped view.
			LinearLayout shareView = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.item_share, null);
			final Dialog dialog = Util.showBaseDialog(getActivity(), "分享", null, shareView, "取消", null);
			View.OnClickListener listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						switch (v.getId()) {
						case R.id.share_weixin:
							try {
								if (iwxapi.isWXAppInstalled()) {
									Bitmap bmp = null;
									// The memory cache is searched for a key containing the first
									// image URL, so any cached variant of that image matches and
									// the first match wins; with no match bmp stays null,
									// createScaledBitmap throws, and the catch shows the failure
									// toast.
									for (String key : ImageLoader.getInstance().getMemoryCache().keys()) {
										// images.get(0) requires the post to have at least one
										// image; otherwise the catch below handles the exception.
										if (key.contains(shareItem.images.get(0))) {
											bmp = ImageLoader.getInstance().getMemoryCache().get(key);
											break;
										}
									}
									
									WXMediaMessage msg = new WXMediaMessage();
									msg.title = getString(com.ab.R.string.app_name);
									msg.description = shareItem.content;
									Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
									msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
									WXImageObject imageObject = new WXImageObject();
									imageObject.imageUrl = shareItem.images.get(0);
									WXAppExtendObject obj = new WXAppExtendObject();
									obj.filePath = "";
									// The share id travels in extInfo so the message carries which
									// post it came from.
									obj.extInfo = "share_id="+shareItem.id;
									msg.mediaObject = obj;
									SendMessageToWX.Req req = new SendMessageToWX.Req();
									// The transaction is "imgshareappdata" followed by the current
									// millisecond count.
									req.transaction = buildTransaction("imgshareappdata");
									req.message = msg;
									// WXSceneSession sends the message to a chat.
									req.scene = SendMessageToWX.Req.WXSceneSession;
									iwxapi.sendReq(req);
								} else {
									Util.showToast("请安装微信后再分享！");
								}
							} catch (Exception e) {
								Util.showToast("分享失败！");
								e.printStackTrace();
							}
							// The dialog closes after the WeChat attempt whatever its outcome; the
							// email and Weibo branches leave it open.
							dialog.dismiss();
							break;
						case R.id.share_email: {
							try {
								// ACTION_SENDTO with a mailto: URI offers only mail apps; if none
								// is installed startActivity throws, and the catch shows the
								// toast.
								Uri uri = Uri.parse("mailto:");
								Intent intent = new Intent(Intent.ACTION_SENDTO, uri);  
								intent.putExtra(Intent.EXTRA_SUBJECT, getString(com.ab.R.string.app_name));
								intent.putExtra(Intent.EXTRA_TEXT, shareItem.content);  
								startActivity(intent);   
							} catch (Exception e) {
								Util.showToast("无法打开邮箱！");
							}
							break;
						}
						case R.id.share_weibo: {
							
							// 1. 初始化微博的分享消息
							WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
							TextObject textObject = new TextObject();
							textObject.text = shareItem.content;
							weiboMessage.textObject = textObject;
							ImageObject imageObject = new ImageObject();
							// As in the WeChat branch, the first image URL is used, so the post
							// needs at least one image.
							imageObject.imagePath = shareItem.images.get(0);
							weiboMessage.imageObject = imageObject;
							
							// 2. 初始化从第三方到微博的消息请求
							SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
							// 用transaction唯一标识一个请求
							request.transaction = String.valueOf(System.currentTimeMillis());
							request.multiMessage = weiboMessage;
							
							// 3. 发送请求消息到微博，唤起微博分享界面
							AuthInfo authInfo = new AuthInfo(getActivity(), "WEIBO_APP_KEY_PLACEHOLDER",
									"http://www.sina.com", "");
							// A stored token is reused when present; otherwise an empty token is
							// passed and the SDK's authorize flow runs, which reports to the
							// listener below.
							Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(getActivity()); 
							String token = "";
							if (accessToken != null) {
								token = accessToken.getToken();
							}
							mWeiboShareAPI.sendRequest(getActivity(), request, authInfo, token, new WeiboAuthListener() {

								@Override
								public void onWeiboException(WeiboException e) {
								}

								@Override
								public void onComplete(Bundle bundle) {
									// A token obtained by authorizing is saved so the next share
									// can reuse it.
									Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle); 
									AccessTokenKeeper.writeAccessToken(getActivity(), newToken);
										Toast.makeText(getActivity(),"onAuthorizeComplete token = " + newToken.getToken(), Toast.LENGTH_SHORT).show();
								}

								@Override
								public void onCancel() {
									
								}
							});
							
							break;
						}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			shareView.findViewById(R.id.share_email).setOnClickListener(listener);
			shareView.findViewById(R.id.share_weibo).setOnClickListener(listener);
			shareView.findViewById(R.id.share_weixin).setOnClickListener(listener);
			dialog.show();
		}
		break;
		case R.id.share_jump_btn: {
			// A post with is_on_sale == 0 ignores this button.
			if (shareItem.is_on_sale == 0) {
				return;
			}
			
			// jump_type picks the target. For example, type 3 with share_cat_id "12" opens goods
			// detail, type 3 with "0" opens nothing, type 5 with an empty jump opens nothing, and
			// unknown types do nothing.
			int type = Util.parseInt(shareItem.jump_type);
			if (type == 1 || (type == 3 && Util.parseInt(shareItem.share_cat_id) > 0)) {
				// Only goods_id is filled; the detail screen receives just that id in this bean.
				CategoryGoodsBean goodsBean = new CategoryGoodsBean();
				goodsBean.goods_id = shareItem.share_goods_id;
				Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
				intent.putExtra("goods", goodsBean);
				startActivity(intent);
			}
			else if (type == 2 || (type == 5 && !TextUtils.isEmpty(shareItem.jump))) {
				Intent intent = new Intent(getActivity(), WebActivity.class);
				intent.putExtra("title", "商店");
				intent.putExtra("url", shareItem.jump);
				startActivity(intent);
			}
			else if (type == 4 && Util.parseInt(shareItem.share_cat_id) > 0) {
				CategoryBean category = new CategoryBean();
				category.id = shareItem.share_cat_id;
				// The category screen is titled with the app name, not the category's own name.
				category.name = getString(com.ab.R.string.app_name);
				Intent intent = new Intent(getActivity(), ContentActivity.class);
				intent.putExtra("category", category);
				startActivity(intent);
			}
			
			break;
		}
		case R.id.share_remark_btn:
			// Remarks load only when the panel is opening. The flag flips at once, before the load
			// returns, and if the lock is busy the load is skipped and the panel opens with
			// whatever list the row already holds.
			if (!shareItem.isRemarkOpen) {
				loadRemarkData(shareItem);
			}
			
			shareItem.isRemarkOpen = !shareItem.isRemarkOpen;
			mAdapter.notifyDataSetChanged();
			break;
		case R.id.share_remark_close:
			shareItem.isRemarkOpen = false;
			mAdapter.notifyDataSetChanged();
			break;
		case R.id.share_remark_send:
			
			if (mProgressBar.getVisibility() == View.GONE) {
				mProgressBar.setVisibility(View.VISIBLE);
				
				AbRequestParams params = new AbRequestParams();
				// tempRemark is sent as the comment body; the server's success result decides
				// whether the list refreshes.
				params.put("share_id", shareItem.id);
				params.put("content", shareItem.tempRemark);
				mAbHttpUtil.post(String.format("http://api.example/ClientApi/dz/share.php?act=add_remark&debug=true&api_version=1.0&user_id=%s", MyApplication.getLoginUserId()), params, new AbStringHttpResponseListener() {
					@Override
					public void onSuccess(int statusCode, String content) {
						try {
							if (ResultUtil.isSuccess(content)) {
								Util.showToast(getString(R.string.post_success));
								// from_id is the id of the first remark in the row's list, or
								// empty when there are none; the follow-up request passes it so
								// the server can return the remarks newer than that one.
								String from_id = "";
								if (shareItem.shareRemarkList != null) {
									int size = shareItem.shareRemarkList.size();
									if (size > 0) {
										from_id = shareItem.shareRemarkList.get(0).id;
									}
								}
								mProgressBar.setVisibility(View.VISIBLE);
								mAbHttpUtil.get(String.format("http://api.example/ClientApi/dz/share.php?act=remark_list_new&debug=true&api_version=1.0&share_id=%s&from_id=%s", shareItem.id, from_id), new AbStringHttpResponseListener() {
									@Override
									public void onSuccess(int statusCode,
											String content) {
										try {
											ResponseBean.ShareRemarkListResponse shareRemarkListResponse = new Gson().fromJson(content, ResponseBean.ShareRemarkListResponse.class);
											if (shareItem.shareRemarkList == null) shareItem.shareRemarkList = new ArrayList<>();
											// New remarks are inserted at the top, and the count
											// grows by the number returned, for example "7" with
											// one new remark becomes "8".
											shareItem.shareRemarkList.addAll(0, shareRemarkListResponse.info);
											shareItem.remark = String.valueOf(Util.parseInt(shareItem.remark) + shareRemarkListResponse.info.size());
											mAdapter.notifyDataSetChanged();
											
											// The keyboard is closed only after a successful
											// refresh.
											new AbAppUtil().closeSoftInput(getActivity());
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
							} else {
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
		}
	}

	/**
	 * Fetches the first 10 remarks with an empty from_id and replaces the row's list entirely; it
	 * is silently skipped while another request holds the lock.
	 */
	public void loadRemarkData(final ShareItem shareItem) {
		if (mProgressBar.getVisibility() == View.GONE) {
			mProgressBar.setVisibility(View.VISIBLE);
			mAbHttpUtil.get(String.format("http://api.example/ClientApi/dz/share.php?act=remark_list&debug=true&api_version=1.0&share_id=%s&from_id=%s&count=%s", shareItem.id, "", "10"), new AbStringHttpResponseListener() {
				@Override
				public void onSuccess(int statusCode,
						String content) {
					try {
						ResponseBean.ShareRemarkListResponse shareRemarkListResponse = new Gson().fromJson(content, ResponseBean.ShareRemarkListResponse.class);
						// A failed parse leaves the previous list and skips the redraw.
						shareItem.shareRemarkList = shareRemarkListResponse.info;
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

	/**
	 * Called for taps on the content area; this version does nothing, and subclasses override it.
	 */
	protected void onContentClick(ShareItem shareItem) {
	}

	/**
	 * Returns type followed by the current millisecond count, or just the count when type is null;
	 * for example "imgshareappdata" gives that word with the digits appended.
	 */
	private String buildTransaction(String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : (type + System.currentTimeMillis());
	}

	/**
	 * Weibo share results are received here but not acted on.
	 */
	@Override
	public void onResponse(BaseResponse baseResponse) {
		
	}
	
}
