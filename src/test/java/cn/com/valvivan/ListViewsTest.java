/*
 * Tests for the custom XListView and XRecyclerView widgets, run on a bare Activity. XListView is
 * checked for pull to refresh, footer load more and the no-more-data state. XRecyclerView is
 * checked paging an API list into one head row plus item rows. Row and Head are the view holders
 * the recycler is given by class, and drag sends the synthetic pull that MineTest also uses.
 */
package cn.com.valvivan;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.com.valvivan.base.IVH;
import cn.com.valvivan.base.ParamBuild;
import cn.com.valvivan.base.util.SpUtil;
import cn.com.valvivan.beans.Param;
import cn.com.valvivan.view.XListView;
import cn.com.valvivan.view.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListViewsTest {
    /**
     * JUnit makes a new test instance for each test, so each test gets its own activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** a row showing its item's content or title */
    public static class Row extends RecyclerView.ViewHolder implements IVH {
        public Row(View v) {
            super(v);
        }

        /**
         * The bind below casts the holder's root view to TextView, so the layout returned here has
         * to be one.
         */
        public int getType() {
            return R.layout.xlistview_footer;
        }

        /**
         * The row shows content if present, otherwise title, otherwise an empty string.
         */
        public void onBindViewHolder(RecyclerView.ViewHolder holder, JSONObject item) {
            ((TextView) itemView).setText(item.optString("content", item.optString("title")));
        }
    }

    /** a head showing how many rows the first page brought */
    public static class Head extends RecyclerView.ViewHolder implements IVH {
        public Head(View v) {
            super(v);
        }

        public int getType() {
            return R.layout.dialog_progress;
        }

        /**
         * The head is bound with the first page's response and shows "head " plus the list array,
         * which row() and the paging test strip off by its five characters.
         */
        public void onBindViewHolder(RecyclerView.ViewHolder holder, JSONObject data) {
            ((TextView) itemView.findViewById(R.id.tv_progress)).setText("head " + data.optJSONArray("list"));
        }
    }

    /**
     * One finger at x 50 goes down at fromY, moves in five equal steps 10 ms apart and lifts 60 ms
     * after going down; from 20 to 600 the moves land at 136, 252, 368, 484 and 600.
     */
    static void drag(View v, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        for (int i = 1; i <= 5; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 50, fromY + (toY - fromY) * i / 5, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 50, toY, 0));
    }

    @Test
    public void xListViewRefreshesOnPullAndLoadsMoreFromItsFooter() {
        final List<String> calls = new ArrayList<>();
        XListView list = new XListView(activity);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, List.of("a", "b")));
        list.setXListViewListener(new XListView.IXListViewListener() {
            public void onRefresh() {
                calls.add("refresh");
            }

            public void onLoadMore() {
                calls.add("more");
            }
        });
        activity.setContentView(list);
        // The first pull calls onRefresh; a second pull before stopRefresh adds no call.
        drag(list, 20, 600);
        assertEquals(List.of("refresh"), calls);
        drag(list, 20, 600);
        assertEquals(1, calls.size());
        list.stopRefresh();

        TextView footer = (TextView) activity.findViewById(R.id.xlistview_footer_hint);
        // Of two footer taps only the first calls onLoadMore, because the second comes while
        // loading is still on.
        footer.performClick();
        footer.performClick();
        assertEquals(List.of("refresh", "more"), calls);
        // After setNoMoreData and stopLoadMore the footer shows "no more data", yet a tap still
        // calls onLoadMore a second time.
        list.setNoMoreData();
        list.stopLoadMore();
        assertEquals("没有更多数据了", footer.getText().toString());
        footer.performClick();
        assertEquals("more", calls.get(2));
        list.setPullLoadEnable(false);
        assertEquals(View.GONE, footer.getVisibility());
    }

    private XRecyclerView recycler() {
        XRecyclerView rv = new XRecyclerView(activity);
        FrameLayout frame = new FrameLayout(activity);
        // A fixed height of 300 px keeps only part of the list on screen, so scrolling can reach
        // the end and load the next page.
        frame.addView(rv, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 300));
        activity.setContentView(frame);
        return rv;
    }

    private String row(XRecyclerView rv, int position) {
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        // Head text sits in tv_progress, while a row holder's view is itself the TextView.
        return ((TextView) (holder instanceof Head ? holder.itemView.findViewById(R.id.tv_progress) : holder.itemView)).getText().toString();
    }

    @Test
    public void xRecyclerViewPagesAnApiList() throws Exception {
        Env.login("13800000020", "2");
        // Twelve posts give the list a first page of ten and a second page of two.
        for (int i = 1; i <= 12; i++) {
            Env.post("createFxJiyouquan", new Param("memberid", SpUtil.get("memberid")), new Param("content", "帖子" + i), new Param("tag_id", "2"));
        }
        XRecyclerView rv = recycler();
        rv.setHeadView(Head.class).setView(Row.class).send(new ParamBuild().add("memberid", SpUtil.get("memberid"))).to("getJiyouquanList").fetch();
        // 11 items are the head plus the ten rows of the first page; after the scroll, 13 are the
        // head plus all twelve.
        Env.waitFor(() -> rv.getAdapter().getItemCount() == 11);
        assertEquals(10, new org.json.JSONArray(row(rv, 0).substring(5)).length());
        // Row 1 is the newest post, "帖子12", so the list comes newest first.
        assertEquals("帖子12", row(rv, 1));
        rv.scrollBy(0, 10000);
        Env.waitFor(() -> rv.getAdapter().getItemCount() == 13);
    }
}
