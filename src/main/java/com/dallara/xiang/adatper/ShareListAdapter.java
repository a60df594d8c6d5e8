/*
 * Turns each ShareItem into a share row with the author, a strip of square thumbnails, collapsible
 * text, a goods link, counters and a remark panel. The per-item view state (isContentOpen,
 * isRemarkOpen and the typed tempRemark) is stored on the ShareItem, not the view, so it survives
 * row recycling. The adapter does not act on taps. Each tappable control forwards the row position
 * and its own view id to the OnItemClickListener, and the owner is expected to change the item and
 * refresh the adapter.
 */
package com.dallara.xiang.adatper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallara.share.R;
import com.dallara.xiang.android.MyApplication;
import com.dallara.xiang.android.bean.ShareItem;
import com.dallara.xiang.android.bean.ShareRemarkBean;
import com.dallara.xiang.android.util.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * Share rows: author, pictures, text, goods link, counters and the remark box. A tap on one of the
 * row's controls reports the row position and the control's view id to the OnItemClickListener.
 */
public class ShareListAdapter extends ArrayListAdapter<ShareItem> {

	/**
	 * One loader is shared by all rows. The two option sets choose the placeholder, empty-URI and
	 * failure images for pictures and for round avatars, and both cache in memory and on disk.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private OnItemClickListener onItemClickListener;
	/**
	 * This is the side of each thumbnail in pixels, a third of the screen width: a 1080 px wide
	 * screen gives 360 px squares.
	 */
	private int imageSize;

	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.goodslist_image_bk).showImageForEmptyUri(R.drawable.ic_empty)
			.showImageOnFail(R.drawable.ic_error).cacheInMemory(true).cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	/**
	 * Corners are rounded with radius 100, and default_avatar stands in while loading, for an
	 * empty URL and on failure.
	 */
	private DisplayImageOptions roundAvatarOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_avatar).showImageForEmptyUri(R.drawable.default_avatar)
			.showImageOnFail(R.drawable.default_avatar).cacheInMemory(true).cacheOnDisk(true)
			.displayer(new RoundedBitmapDisplayer(100)).bitmapConfig(Bitmap.Config.RGB_565).build();

	public ShareListAdapter(Activity context) {
		super(context);
		imageSize = MyApplication.getScreenWidth(context) / 3;
	}

	/**
	 * One listener serves the whole adapter, and it is read at click time, so taps before it is
	 * set, or after it is set to null, are dropped.
	 */
	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// position and holder are final so that the click listener and the text watcher created
		// below can capture them.
		final ShareItem item = mList.get(position);
		final ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_share, null);
			holder = new ViewHolder();
			holder.avatar = (ImageView) convertView.findViewById(R.id.user_avatar);
			holder.name = (TextView) convertView.findViewById(R.id.user_name);
			holder.attention = (TextView) convertView.findViewById(R.id.user_attention);
			holder.images = (LinearLayout) convertView.findViewById(R.id.share_images);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.showContent = (TextView) convertView.findViewById(R.id.show_content);
			holder.jump = (TextView) convertView.findViewById(R.id.share_jump_btn);
			holder.favorite = (TextView) convertView.findViewById(R.id.share_favorite_btn);
			holder.collect = (TextView) convertView.findViewById(R.id.share_collect_btn);
			holder.remark = (TextView) convertView.findViewById(R.id.share_remark_btn);
			holder.share = convertView.findViewById(R.id.share_share_btn);
			holder.remarkLayout = convertView.findViewById(R.id.share_remark_layout);
			holder.remarkList = (LinearLayout) convertView.findViewById(R.id.share_remark_list);
			holder.remarkEdit = (EditText) convertView.findViewById(R.id.share_remark_edit);
			holder.remarkSend = convertView.findViewById(R.id.share_remark_send);
			holder.remarkClose = convertView.findViewById(R.id.share_remark_close);
			// The typed remark belongs to the item the row shows now.
			holder.remarkEdit.addTextChangedListener(new TextWatcher() {

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// The watcher is added once per inflated view, so recycled rows never stack
					// watchers, and it looks up holder.item on every change.
					holder.item.tempRemark = s.toString();
				}
			});
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// This must be set before remarkEdit.setText below, because setText fires the watcher. If
		// the holder still pointed at the previous item, that item's draft would be overwritten
		// with this item's draft.
		holder.item = item;

		imageLoader.displayImage(item.avatar, holder.avatar, roundAvatarOptions);
		holder.name.setText(item.nick_name);
		// Only followed equal to 1 shows the followed label; any other value shows the follow
		// prompt.
		holder.attention.setText(item.followed == 1 ? "已关注" : "+关注");

		// The thumbnails are rebuilt on every bind because a recycled row still holds the previous
		// item's images; a null images list leaves the strip empty.
		holder.images.removeAllViews();
		if (item.images != null) {
			for (String url : item.images) {
				ImageView img = new ImageView(mContext);
				img.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// The right padding of 4 px leaves a gap between adjacent thumbnails.
				img.setPadding(0, 0, 4, 0);
				holder.images.addView(img, new LinearLayout.LayoutParams(imageSize, imageSize));
				imageLoader.displayImage(url, img, options);
			}
		}

		holder.content.setText(item.content);
		// Collapsed text stops at 3 lines and open text has no limit, and the toggle label follows
		// the same isContentOpen flag.
		holder.content.setMaxLines(item.isContentOpen ? Integer.MAX_VALUE : 3);
		holder.showContent.setText(item.isContentOpen ? "收起" : "全文");

		// The link shows only when is_on_sale is non-zero. Its text is the goods name with " ￥"
		// and the price appended when the price is non-empty, so a name "Tea" with price "12.00"
		// reads "Tea ￥12.00".
		holder.jump.setVisibility(item.is_on_sale != 0 ? View.VISIBLE : View.GONE);
		holder.jump.setText(item.share_goods_name);
		if (!TextUtils.isEmpty(item.share_goods_price))
			holder.jump.append(" ￥" + item.share_goods_price);

		holder.favorite.setText(item.favorite);
		// favorited must be exactly the string "1" to show the liked icon, and null compares
		// unequal. collected instead goes through Util.parseInt and is compared with 1.
		holder.favorite.setCompoundDrawablesWithIntrinsicBounds(
				"1".equals(item.favorited) ? R.drawable.topic_favorited : R.drawable.topic_favorite, 0, 0, 0);
		holder.collect.setCompoundDrawablesWithIntrinsicBounds(
				Util.parseInt(item.collected) == 1 ? R.drawable.collect : R.drawable.uncollect, 0, 0, 0);
		holder.remark.setText(item.remark);

		// The panel is hidden unless isRemarkOpen is set. Its remark lines are cleared on every
		// bind but rebuilt only while it is open, each as nick name and content joined by a
		// full-width colon.
		holder.remarkLayout.setVisibility(item.isRemarkOpen ? View.VISIBLE : View.GONE);
		holder.remarkList.removeAllViews();
		if (item.isRemarkOpen && item.shareRemarkList != null) {
			for (ShareRemarkBean remark : item.shareRemarkList) {
				TextView text = new TextView(mContext);
				text.setText(String.format("%s：%s", remark.nick_name, remark.content));
				holder.remarkList.addView(text);
			}
		}
		// This restores the item's own draft; without it a recycled row would keep the text typed
		// for another item.
		holder.remarkEdit.setText(item.tempRemark);

		// A new listener is made on every bind so it captures this bind's position. It reports
		// v.getId(), which lets the owner tell the controls apart.
		View.OnClickListener clickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onItemClickListener != null)
					onItemClickListener.onItemClick(position, v.getId());
			}
		};
		// The images, the edit box and the remark lines are not in this array, so taps on them are
		// never reported.
		View[] clickables = { holder.avatar, holder.name, holder.attention, holder.content, holder.showContent,
				holder.jump, holder.favorite, holder.collect, holder.remark, holder.share, holder.remarkSend,
				holder.remarkClose };
		for (View v : clickables) {
			v.setOnClickListener(clickListener);
		}
		return convertView;
	}

	static class ViewHolder {
		/**
		 * This is the item the row currently shows, replaced on every bind, and the remark text
		 * watcher writes into it.
		 */
		ShareItem item;
		ImageView avatar;
		TextView name, attention, content, showContent, jump, favorite, collect, remark;
		LinearLayout images, remarkList;
		EditText remarkEdit;
		View share, remarkLayout, remarkSend, remarkClose;
	}
}
