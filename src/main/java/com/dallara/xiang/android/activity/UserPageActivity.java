/*
 * Shows another user's profile header above a pull-to-refresh list of that user's shares, and lets
 * the viewer follow or unfollow them. onCreate reads the user id and injects both the activity
 * layout and an inflated header. It then starts two independent requests: loadUser fills the
 * header and the followed flag, and loadData fills the list. Paging uses fromId: an empty string
 * reloads the first page, and a share id continues after that share. follow flips followed and
 * copies it onto every loaded share, so the list rows agree with the header button.
 */
package com.dallara.xiang.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.http.AbStringHttpResponseListener;
import com.dallara.share.R;
import com.dallara.xiang.adatper.ShareListAdapter;
import com.dallara.xiang.android.MyApplication;
import com.dallara.xiang.android.bean.ResponseBean;
import com.dallara.xiang.android.bean.ShareItem;
import com.dallara.xiang.android.bean.UserInfoBean;
import com.dallara.xiang.android.util.Constants;
import com.dallara.xiang.android.util.ResultUtil;
import com.dallara.xiang.android.util.Util;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * A user's page, by the "userId" and "userName" extras: the user's header with a follow button
 * above the user's shares.
 */
public class UserPageActivity extends BaseShareActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

	/** The broadcast action BaseShareFragment sends after a collect. */
	public static final String USER_PAGE_UPDATE = "com.dallara.xiang.android.activity.UserPageActivity.update";

	@ViewInject(R.id.mListView)
	private PullToRefreshListView mListView;

	@ViewInject(R.id.user_page_avatar)
	private ImageView avatarView;

	@ViewInject(R.id.user_page_name)
	private TextView nameView;

	@ViewInject(R.id.user_page_counts)
	private TextView countsView;

	@ViewInject(R.id.user_page_follow)
	private TextView followView;

	private String userId;

	/**
	 * 1 when the viewer follows this user, and any other value means not following. loadUser sets
	 * it and follow flips it.
	 */
	private int followed;

	/**
	 * The paging cursor for loadData. "" asks for the first page and replaces the list; a share id
	 * asks for the page after that share and appends to the list.
	 */
	private String fromId = "";

	/**
	 * The default avatar shows while loading, for a missing address and on failure. A large
	 * rounding radius makes the avatar round. RGB_565 uses half the bitmap memory of ARGB_8888 and
	 * drops alpha.
	 */
	private DisplayImageOptions roundAvatarOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_avatar).showImageForEmptyUri(R.drawable.default_avatar)
			.showImageOnFail(R.drawable.default_avatar).cacheInMemory(true).cacheOnDisk(true)
			.displayer(new RoundedBitmapDisplayer(360)).bitmapConfig(Bitmap.Config.RGB_565).build();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_list);
		ViewUtils.inject(this);
		userId = getIntent().getStringExtra("userId");
		initMiddleTitle(getIntent().getStringExtra("userName"));
		// Again now that the content is set.
		createProgressBar();

		View header = getLayoutInflater().inflate(R.layout.header_user_page, null);
		// The header's avatar, name, counts and follow views are injected from the header tree,
		// because that tree is not yet attached to the content view. The header is then added to
		// the inner ListView of the pull-to-refresh wrapper.
		ViewUtils.inject(this, header);
		mListView.getRefreshableView().addHeaderView(header);
		// No following oneself.
		followView.setVisibility(TextUtils.equals(userId, MyApplication.getLoginUserId()) ? View.GONE : View.VISIBLE);

		mAdapter = new ShareListAdapter(this);
		mAdapter.setOnItemClickListener(this);
		mListView.setAdapter(mAdapter);
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setOnRefreshListener(this);

		loadUser();
		loadData();
	}

	private void loadUser() {
		// The URL takes the viewed user's id first and the viewer's id second. The answer's
		// attentioned field sets followed.
		mAbHttpUtil.get(String.format(Constants.API.GetUserDetailUrl, userId, MyApplication.getLoginUserId()),
				new AbStringHttpResponseListener() {

					@Override
					public void onSuccess(int statusCode, String content) {
						try {
							ResponseBean.UserInfoResponse response = new Gson().fromJson(content,
									ResponseBean.UserInfoResponse.class);
							UserInfoBean user = response.info;
							ImageLoader.getInstance().displayImage(user.avatar, avatarView, roundAvatarOptions);
							nameView.setText(user.nick_name);
							countsView.setText(String.format("关注 %s   粉丝 %s   分享 %s", user.attention_count,
									user.follow_count, user.share_total));
							// Util.parseInt turns null or non-numeric text into 0, so a missing
							// flag shows the "+关注" label.
							followed = Util.parseInt(user.attentioned);
							followView.setText(followed == 1 ? "取消关注" : "+关注");
						} catch (Exception e) {
							e.printStackTrace();
						}
						super.onSuccess(statusCode, content);
					}
				});
	}

	private void loadData() {
		mProgressBar.setVisibility(View.VISIBLE);
		// The format arguments are the paging cursor, the page size, and the user whose shares are
		// listed. onFinish below ends the refresh animation however the request ended.
		mAbHttpUtil.get(String.format(Constants.API.ShareListSelfUrl, fromId, Constants.PAGE_SIZE, userId),
				new AbStringHttpResponseListener() {

					@Override
					public void onSuccess(int statusCode, String content) {
						try {
							ResponseBean.ShareListResponse response = new Gson().fromJson(content,
									ResponseBean.ShareListResponse.class);
							// An empty cursor means this answer is a first page, either from
							// onCreate or from a pull-down.
							if (TextUtils.isEmpty(fromId)) {
								mAdapter.setList(response.info);
							} else {
								// Appends in place to the adapter's own list, so the notify call
								// is needed for the new rows to show; an empty page leaves the
								// list as it was.
								mAdapter.getList().addAll(response.info);
								mAdapter.notifyDataSetChanged();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						super.onSuccess(statusCode, content);
					}

					@Override
					public void onFinish() {
						mProgressBar.setVisibility(View.GONE);
						mListView.onRefreshComplete();
						super.onFinish();
					}
				});
	}

	private void follow() {
		// When no one is logged in, the log-in prompt opens instead of a request being sent.
		if (MyApplication.getUserInfo() == null) {
			startActivity(new Intent(this, UnLoginActivity.class));
			return;
		}
		// The current state picks the call: a followed user gets the remove URL, anyone else the
		// add URL. Both take the viewed id, then the viewer id.
		String url = followed == 1 ? Constants.API.RemoveAttentionUrl : Constants.API.AddAttentionUrl;
		mProgressBar.setVisibility(View.VISIBLE);
		mAbHttpUtil.get(String.format(url, userId, MyApplication.getLoginUserId()), new AbStringHttpResponseListener() {

			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					if (ResultUtil.isSuccess(content)) {
						// Flips only when the server answers with result "success"; otherwise its
						// msg is toasted and the state stays. Every loaded share gets the new flag
						// because all of them belong to this one user.
						followed = followed == 1 ? 0 : 1;
						followView.setText(followed == 1 ? "取消关注" : "+关注");
						for (ShareItem shareItem : mAdapter.getList()) {
							shareItem.followed = followed;
						}
						mAdapter.notifyDataSetChanged();
					} else {
						Util.showToast(ResultUtil.getResultMsg(content));
					}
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

	@Override
	protected void onContentClick(ShareItem shareItem) {
		// Opens the tapped share's detail page, passing its id as "share_id".
		Intent intent = new Intent(this, ShareDetailActivity.class);
		intent.putExtra("share_id", shareItem.id);
		startActivity(intent);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Clearing the cursor makes loadData replace the list with the first page.
		fromId = "";
		loadData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		try {
			// The cursor is the id of the last loaded share. With an empty list, get(-1) throws,
			// and the catch only stops the refresh spinner; no request is sent.
			fromId = mAdapter.getList().get(mAdapter.getCount() - 1).id;
			loadData();
		} catch (Exception e) {
			mListView.onRefreshComplete();
		}
	}

	@Override
	@OnClick({ R.id.left_title, R.id.user_page_follow })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_title:
			finish();
			break;
		case R.id.user_page_follow:
			follow();
			break;
		}
		super.onClick(v);
	}
}
