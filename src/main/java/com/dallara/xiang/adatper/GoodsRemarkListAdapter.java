/*
 * Lists user remarks on goods, showing each one's round avatar, user name, text and add time.
 * Avatars load through Universal Image Loader, and rows are reused through a ViewHolder that keeps
 * the four child views.
 */
package com.dallara.xiang.adatper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallara.share.R;
import com.dallara.xiang.android.bean.GoodsRemarkBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class GoodsRemarkListAdapter extends ArrayListAdapter<GoodsRemarkBean> {
    
    public ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * RoundedBitmapDisplayer rounds the corners with a radius of 100 pixels, so an avatar up to
     * 200 pixels across shows as a circle; the default avatar stands in while loading, for an
     * empty URL and on failure.
     */
    public DisplayImageOptions roundAvatarOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.default_avatar) // resource or drawable
            .showImageForEmptyUri(R.drawable.default_avatar) // resource or drawable
            .showImageOnFail(R.drawable.default_avatar) // resource or drawable
            .cacheInMemory(true).displayer(new RoundedBitmapDisplayer(100)).cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565).build();
            
    public GoodsRemarkListAdapter(Activity mContext) {
        super(mContext);
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GoodsRemarkBean item = mList.get(position);
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_topic_remark, null);
            holder = new ViewHolder();
            holder.avatar = (ImageView)convertView.findViewById(R.id.topic_remark_avatar);
            holder.name = (TextView)convertView.findViewById(R.id.topic_remark_name);
            holder.content = (TextView)convertView.findViewById(R.id.topic_remark_content);
            holder.time = (TextView)convertView.findViewById(R.id.topic_remark_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        // Exceptions are dropped silently; fields set before the failure show the new item, and
        // the rest may still show a recycled row's old values.
        try {
            imageLoader.displayImage(item.avatar, holder.avatar, roundAvatarOptions);
            holder.content.setText(item.content);
            // add_time is shown as given, with no date formatting.
            holder.time.setText(item.add_time);
            holder.name.setText(item.user_name);
        } catch (Exception e) {
        }
        return convertView;
    }
    
    static class ViewHolder {
        ImageView avatar;
        TextView content;
        TextView name;
        TextView time;
    }
    
}
