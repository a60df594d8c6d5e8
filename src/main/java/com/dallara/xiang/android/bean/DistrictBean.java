/*
 * Holds one region node; children forms a tree, and getList exposes it by index.
 */
package com.dallara.xiang.android.bean;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * <p/>
 * 类描述：选择地区
 */
public class DistrictBean implements Cloneable {

    public String text;
    public String lid;
    public HashMap<String, DistrictBean> children;
    private ArrayList<DistrictBean> list;

    /**
     * Built once from children and then cached; order follows HashMap iteration, and later changes
     * to children are not seen.
     */
    public ArrayList<DistrictBean> getList() {
        if (list == null) {
            list = new ArrayList<DistrictBean>();
            for (String id : children.keySet()) {
                list.add(children.get(id));
            }
        }
        return list;
    }

    public DistrictBean getDistrictBeanByIndex(int index) {
        return getList().get(index);
    }

    /**
     * Shallow copy: the clone shares children and any cached list.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
