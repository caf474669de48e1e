/*
 * Converts dp to pixels with the display density, rounding to nearest: at density 1.5, 5 dp is
 * 7.5, plus 0.5 is 8.0, truncated to 8. The one-argument form uses the application context.
 */
package cn.com.valvivan.base.util;

import android.content.Context;

import cn.com.valvivan.DTApplication;

/**
 * dp 转像素
 */
public class DpUtils {

    public static int dipToPx(float dip) {
        return dipToPx(DTApplication.getAppContext(), dip);
    }

    public static int dipToPx(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
