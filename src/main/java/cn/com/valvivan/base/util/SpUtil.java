/*
 * Short names over SPUtil's getData and pushData, plus a list of past addresses kept as a JSON
 * array string under HistoryAdress.
 */
package cn.com.valvivan.base.util;

import org.json.JSONArray;

/**
 * SPUtil 的简写入口：读写同一个偏好文件
 */
public class SpUtil extends SPUtil {

    public static String get(String key) {
        return getData(key);
    }

    public static void push(String key, String value) {
        pushData(key, value);
    }

    /**
     * 把地址记录放到历史地址的最前面，已有的同一条先去掉
     */
    public static void addHistoryAdress(String adress) {
        // The new address goes first and equal entries further down are dropped: history [B, A]
        // plus A becomes [A, B]. The list is never trimmed, and missing or unreadable history
        // leaves only the new entry.
        JSONArray history = new JSONArray();
        history.put(adress);
        try {
            JSONArray old = new JSONArray(get("HistoryAdress"));
            for (int i = 0; i < old.length(); i++) {
                if (!adress.equals(old.optString(i))) {
                    history.put(old.optString(i));
                }
            }
        } catch (Exception e) {
            // 还没有历史地址
        }
        push("HistoryAdress", history.toString());
    }
}
