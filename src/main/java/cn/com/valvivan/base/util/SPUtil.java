/*
 * Static wrapper over two private SharedPreferences files: one for session and user values, and
 * one as a response cache for Ajax POSTs. init must run before any other method, since every
 * method uses the preferences or editors it creates. Reads return "" for missing keys or on error.
 * Writes use apply, so they finish asynchronously.
 */
package cn.com.valvivan.base.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtil {

    public static final String SAVE_NAME = "save_valvivan_date";

    private static SharedPreferences sharedPreferences;

    private static SharedPreferences.Editor editor;

    public static final String SAVE_DATA_NAME = "valvivan_data";
    private static SharedPreferences datasharedPreferences;
    private static SharedPreferences.Editor dataeditor;

    public static void init(Context context) {
        sharedPreferences = context.getSharedPreferences(SAVE_NAME,
                context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        datasharedPreferences = context.getSharedPreferences(SAVE_DATA_NAME,
                context.MODE_PRIVATE);
        dataeditor = datasharedPreferences.edit();
    }

    /**
     * Exceptions, such as a call before init, are printed and the value is dropped.
     */
    public static void pushData(String key, String vaule) {
        try {
            editor.putString(key, vaule);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static String getData(String key) {
        String vaule = "";
        try {
            vaule = sharedPreferences.getString(key, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vaule;
    }

    /**
     * The six user keys are blanked to "" rather than removed; getData returns "" either way.
     */
    public static void clear() {
        pushData("role", "");
        pushData("session", "");
        pushData("memberid", "");
        pushData("phone", "");
        pushData("userinfo", "");
        pushData("isInfofull", "");
    }

    /**
     * 获取SessionKey
     */
    public static String getUserSession() {
        return getData("session");
    }


    /**
     * If the write throws, the whole cache file is cleared.
     */
    public static void pushCacheData(String key, String vaule) {
        try {
            dataeditor.putString(key, vaule);
            dataeditor.apply();
        } catch (Exception e) {
            clearCache();
            e.printStackTrace();
        }

    }

    public static String getCacheData(String key) {
        String vaule = "";
        try {
            vaule = datasharedPreferences.getString(key, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vaule;
    }

    /**
     * This removes every cached response and leaves the user file untouched.
     */
    public static void clearCache() {
        dataeditor.clear();
        dataeditor.apply();
    }


}
