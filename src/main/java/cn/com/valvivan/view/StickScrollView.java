/*
 * Adds nothing to ScrollView beyond the two constructors needed to create it from code or layout
 * XML.
 */
package cn.com.valvivan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 个人主页内容的滚动容器
 */
public class StickScrollView extends ScrollView {

    public StickScrollView(Context context) {
        super(context);
    }

    public StickScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
