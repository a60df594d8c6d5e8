/*
 * Lists the goods inside an order, each row with image, name and price, and appends the quantity
 * to the price when more than one was ordered. Rows are reused through a ViewHolder, and images
 * are loaded asynchronously by Universal Image Loader.
 */
package com.dallara.xiang.adatper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallara.share.R;
import com.dallara.xiang.android.bean.GoodsInOrder;
import com.dallara.xiang.android.util.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class GoodsInOrderListAdapter extends ArrayListAdapter<GoodsInOrder> {
    
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * A white shape is shown while loading, with separate images for an empty URL and a failed
     * load; images are cached in memory and on disk.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(R.drawable.shape_white_bg)
            .showImageForEmptyUri(R.drawable.ic_empty).showImageOnFail(R.drawable.ic_error).cacheInMemory()
            .cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).build();
    
    public GoodsInOrderListAdapter(Activity mContext) {
        super(mContext);
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GoodsInOrder item = mList.get(position);
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_goods_in_order, null);
            holder = new ViewHolder();
            holder.img = (ImageView)convertView.findViewById(R.id.goods_img);
            holder.name = (TextView)convertView.findViewById(R.id.goods_name);
            holder.price = (TextView)convertView.findViewById(R.id.goods_price);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        imageLoader.displayImage(item.goods_image_url, holder.img, options);
        holder.name.setText(item.goods_name);
        // The quantity comes from Util.parseInt; a value of 1 or less adds nothing to the price.
        int goods_number = Util.parseInt(item.goods_number);
        holder.price.setText(item.goods_price);
        // For price "99.00" and quantity "3" the row reads "99.00X3".
        if (goods_number > 1)
            holder.price.append("X" + goods_number);
        return convertView;
    }
    
    static class ViewHolder {
        ImageView img;
        TextView name;
        TextView price;
    }
    
}
