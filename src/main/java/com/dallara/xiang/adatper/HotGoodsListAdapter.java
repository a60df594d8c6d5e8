/*
 * Shows a simple list of popular goods, each row with a thumbnail, a Chinese name and an English
 * name. Rows are reused through a ViewHolder. Thumbnails load asynchronously through Universal
 * Image Loader, with placeholder, empty and error images plus memory and disk caching.
 */
package com.dallara.xiang.adatper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallara.share.R;
import com.dallara.xiang.android.bean.HotGoodsItemBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class HotGoodsListAdapter extends ArrayListAdapter<HotGoodsItemBean> {
    
    /**
     * Shared process-wide instance; ImageLoader must be initialized with a configuration before
     * displayImage is called.
     */
    private ImageLoader mImageLoader = ImageLoader.getInstance();
    private DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
            .showStubImage(R.drawable.goodsdetail_image_bk).showImageForEmptyUri(R.drawable.ic_empty)
            .showImageOnFail(R.drawable.ic_error).cacheInMemory().cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565)
            .build();
            
    public HotGoodsListAdapter(Activity mContext) {
        super(mContext);
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HotGoodsItemBean item = mList.get(position);
        ViewHolder holder = null;
        if (convertView == null) {
            // Inflated with a null parent, so the layout_ attributes on the row's root element in
            // the XML are not applied.
            convertView = inflater.inflate(R.layout.listitem_simple_share, null);
            holder = new ViewHolder();
            holder.img = (ImageView)convertView.findViewById(R.id.simple_img);
            holder.text = (TextView)convertView.findViewById(R.id.simple_text);
            holder.textEnglish = (TextView)convertView.findViewById(R.id.simple_text_english);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        
        // With an empty thumb no load starts, and a recycled row's image is cleared.
        if (!TextUtils.isEmpty(item.thumb))
            mImageLoader.displayImage(item.thumb, holder.img, mOptions);
        else
            holder.img.setImageDrawable(null);
        // Both names are set on every call so a recycled row never keeps the previous goods' text.
        holder.text.setText(item.goods_name);
        holder.textEnglish.setText(item.english_name);
        return convertView;
    }
    
    static class ViewHolder {
        ImageView img;
        TextView text;
        TextView textEnglish;
    }
    
}
