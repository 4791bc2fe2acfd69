/*
 * Stores string values and per-id counters in a caller-supplied SharedPreferences, scoping keys by
 * a company id. Plain values use the key companyId_key; counters use module_companyId_id, or
 * module followed directly by id when companyId is empty. Totals and lists scan every stored entry
 * and match keys by substring, so they rely on matching entries holding integer strings. Every
 * write goes through the shared static editor and is committed synchronously before returning.
 */
package com.zenviro.huahuoread.util;

import android.content.SharedPreferences;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地缓存工具类
 */
public class LocalCacheUtils {
    private static SharedPreferences.Editor editor;

    /**
     * 添加本地缓存
     */
    public static void setLocal(SharedPreferences sh, String key, String value, String companyId) {
        editor = sh.edit();
        // Example: companyId "7" and key "name" store under "7_name".
        editor.putString(companyId + "_" + key, value);
        editor.commit();
    }

    /**
     * 获取相应companyId下key的本地缓存
     */
    public static String getLocal(SharedPreferences sh, String key, String companyId) {
        // A missing key returns an empty string rather than null.
        String value = sh.getString(companyId + "_" + key, "");
        return value;
    }

    /**
     * 根据传的Key移除本地缓存
     */
    public static void removeLocal(SharedPreferences sh, String key, String companyId) {
        editor = sh.edit();
        editor.remove(companyId + "_" + key);
        editor.commit();
    }

    /**
     * 设置相应ID十字对应的count值
     *
     * @param module 模块名(Constant.xxx_MODLE)
     * @param id     需要保存的ID
     * @param count  需要保存的count值
     */
    public static void setCountByID(SharedPreferences sh, String module, String id, String count, String companyId) {
        //判断是否为公司(companyId为空时不加前缀)
        String s;
        // companyId must be non-null, since isEmpty is called on it. Example: module "UP",
        // companyId "7", id "42" gives key "UP_7_42"; an empty companyId gives "UP42".
        if (companyId.isEmpty()) {
            s = "";
        } else {
            s = "_" + companyId + "_";
        }
        // count must be a decimal integer or parseInt throws; zero or a negative count deletes the
        // entry instead of storing it, so counts written here are positive.
        int countFlag = Integer.parseInt(count);
        if (countFlag > 0) {
            //添加缓存计数
            editor = sh.edit();
            editor.putString(module + s + id, count);
            editor.commit();
        } else {
            editor = sh.edit();
            editor.remove(module + s + id);
            editor.commit();
        }
    }

    /**
     * 获取相应ID十字对应的count值
     *
     * @param module 模块名(Constant.xxx_MODLE)
     * @param id     需要传的ID
     */
    public static int getCountByID(SharedPreferences sh, String module, String id, String companyId) {
        String value = sh.getString(module + (companyId.isEmpty() ? "" : "_" + companyId + "_") + id, "");
        // A missing entry reads as 0; a stored value is parsed back to int.
        return "".equals(value) ? 0 : Integer.parseInt(value);
    }

    /**
     * 根据传的module获取缓存总数
     *
     * @param module 模块名(Constant.xxx_MODLE)
     * @return 指定模块所有缓存总数
     */
    public static int getModuleTotalCount(SharedPreferences sh, String module, String companyId) {
        String s;
        if (companyId.isEmpty()) {
            s = "";
        } else {
            s = "_" + companyId + "_";
        }
        Map<String, ?> dataMap = sh.getAll();
        Set set = dataMap.entrySet();
        Iterator iter = set.iterator();
        int sum = 0;
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            String key = (String) entry.getKey();
            // Matching is by substring, not prefix: with an empty companyId, s is "" and
            // indexOf("") is 0, so every key containing the module name is counted, whatever its
            // company. Each matched value must be a String holding an integer.
            if (key.indexOf(module) > -1 && key.indexOf(s) > -1) {
                String value = (String) entry.getValue();
                sum = sum + Integer.parseInt(value);
            }
        }
        return sum;
    }

    /**
     * 根据传入的module获取指定模块缓存
     *
     * @param module 模块名(Constant.xxx_MODLE)
     * @return 指定模块的所有缓存
     */
    public static String getModuleList(SharedPreferences sh, String module, String companyId) {
        String s;
        if (companyId.isEmpty()) {
            s = "";
        } else {
            s = "_" + companyId + "_";
        }
        Map<String, ?> dataMap = sh.getAll();
        JSONArray array = new JSONArray();
        try {
            Set set = dataMap.entrySet();
            Iterator iter = set.iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                String key = (String) entry.getKey();
                if (key.indexOf(module) > -1 && key.indexOf(s) > -1) {
                    String value = (String) entry.getValue();
                    JSONObject map = new JSONObject();
                    // The reported key is the text after the last underscore, so an id that
                    // contains "_" is truncated; a key stored without a companyId has none, and
                    // its id follows the module name.
                    int cut = key.lastIndexOf("_");
                    // Example: key "UP_7_42" with value "3" adds {"key":"42","count":"3"}; key
                    // "UP42" has no underscore and gives "42" from the text after "UP".
                    map.put("key", cut >= 0 ? key.substring(cut + 1) : key.substring(key.indexOf(module) + module.length()));
                    map.put("count", value);
                    array.put(map);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Entries follow the iteration order of the map returned by getAll, which the Map
        // interface leaves unspecified.
        return array.toString();
    }

    /**
     * 删除指定上传模块缓存
     *
     * @param module 模块名(Constant.xxx_MODLE)
     * @param id     指定的相关ID
     */
    public static void removeMTById(SharedPreferences sh, String module, String id, String companyId) {
        String s;
        if (companyId.isEmpty()) {
            s = "";
        } else {
            s = "_" + companyId + "_";
        }
        editor = sh.edit();
        // Uses the same key scheme as setCountByID, so it removes exactly the entry that method
        // wrote.
        editor.remove(module + s + id);
        editor.commit();
    }

    /**
     * 清除所有本地缓存
     */
    public static void clearAllLocal(SharedPreferences sh) {
        editor = sh.edit();
        // Clears every entry in the given preferences file, not only those written by this class.
        editor.clear();
        editor.commit();
    }
}
