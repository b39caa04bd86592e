/*
 * Reads typed values from an org.json JSONObject. A JSONException, thrown when the key is absent
 * or the value cannot be read as the asked type, becomes a fixed default: "" for strings and
 * objects, 0 for numbers, false for booleans and null for arrays. A null jsonObject is not
 * guarded, so it throws NullPointerException out of every method.
 */
package com.rennoria.sdk.agent.business.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonOptUtil {

    // 取string
    public static String optString(JSONObject jsonObject, String key) {
        try {
            return jsonObject.getString(key);
        } catch (JSONException e) {
            return "";
        }
    }

    // 取long ；0为默认值
    public static long optLong(JSONObject jsonObject, String key) {
        try {
            return jsonObject.getLong(key);
        } catch (JSONException e) {
            return 0;
        }
    }

    // 取array
    public static JSONArray optJSONArray(JSONObject jsonObject, String key) {
        try {
            return jsonObject.getJSONArray(key);
        } catch (JSONException e) {
            // Unlike the other getters this one returns null, so callers must null-check before
            // iterating.
            return null;
        }
    }

    // 取int ；0为默认值
    public static int optInt(JSONObject jsonObject, String key) {
        try {
            return jsonObject.getInt(key);
        } catch (JSONException e) {
            return 0;
        }
    }

    // 取double ；0为默认值
    public static double optDouble(JSONObject jsonObject, String key) {
        try {
            return jsonObject.getDouble(key);
        } catch (JSONException e) {
            return 0;
        }
    }

    // 取boolean ；false为默认值
    private static boolean optBoolean(JSONObject jsonObject, String key) {
        try {
            return jsonObject.getBoolean(key);
        } catch (JSONException e) {
            return false;
        }
    }

    // 取float ；0F为默认值
    public static float optFloat(JSONObject jsonObject, String key) {
        try {
            // Read as double and then narrowed, so large or precise values lose precision in the
            // float.
            return (float) jsonObject.getDouble(key);
        } catch (JSONException e) {
            return 0F;
        }
    }

    // 取任意object
    public static Object optObject(JSONObject jsonObject, String key) {
        try {
            return jsonObject.get(key);
        } catch (JSONException e) {
            // A missing key yields "", which callers cannot tell apart from a stored empty string.
            return "";
        }
    }

}
