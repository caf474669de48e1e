/*
 * Fills a list row's avatar and name from a user_info JSON string, picking fields and image-loader
 * options by whether m_type equals Constant.ROLE_MASTER. Callers share the single instance from
 * getAction.
 */
package cn.com.valvivan.base.service;

import android.widget.ImageView;
import android.widget.TextView;

import cn.com.valvivan.Constant;
import cn.com.valvivan.DTApplication;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

/**
 * 列表行里的用户：按角色（m_type "2" 机主，其它为机手）从 user_info 取头像和名字
 */
public class Actions {
    private static final Actions mAction = new Actions();

    public static Actions getAction() {
        return mAction;
    }

    public void setDbUserInfo(String m_type, String memberid, String user_info, ImageView im, TextView name) {
        JSONObject info;
        try {
            info = new JSONObject(user_info);
        } catch (Exception e) {
            info = new JSONObject();
        }
        boolean master = Constant.ROLE_MASTER.equals(m_type);
        // 机主用昵称和自拍头像，机手用姓名和正面照
        name.setText(info.optString(master ? "nickname" : "name"));
        ImageLoader.getInstance().displayImage(Constant.DOMAIN + info.optString(master ? "selfphoto" : "front_photo"), im,
                master ? DTApplication.mMasteroptions : DTApplication.mDriveroptions);
    }
}
