/*
 * Holds one points-log entry: change type, points, time, extra message and status, all as strings.
 */
package com.dallara.xiang.android.bean;

import java.io.Serializable;

public class PointLogBean implements Serializable {

    private static final long serialVersionUID = 3705041163658598499L;

    public String log_id;
    public String change_type;
    public String integral_points;
    public String change_time;
    public String extra_msg;
    public String log_status;
}
