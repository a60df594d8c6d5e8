/*
 * Holds one invite code with its status, the ids of its owner and its user, and the times it was
 * added and used.
 */
package com.dallara.xiang.android.bean;

import java.io.Serializable;

public class InviteCodeBean implements Serializable {

    private static final long serialVersionUID = -6164348626896880638L;

    public String inv_id;
    public String used_dz_id;
    public String inv_code;
    public String add_time;
    public String inv_status;
    public String used_time;
    public String dz_id;
}
