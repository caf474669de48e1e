/*
 * Shows a short toast through the application context, so it works without an activity reference.
 */
package cn.com.valvivan.base.util;

import android.widget.Toast;

import cn.com.valvivan.DTApplication;

/**
 * 提示
 */
public class ToastUtils {

    public static void show(String msg) {
        Toast.makeText(DTApplication.getAppContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
