/*
 * Fills a grid of goods cells with name, English name, price and a thumbnail loaded by Universal
 * Image Loader. The constructor stores the image width and builds the display options. getView
 * builds or reuses a cell and makes its image 1.5 times as tall as it is wide. Promoted goods get
 * a struck-through original price plus a rank price, and recommended goods get a badge.
 */
package com.dallara.xiang.adatper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallara.share.R;
import com.dallara.xiang.android.bean.CategoryGoodsBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class CategoryGoodsListAdapter extends ArrayListAdapter<CategoryGoodsBean> {
    
    /**
     * Set from the activity in the constructor; getView inflates cells with this field.
     */
    LayoutInflater inflater;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options;
    /**
     * Width in pixels passed in by the caller; here it only sets the image height.
     */
    private int mImageWidth;
    
    /**
     * Created once from the first inflated cell and then assigned to every new cell, so all images
     * share this one params object.
     */
    FrameLayout.LayoutParams layoutParams;
    
    public CategoryGoodsListAdapter(Activity mContext, int mImageWidth) {
        super(mContext);
        this.mImageWidth = mImageWidth;
        inflater = mContext.getLayoutInflater();
        
        // A placeholder shows while loading, separate images mark an empty URL or a failed load,
        // and RGB_565 stores two bytes per pixel.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.goodslist_image_bk) // resource or
                                                                                                      // drawable
                .showImageForEmptyUri(R.drawable.ic_empty) // resource or drawable
                .showImageOnFail(R.drawable.ic_error) // resource or drawable
                .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CategoryGoodsBean item = mList.get(position);
        Viewholder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.grid_item, parent, false);
            holder = new Viewholder();
            holder.imageView = ((ImageView)convertView.findViewById(R.id.grid_item_img));
            holder.goodsName = ((TextView)convertView.findViewById(R.id.goods_name));
            holder.englishName = ((TextView)convertView.findViewById(R.id.english_name));
            holder.currencyPrice = ((TextView)convertView.findViewById(R.id.currency_price));
            holder.rankPrice = ((TextView)convertView.findViewById(R.id.rank_price));
            holder.is_recommend = convertView.findViewById(R.id.is_recommend);
            if (layoutParams == null) {
                layoutParams = (FrameLayout.LayoutParams)holder.imageView.getLayoutParams();
                // Height is 1.5 times the width in integer math, e.g. 200 gives 300 and 201 gives
                // 301.
                layoutParams.height = mImageWidth * 3 / 2;
            }
            holder.imageView.setLayoutParams(layoutParams);
            convertView.setTag(holder);
        } else {
            holder = (Viewholder)convertView.getTag();
        }
        try {
            holder.goodsName.setText(item.goods_name);
            holder.englishName.setText(item.english_name);
            holder.currencyPrice.setText(item.currency_price);
            // Only is_promote equal to 1 strikes through the original price and reveals the rank
            // price.
            if (item.is_promote == 1) {
                holder.currencyPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                holder.rankPrice.setVisibility(View.VISIBLE);
                holder.rankPrice.setText(item.rank_price);
            } else {
                holder.rankPrice.setVisibility(View.GONE);
                // Copies the name view's paint flags onto the price so a recycled cell loses the
                // strike-through.
                holder.currencyPrice.getPaint().setFlags(holder.goodsName.getPaint().getFlags());
            }
            imageLoader.displayImage(item.thumb, holder.imageView, options);
            holder.is_recommend.setVisibility(item.is_recommended == 1 ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }
    
    public static class Viewholder {
        ImageView imageView;
        TextView goodsName;
        TextView englishName;
        TextView currencyPrice;
        TextView rankPrice;
        View is_recommend;
    }
    
}
