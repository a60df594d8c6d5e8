/*
 * Each call parses the whole answer text again with org.json. Success needs the "result" string to
 * equal "success" exactly, including case.
 */
package com.dallara.xiang.android.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the result and msg of an API answer.
 */
public class ResultUtil {

    /**
     * False also when the answer is not JSON.
     */
    public static boolean isSuccess(String json) {
        try {
            return "success".equals(new JSONObject(json).getString("result"));
        } catch (JSONException e) {
            return false;
        }
    }

    public static String getResultMsg(String json) throws JSONException {
        // Unlike isSuccess, this throws JSONException when the text is not JSON or lacks a "msg"
        // value.
        return new JSONObject(json).getString("msg");
    }
}
