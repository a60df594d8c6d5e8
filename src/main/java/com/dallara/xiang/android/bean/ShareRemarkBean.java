/*
 * Records one comment or like on a share: who made it (id, names, avatar), when, and its text.
 */
package com.dallara.xiang.android.bean;

import java.io.Serializable;

/**
 * <p/>
 * 类描述：分享的点评，收藏
 */
public class ShareRemarkBean implements Serializable {

    private static final long serialVersionUID = 8325480589209687565L;

    public String id;
    public String user_id;
    public String user_name;
    public String avatar;
    public String nick_name;
    public String add_time;
    public String content;

}
