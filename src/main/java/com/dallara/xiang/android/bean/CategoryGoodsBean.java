package com.dallara.xiang.android.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 类描述：分类商品
 */
public class CategoryGoodsBean implements Serializable {

    public String goods_id;
    public int colorid;
    public String colorcode;
    public String colorname;
    /**
     * add_time is a long here but a String in most other beans.
     */
    public long add_time;
    public String goods_name;
    public String shop_price; // 价格
    public String currency_price; // 人民币价格
    public String service_price; // 服务费价格
    public String thumb; // 展位图
    public String promote_price; // 促销价
    /**
     * An int here, while HotGoodsItemBean keeps is_promote as a String; convert when moving data
     * between them.
     */
    public int is_promote; // 是否促销
    public String rank_price;
    public String colorurl; // 散图
    public String english_name; //英文产品名字
    public String weblink; //text 商品的中区链接
    public String goods_brokerage; //round 商品佣金
    public String goods_from; //商品来自
    public String goods_img; //商品的大图片展示
    public String is_favorited; // 是否收藏
    public int is_recommended; //是否推荐
    public String favorite_count; //收藏数量
    public ArrayList<AlbumsBean> albums; //商品图片
    public String description; //商品描述
    public String share_url; // 分享的链接
    public int i;
}
