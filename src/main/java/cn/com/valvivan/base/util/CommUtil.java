package cn.com.valvivan.base.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.com.valvivan.beans.Jyq_Tag;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 公共工具
 */
public class CommUtil {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * 是否有可用网络
     */
    public static boolean isNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * JSON 数组转对象列表，解析不了时返回空列表
     */
    public static <T> List<T> getListByJson(String json, Class<T> cls) {
        List<T> list = new ArrayList<T>();
        try {
            Gson gson = new Gson();
            for (JsonElement e : JsonParser.parseString(json).getAsJsonArray()) {
                list.add(gson.fromJson(e, cls));
            }
        } catch (Exception e) {
            // 空的或不是数组
        }
        return list;
    }

    /**
     * 机友圈标签（带子标签）
     */
    public static List<Jyq_Tag> getTagListByJson(String json, Class<Jyq_Tag> cls) {
        List<Jyq_Tag> list = new ArrayList<Jyq_Tag>();
        try {
            JSONArray arr = new JSONArray(json);
            for (int i = 0; i < arr.length(); i++) {
                JSONObject obj = arr.optJSONObject(i);
                Jyq_Tag tag = new Jyq_Tag();
                tag.setTag_id(obj.optString("tag_id"));
                tag.setTag_text(obj.optString("tag_text"));
                List<Jyq_Tag.SonTag> sons = new ArrayList<Jyq_Tag.SonTag>();
                JSONArray sonArr = obj.optJSONArray("sonTag");
                for (int j = 0; sonArr != null && j < sonArr.length(); j++) {
                    Jyq_Tag.SonTag son = tag.new SonTag();
                    son.setTag_id(sonArr.optJSONObject(j).optString("tag_id"));
                    son.setTag_text(sonArr.optJSONObject(j).optString("tag_text"));
                    son.setTag_pid(sonArr.optJSONObject(j).optString("tag_pid"));
                    sons.add(son);
                }
                tag.setSonTag(sons);
                list.add(tag);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 两个日期（yyyy-MM-dd 开头）相差的天数
     */
    public static String daysBetween(String start, String end) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            long days = Math.round((sdf.parse(end.substring(0, 10)).getTime() - sdf.parse(start.substring(0, 10)).getTime()) / (24 * 3600 * 1000.0));
            return String.valueOf(days);
        } catch (ParseException e) {
            return "0";
        }
    }
}
