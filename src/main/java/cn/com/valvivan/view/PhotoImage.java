/*
 * An ImageView that is always as tall as it is wide, for photo grid cells.
 */
package cn.com.valvivan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 正方形的照片格子
 */
public class PhotoImage extends ImageView {

    public PhotoImage(Context context) {
        super(context);
    }

    public PhotoImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing the width spec as the height spec makes the height follow the width; the view's
        // own height spec is ignored.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
