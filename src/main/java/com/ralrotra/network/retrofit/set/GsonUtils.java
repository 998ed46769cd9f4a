/*
 * Parses JSON strings with a fresh Gson per call and catches any Exception, so callers get a
 * fallback value instead of an exception.
 */
package com.ralrotra.network.retrofit.set;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GsonUtils {

    public static <T> T fromJson(String str, Class<T> cls) {
        T t = null;
        try {
            t = new Gson().fromJson(str, cls);
        } catch (Exception e) {
            // 解析失败时返回null
        }
        return t;
    }

    /**
     * Each element of the top-level array becomes a map from field name to Gson's default value
     * types, such as Double for numbers.
     */
    public static List<Map<String, Object>> parseList(String s) {
        List<Map<String, Object>> dataList = new ArrayList<>();
        try {
            dataList = new Gson().fromJson(s,
                    new TypeToken<List<Map<String, Object>>>() {
                    }.getType());
        } catch (Exception e) {
            // 解析失败时返回空列表
        }
        return dataList;
    }


}
