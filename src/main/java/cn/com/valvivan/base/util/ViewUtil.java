/*
 * Reflection and text helpers for views: autoFind binds View fields to views whose R.id name
 * equals the field name, walking up the target's classes while they are in the app's package. The
 * badge methods append a red, smaller count to a label remembered in a view tag.
 */
package cn.com.valvivan.base.util;

import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;
import android.view.View;
import android.widget.TextView;

import cn.com.valvivan.R;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * 视图工具
 */
public class ViewUtil {

    /**
     * 把 target（及其本应用内的父类）中 View 类型的字段绑定到 root 里 id 和字段同名的视图
     */
    public static void autoFind(Object target, View root) {
        // The walk stops at the first class outside cn.com.valvivan., such as a framework Activity
        // or Fragment, so their fields are never touched; a target whose own class is outside the
        // package binds nothing.
        for (Class<?> cls = target.getClass(); cls.getName().startsWith("cn.com.valvivan."); cls = cls.getSuperclass()) {
            autoFind(target, cls, root);
        }
    }

    private static void autoFind(Object target, Class<?> cls, View root) {
        for (Field field : cls.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) || !View.class.isAssignableFrom(field.getType())) {
                continue;
            }
            try {
                // A field with no matching R.id entry is skipped, and if root lacks that view the
                // field keeps its current value; a view the field's type can't hold makes
                // field.set throw IllegalArgumentException, which isn't caught.
                View view = root.findViewById(R.id.class.getField(field.getName()).getInt(null));
                if (view != null) {
                    field.setAccessible(true);
                    field.set(target, view);
                }
            } catch (NoSuchFieldException e) {
                // 没有同名的 id
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static void autoFind(Activity activity) {
        // The decor view holds the content only after setContentView, so call this afterwards.
        autoFind(activity, activity.getWindow().getDecorView());
    }

    /**
     * 在文字右上角显示角标，"0" 或空时去掉
     */
    public static void setMessage(TextView tv, String msg) {
        setBadge(tv, msg, true);
    }

    /**
     * 在文字右边显示角标，"0" 或空时去掉
     */
    public static void setMessageRight(TextView tv, String msg) {
        setBadge(tv, msg, false);
    }

    private static void setBadge(TextView tv, String msg, boolean superscript) {
        Object label = tv.getTag(R.id.badge_label);
        if (label == null) {
            // The first call stores the plain text in the tag, so later calls rebuild from it
            // instead of stacking badges; text set elsewhere afterwards is replaced by this stored
            // label on the next badge update.
            label = tv.getText().toString();
            tv.setTag(R.id.badge_label, label);
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder(label.toString());
        if (!CommUtil.isEmpty(msg) && !"0".equals(msg)) {
            int start = ssb.length();
            // For label 消息 and msg 3 the text becomes 消息 3, with the space and 3 red at 75% size
            // and, for setMessage, raised.
            ssb.append(" ").append(msg);
            ssb.setSpan(new ForegroundColorSpan(Color.RED), start, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new RelativeSizeSpan(0.75f), start, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (superscript) {
                ssb.setSpan(new SuperscriptSpan(), start, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        tv.setText(ssb);
    }

    public static void setDrawableRight(TextView tv, int resId) {
        // Zeros clear the other three sides, and a resId of 0 removes the right drawable too.
        tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
    }
}
