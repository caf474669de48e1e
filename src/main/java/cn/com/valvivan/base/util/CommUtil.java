/*
 * Static helpers used across the app: JSON-to-bean conversion through Gson and org.json, date
 * parsing and relative-time text, input checks for integers, decimals and mobile numbers,
 * reflective field setting, keyboard control, recursive directory deletion, and confirmation
 * dialogs that run a Task. askToCall and ShowNewAppDialog both go through askToDo, so what they
 * start waits for the dialog's yes button.
 */
package cn.com.valvivan.base.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cn.com.valvivan.DataServer;
import cn.com.valvivan.base.Task;
import cn.com.valvivan.beans.GrabOrder;
import cn.com.valvivan.beans.Jyq_Tag;
import cn.com.valvivan.layout.ConfigDialog;
import cn.com.valvivan.layout.MyProgressDialog;
import cn.com.valvivan.service.DownService;
import cn.com.valvivan.thrid.onekeyshare.OnekeyShare;
import cn.sharesdk.framework.ShareSDK;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;
import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 公共工具
 */
public class CommUtil {

    /**
     * Only null and the zero-length string count as empty; a string of spaces does not.
     */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * 是否有可用网络
     */
    public static boolean isNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, which counts as offline.
        return info != null && info.isConnected();
    }

    /**
     * JSON 数组转对象列表，解析不了时返回空列表
     */
    public static <T> List<T> getListByJson(String json, Class<T> cls) {
        List<T> list = new ArrayList<T>();
        try {
            Gson gson = new Gson();
            // Elements are converted one by one, so if the third fails the list holds the first
            // two; null or non-array input gives an empty list.
            for (JsonElement e : JsonParser.parseString(json).getAsJsonArray()) {
                list.add(gson.fromJson(e, cls));
            }
        } catch (Exception e) {
            // 空的或不是数组
        }
        return list;
    }

    /**
     * 可抢订单列表
     */
    public static List<GrabOrder> getGrabListByJson(String json) {
        return getListByJson(json, GrabOrder.class);
    }

    /**
     * 推送来的可抢订单
     */
    public static GrabOrder fillOrderInfoByJson(JSONObject obj) {
        // Round-trips through the JSON text so Gson maps fields by name onto GrabOrder.
        return new Gson().fromJson(obj.toString(), GrabOrder.class);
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
                // A missing or non-array sonTag gives an empty child list instead of null.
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
            // Tags parsed before a failing element are still returned.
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
            // Only the first ten characters are compared, so times of day are ignored; rounding
            // the gap over 86,400,000 ms turns a 23- or 25-hour gap across a clock change into 1
            // day, and an earlier end gives a negative count. Strings shorter than ten characters
            // throw from substring instead of returning 0.
            long days = Math.round((sdf.parse(end.substring(0, 10)).getTime() - sdf.parse(start.substring(0, 10)).getTime()) / (24 * 3600 * 1000.0));
            return String.valueOf(days);
        } catch (ParseException e) {
            return "0";
        }
    }

    public static boolean isInteger(String s) {
        // Accepts an optional leading minus and digits only, with no size limit, so "99999999999"
        // passes though it exceeds int.
        return s != null && s.matches("-?\\d+");
    }

    public static boolean isDouble(String s) {
        try {
            // parseDouble throws for null and for non-numbers, both reported as false; it also
            // accepts forms such as "NaN" and surrounding spaces.
            Double.parseDouble(s);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isMobileNO(String s) {
        // Eleven digits: a 1, a second digit from 3 to 9, then nine more.
        return s != null && s.matches("1[3-9]\\d{9}");
    }

    /**
     * JSON 转对象，空的或解析不了时返回 null
     */
    public static <T> T getObjByJson(String json, Class<T> cls) {
        try {
            // Gson returns null for null or empty input as well as when parsing throws.
            return new Gson().fromJson(json, cls);
        } catch (Exception e) {
            return null;
        }
    }

    public static List<String> JSONArray2List(JSONArray arr) {
        if (arr == null) {
            // A null array gives null rather than an empty list.
            return null;
        }
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < arr.length(); i++) {
            list.add(arr.optString(i));
        }
        return list;
    }

    /**
     * 反射给对象的字段赋值，没有这个字段时不做事
     */
    public static void setObjectValue(Object obj, String fieldName, String value) {
        try {
            // getDeclaredField sees only fields declared on the object's own class, not inherited
            // ones, and the value is a String, so a field of another type fails with an exception
            // that is printed and ignored.
            Field field = obj.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
            field.set(obj, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 当前时间 yyyy-MM-dd HH:mm:ss
     */
    public static String getDate() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /**
     * 第二个日期（yyyy-MM-dd）是否在第一个之后
     */
    public static boolean isAfter(String first, String second) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // Equal dates give false; parse reads from the start of the string, so trailing text
            // such as a time is ignored, and unparseable input gives false.
            return sdf.parse(second).after(sdf.parse(first));
        } catch (ParseException e) {
            return false;
        }
    }

    /**
     * 显示用的时间：刚刚、N分钟前、N小时前、N天前，更早或以后的显示日期
     */
    public static String getMyTime(String time) {
        Date date;
        try {
            date = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time);
        } catch (Exception e) {
            // Text not matching yyyy-MM-dd HH:mm is shown unchanged.
            return time;
        }
        // Whole minutes elapsed, truncated; a future time gives a negative count.
        long minutes = (System.currentTimeMillis() - date.getTime()) / 60000;
        // Future times and anything 30 days or older show the date; for example 90 minutes gives
        // 1小时前 and 3000 minutes gives 2天前.
        if (minutes < 0 || minutes >= 30 * 24 * 60) {
            return new SimpleDateFormat("yyyy-MM-dd").format(date);
        } else if (minutes < 1) {
            return "刚刚";
        } else if (minutes < 60) {
            return minutes + "分钟前";
        } else if (minutes < 24 * 60) {
            return minutes / 60 + "小时前";
        }
        return minutes / (24 * 60) + "天前";
    }

    /**
     * 数字逐位转成汉字，如 "3" 为 "三"
     */
    public static String getChineseNum(String num) {
        StringBuilder sb = new StringBuilder();
        for (char c : num.toCharArray()) {
            // An ASCII digit indexes DataServer.nums by its value, so "12" maps to entries 1 and
            // 2; other characters are copied as they are.
            sb.append(Character.isDigit(c) ? DataServer.nums[c - '0'] : String.valueOf(c));
        }
        return sb.toString();
    }

    /**
     * 机友圈标签名对应的 id，"全部" 等找不到的为空
     */
    public static String getTagIdByName(String name) {
        // The first tag whose text matches wins; no match returns an empty string.
        for (Jyq_Tag tag : DataServer.getJyqTags()) {
            if (tag.getTag_text().equals(name)) {
                return tag.getTag_id();
            }
        }
        return "";
    }

    public static DisplayMetrics getSrceenParams(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        // Without a focused view there is no window token to hide from, so nothing happens.
        if (focus != null) {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public static void showKeyboard(EditText et) {
        // Focus comes first because the input method shows only for the focused view.
        et.requestFocus();
        ((InputMethodManager) et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                .showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * 删除目录及其中的文件
     */
    public static boolean deleteDirectory(String path) {
        // Returns only whether the top path itself was deleted.
        return delete(new File(path));
    }

    private static boolean delete(File file) {
        // listFiles is null for a plain file or a missing path, which ends the recursion; children
        // go first because a directory must be empty to delete, and their own results are ignored.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    /**
     * 确认后执行 task
     */
    public static void askToDo(Context context, String msg, final Task task) {
        final ConfigDialog dialog = new ConfigDialog(context, msg);
        dialog.setYesListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the task runs, so a task that opens another screen or
                // dialog isn't left behind it.
                dialog.dismiss();
                task.onDo();
            }
        });
        dialog.show();
    }

    /**
     * 确认后打开拨号
     */
    public static void askToCall(final Context context, final String phone) {
        askToDo(context, "拨打电话 " + phone + "？", new Task() {
            @Override
            public void onDo() {
                // ACTION_DIAL opens the dialer with the number filled in and leaves placing the
                // call to the user.
                context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
            }
        });
    }

    public static void share(Context context, String title, String des, String url, String imageUrl) {
        // The SDK is initialised on every call before the share sheet is built.
        ShareSDK.initSDK(context);
        OnekeyShare oks = new OnekeyShare();
        oks.setTitle(title);
        oks.setTitleUrl(url);
        oks.setText(des);
        oks.setImageUrl(imageUrl);
        oks.setUrl(url);
        oks.show(context);
    }

    /**
     * 提示下载安装新应用（AppCache 的 newAppUrl）
     */
    public static void ShowNewAppDialog(final Activity activity) {
        askToDo(activity, "下载安装新应用？", new Task() {
            @Override
            public void onDo() {
                // The intent carries only the service class, with no URL extra.
                activity.startService(new Intent(activity, DownService.class));
                new MyProgressDialog(activity).showCancelDialog();
            }
        });
    }
}
