/*
 * Holds the points rules and member levels as lists of string-to-string maps, plus a title and a
 * footer for the level section.
 */
package com.dallara.xiang.android.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * <p/>
 * 类描述：积分规则
 */
public class PointRuleBean implements Serializable {

    private static final long serialVersionUID = -1483197199205238188L;

    public ArrayList<HashMap<String, String>> rule;
    public ArrayList<HashMap<String, String>> level;
    public String level_title;
    public String level_footer;
}
