/*
 * Loads a three-level district tree from the districtcode.xml asset into a static map and looks up
 * names by code. The private constructor pull-parses the XML once, keying location1 entries by
 * lid, each with location2 children that hold their own location3 children. getInstance creates
 * the single instance, and the list and name lookups then read the shared map. If parsing throws,
 * the error is only printed, and districtMap may stay null or be only partly filled.
 */
package com.dallara.xiang.android.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;

import com.dallara.xiang.android.bean.DistrictBean;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class DistrictCodeUtils {
    
    /**
     * Top-level entries keyed by lid; levels two and three hang off each bean's children map.
     */
    private static HashMap<String, DistrictBean> districtMap;
    
    private static ArrayList<DistrictBean> districtList;

    private static DistrictCodeUtils instance;
    
    /**
     * Builds the instance on the first call; the context is used only then, so later calls ignore
     * their argument.
     */
    public static DistrictCodeUtils getInstance(Context context) {
        if (instance == null) {
            instance = new DistrictCodeUtils(context);
        }
        return instance;
    }
    
    public HashMap<String, DistrictBean> getDistrictMap() {
        return districtMap;
    }
    
    /**
     * Built from the map's values on the first call and then cached, so later changes to
     * districtMap are not reflected; order follows HashMap iteration, not code order.
     */
    public ArrayList<DistrictBean> getDistrictList() {
        if (districtList == null) {
            districtList = new ArrayList<DistrictBean>();
            for (String key : districtMap.keySet()) {
                districtList.add(districtMap.get(key));
            }
        }

        return districtList;
    }

    // 根据城市code获取城市名称
    public String getCityName(String districtCode) {
        // Searches all three levels in map order and returns the first match. A level-1 code gives
        // its own text; a level-2 code gives its text, or the parent's text when that is empty; a
        // level-3 code gives its own text. An empty string comes back when nothing matches.
        String cityName = "";
        // Any exception ends the search; it is printed and the empty name is returned.
        try {
            for (String key : districtMap.keySet()) {
                DistrictBean district = districtMap.get(key);
                if (TextUtils.equals(districtCode, key)) {
                    cityName = district.text;
                    return cityName;
                }
                for (String k : district.children.keySet()) {
                    DistrictBean child = district.children.get(k);
                    if (TextUtils.equals(districtCode, k)) {
                        if (TextUtils.isEmpty(child.text))
                            cityName = district.text;
                        else
                            cityName = child.text;
                        return cityName;
                    } else {
                        for (String k2 : child.children.keySet()) {
                            if (TextUtils.equals(districtCode, k2)) {
                                cityName = child.children.get(k2).text;
                                return cityName;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cityName;
    }

    private DistrictCodeUtils(Context context) {
        try {
            // Parses only while the static map is unset, so a second construction would reuse the
            // first result.
            if (districtMap == null) {
                XmlPullParser parser = Xml.newPullParser();
                InputStream inputStream = context.getAssets().open("districtcode.xml");
                parser.setInput(inputStream, "UTF-8");
                int evtType = parser.getEventType();
                DistrictBean location1 = null;
                DistrictBean location2 = null;
                DistrictBean location3 = null;
                // location1, location2 and location3 hold the element currently open at each
                // level; a lid or text tag is assigned to the deepest one open, so text inside a
                // location3 goes to that location3 and not to its parents.
                while (evtType != XmlPullParser.END_DOCUMENT) {
                    switch (evtType) {
                    case XmlPullParser.START_DOCUMENT:
                        districtMap = new HashMap<String, DistrictBean>();                        
                        break;
                    case XmlPullParser.START_TAG:
                            String tag = parser.getName();
                            if ("location1".equals(tag)) {
                                location1 = new DistrictBean();
                            }
                            // Tags seen before any location1 opens are ignored.
                            if (location1 != null) {
                                if ("lid".equals(tag)) {
                                    if (location3 != null) {
                                        // nextText reads the element's text and leaves the parser
                                        // on its end tag.
                                        location3.lid = parser.nextText();
                                    } else if (location2 != null) {
                                        location2.lid = parser.nextText();
                                    } else {
                                        location1.lid = parser.nextText();
                                    }
                                } else if ("text".equals(tag)) {
                                    if (location3 != null) {
                                        location3.text = parser.nextText();
                                    } else if (location2 != null) {
                                        location2.text = parser.nextText();
                                    } else {
                                        location1.text = parser.nextText();
                                    }
                                } else if ("location2s".equals(tag)) {
                                    location1.children = new HashMap<String, DistrictBean>();
                                } else if ("location2".equals(tag)) {
                                    location2 = new DistrictBean();
                                } else if ("location3s".equals(tag)) {
                                    location2.children = new HashMap<String, DistrictBean>();
                                } else if ("location3".equals(tag)) {
                                    location3 = new DistrictBean();
                                }
                            }
                        break;
                    case XmlPullParser.END_TAG:
                        // On each closing location tag the finished bean is stored in its parent
                        // under its lid and its slot is cleared, so a later lid or text goes back
                        // to the enclosing level; a repeated lid replaces the earlier entry.
                        if ("location1".equals(parser.getName())) {
                            districtMap.put(location1.lid, location1);
                            location1 = null;
                        } else if ("location2".equals(parser.getName())) {
                            location1.children.put(location2.lid, location2);
                            location2 = null;
                        } else if ("location3".equals(parser.getName())) {
                            location2.children.put(location3.lid, location3);
                            location3 = null;
                        }
                        break;
                    }
                    evtType = parser.next();                
                }                
                inputStream.close();
            }
                
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
