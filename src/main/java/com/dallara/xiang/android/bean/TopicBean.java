package com.dallara.xiang.android.bean;

import java.io.Serializable;

/**
 * <p/>
 * 类描述：话题
 */
public class TopicBean implements Serializable {

    public String topic_id;//话题id
    public String intro;//描述
    /**
     * Counts are Strings; parse them before adding or comparing.
     */
    public String views;//浏览量
    public String share_count;//分享量
    public String title;
    public String topic_img;//正文中的图片
    public String share_url;//分享的链接
}
