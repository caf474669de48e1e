/*
 * Sets the push alias through the application context, so callers need no activity.
 */
package cn.com.valvivan.base.util;

import cn.com.valvivan.DTApplication;
import cn.jpush.android.api.JPushInterface;

/**
 * 极光推送
 */
public class JpushUtil {

    /**
     * 推送别名（会员 id，退出时为空）
     */
    public static void setAlias(String alias) {
        JPushInterface.setAlias(DTApplication.getAppContext(), alias);
    }
}
