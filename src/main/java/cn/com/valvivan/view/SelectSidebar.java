/*
 * Draws a column of capital letters, each in an equal share of the view's height. On any touch it
 * maps the finger's y position to a letter and scrolls the list set by setListView to the first
 * CityBean whose head equals that letter. Rows that are not CityBean are skipped, and a letter
 * with no city leaves the list where it is. Touches are always consumed, so dragging keeps
 * updating the jump.
 */
package cn.com.valvivan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import cn.com.valvivan.base.util.DpUtils;
import cn.com.valvivan.beans.CityBean;

/**
 * 城市列表右侧的字母条：按住字母时列表跳到该字母的第一个城市
 */
public class SelectSidebar extends View {
    /**
     * 23 letters; I, U and V are absent because no pinyin syllable begins with them.
     */
    private static final String LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ";
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ListView mListView;

    public SelectSidebar(Context context) {
        super(context);
    }

    public SelectSidebar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListView(ListView listView) {
        this.mListView = listView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each letter gets an equal cell, e.g. 460 px split 23 ways is 20 px.
        float cell = getHeight() / (float) LETTERS.length();
        mPaint.setColor(Color.parseColor("#666666"));
        // Text is 80% of a cell, capped at 12 dp, so tall bars do not get oversized letters.
        mPaint.setTextSize(Math.min(cell * 0.8f, DpUtils.dipToPx(getContext(), 12)));
        mPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < LETTERS.length(); i++) {
            // The baseline sits 0.8 of the way down each cell, which keeps the letter inside it.
            canvas.drawText(String.valueOf(LETTERS.charAt(i)), getWidth() / 2f, cell * (i + 0.8f), mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With height 460 and y 100, 100/460*23 gives 5, so the letter is 'F'; a touch slightly
        // above the top truncates to 0 and maps to 'A'.
        int i = (int) (event.getY() / getHeight() * LETTERS.length());
        if (mListView != null && i >= 0 && i < LETTERS.length()) {
            String letter = String.valueOf(LETTERS.charAt(i));
            ListAdapter adapter = mListView.getAdapter();
            // A linear scan, so the earliest matching row wins.
            for (int position = 0; position < adapter.getCount(); position++) {
                Object item = adapter.getItem(position);
                if (item instanceof CityBean && ((CityBean) item).getHead().equals(letter)) {
                    mListView.setSelection(position);
                    break;
                }
            }
        }
        // Returning true for every action, down included, keeps the move events coming.
        return true;
    }
}
