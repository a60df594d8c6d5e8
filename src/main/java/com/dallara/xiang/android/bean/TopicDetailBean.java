/*
 * Holds one topic's detail as public fields with no logic, plus a list of item entries in detail;
 * both classes are Serializable, so a whole topic can be written out with Java serialization, list
 * included.
 */
package com.dallara.xiang.android.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class TopicDetailBean implements Serializable{

	/**serialVersionUID*/
	private static final long serialVersionUID = 624496077567941471L;
	
	public String topic_id;
	public String author;
	public String title;
	public String topic_img;
	public String intro;
    public String remark;
    public int support;
    public String add_time;
    public ArrayList<DetailInfo> detail;
    public int favorited;
    public int remarked;
    
    /**
     * Static and Serializable because every element of detail is serialized along with the outer
     * bean.
     */
    public static class DetailInfo implements Serializable {
        	public String goods_id;
        	public String goods_name;
            public String intro;
            public String image_path;
            public int width;
            public int height;
            public String sort_order;
            public String rank_price;
            public String currency_price;
            public int is_promote;
            public String promote_price;
            public long promote_start_date;
            public long promote_end_date;
            public int is_delete;
            public int is_on_sale;
            public String format;
            public String item_id;
    }
}
