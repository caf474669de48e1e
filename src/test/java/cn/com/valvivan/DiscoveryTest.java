/*
 * Robolectric tests of the discovery page and the city picker against the stub server. The first
 * test publishes a tipoff, filters the circle feed by tag and by a city returned from the picker,
 * opens a post and switches to the news tab and back. The second checks the picker's grouped list,
 * sidebar jump, search and the two modes: storing the chosen city, or returning it as a result.
 * The third makes the network fail and expects the picker to close.
 */
package cn.com.valvivan;

import static cn.com.valvivan.FormSteps.text;
import static cn.com.valvivan.FormSteps.wheel;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.valvivan.activity.MainActivity;
import cn.com.valvivan.activity.SelectCityActivity;
import cn.com.valvivan.activity.fragment.DiscoveryFragment;
import cn.com.valvivan.base.util.SpUtil;
import cn.com.valvivan.beans.Param;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DiscoveryTest {
    @Rule
    public Env.Screens screens = new Env.Screens();

    /** the list holds count rows, the first showing that text */
    private static void shows(RecyclerView rv, int id, int count, String first) throws Exception {
        // The first view holder is null until the list has laid out, so it is checked before its
        // text is read. The wait ends only once both the count and the first row's text match.
        Env.waitFor(() -> rv.getAdapter().getItemCount() == count && rv.findViewHolderForAdapterPosition(0) != null
                && text(rv.findViewHolderForAdapterPosition(0).itemView, id).equals(first));
    }

    @Test
    public void circleFiltersByTagAndCityTipoffPublishesAndNewsTab() throws Exception {
        Env.login("13900000080", "3");
        Env.appData();
        // A post tagged 3 in city 1 is seeded through the API, so that the city filter later has a
        // match.
        Env.post("createFxJiyouquan", new Param("memberid", SpUtil.get("memberid")), new Param("content", "北京爆料"),
                new Param("tag_id", "3"), new Param("city_id", "1"));
        MainActivity main = screens.open(MainActivity.class, null);
        main.findViewById(R.id.ll_discovery).performClick();
        // The fragment is reached through its static instance once the discovery tab has been
        // tapped.
        View page = DiscoveryFragment.getInstance().getView();
        RecyclerView rv = (RecyclerView) page.findViewById(R.id.xrecyclerview);

        page.findViewById(R.id.tv_tipoff).performClick();
        Activity publish = screens.next(main);
        assertEquals("tipoff", publish.getIntent().getStringExtra("type"));
        FormSteps.type(publish.getWindow().getDecorView(), R.id.et_content, "工地塌方");
        publish.findViewById(R.id.ll_tag).performClick();
        // wheel(2) on the tag picker leads to tag_id 3 on the saved post, as checked below.
        wheel(2);
        publish.findViewById(R.id.tv_submit).performClick();
        Env.waitFor(publish::isFinishing);
        // The newest post with tag 3 is read back from the server, not from the screen.
        JSONObject post = Env.post("getJiyouquanList", new Param("tag_id", "3")).getJSONArray("list").getJSONObject(0);
        assertEquals("工地塌方", post.getString("content"));
        assertEquals("3", post.getString("tag_id"));

        page.findViewById(R.id.ll_type).performClick();
        wheel(3);
        assertEquals("爆料", text(page, R.id.tv_type));
        // Filtered by type 爆料, the feed shows both tag-3 posts, newest first.
        shows(rv, R.id.tv_content, 2, "工地塌方");
        page.findViewById(R.id.ll_add).performClick();
        // The intent is peeked before screens.next takes it, because it is still needed to route
        // the result back.
        Intent pick = shadowOf(main).peekNextStartedActivity();
        SelectCityActivity select = (SelectCityActivity) screens.next(main);
        assertEquals("pick_city", pick.getStringExtra("type"));
        Env.waitFor(() -> ((ListView) select.findViewById(R.id.all_city_listview)).getCount() > 1);
        ((ListView) select.findViewById(R.id.all_city_listview)).performItemClick(null, 1, 1);
        // The picker's result is handed to the main screen by hand, through its shadow.
        shadowOf(main).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        // City and tag together leave only the seeded 北京 post.
        shows(rv, R.id.tv_content, 1, "北京爆料");
        assertEquals("北京", text(page, R.id.tv_add));
        page.findViewById(R.id.ll_type).performClick();
        wheel(2);
        // Changing the tag keeps the city filter, so one stub post remains.
        shows(rv, R.id.tv_content, 1, "大兴工地招长期机手，管吃住");
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Tapping a post opens its detail with the post's id as jyq_id.
        assertEquals("961", shadowOf(main).getNextStartedActivity().getStringExtra("jyq_id"));

        page.findViewById(R.id.tv_righttab).performClick();
        assertEquals(View.GONE, page.findViewById(R.id.ll_header).getVisibility());
        // The news tab hides the filter header and lists ten items by title.
        shows(rv, R.id.tv_title, 10, "挖机司机的一天");
        // back on the circle, the tag and city picked still filter it
        page.findViewById(R.id.tv_lefttab).performClick();
        shows(rv, R.id.tv_content, 1, "大兴工地招长期机手，管吃住");
    }

    @Test
    public void citiesGroupedSearchedAndPickedOrKept() throws Exception {
        // The stub server is started without a sign-in; this screen only needs the city list.
        Env.server();
        // MyCity holds the local city as JSON, read by name.
        SpUtil.push("MyCity", "{\"name\":\"长沙\"}");
        SelectCityActivity keep = screens.open(SelectCityActivity.class, new Intent());
        ListView list = (ListView) keep.findViewById(R.id.all_city_listview);
        Env.waitFor(() -> list.getCount() == 21);
        View changsha = list.getAdapter().getView(4, null, list);
        assertEquals("长沙", text(changsha, R.id.tv_name));
        assertEquals(View.GONE, changsha.findViewById(R.id.tv_head).getVisibility());
        // Row 2 opens the C group and shows its head. 长沙 at row 4 lies inside that group, so its
        // head is hidden: a head shows only on a group's first row.
        assertEquals("C", text(list.getAdapter().getView(2, null, list), R.id.tv_head));
        View sidebar = keep.findViewById(R.id.sidebar);
        // The touch lands at 17.5 of 23 equal bands, in the middle of band 17 counted from 0. It
        // should scroll the list so that row 13 is first.
        sidebar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, sidebar.getHeight() * 17.5f / 23, 0));
        Env.waitFor(() -> list.getFirstVisiblePosition() == 13);
        TextView search = (TextView) keep.findViewById(R.id.city_search_edittext);
        search.setText("州");
        assertEquals(5, list.getCount());
        search.setText("");
        // Clearing the search restores all 21 rows.
        assertEquals(21, list.getCount());
        search.setText("州");
        list.performItemClick(null, 3, 3);
        // Without a type the picker stores the chosen city in JYCity. Row 3 of the filtered list
        // gives id 8, which the next screen shows as 杭州 in history.
        assertEquals("8", new JSONObject(SpUtil.get("JYCity")).getString("id"));

        SelectCityActivity pick = screens.open(SelectCityActivity.class, new Intent().putExtra("type", "pick_city"));
        // In pick mode the local city comes from MyCity and the history from the JYCity just
        // stored.
        assertEquals("长沙", text(pick, R.id.tv_local));
        assertEquals("杭州", text(pick, R.id.tv_his));
        GridView hot = (GridView) pick.findViewById(R.id.gv_hot);
        assertEquals(6, hot.getAdapter().getCount());
        hot.getAdapter().getView(3, null, hot).performClick();
        assertEquals("深圳", shadowOf(pick).getResultIntent().getStringExtra("city_name"));
        // The hot grid has six cities; tapping item 3 returns 深圳 with id 4 in the result intent.
        assertEquals("4", shadowOf(pick).getResultIntent().getStringExtra("city_id"));
        pick.findViewById(R.id.tv_local).performClick();
        // Tapping the local city returns id 7 for 长沙.
        assertEquals("7", shadowOf(pick).getResultIntent().getStringExtra("city_id"));
    }

    @Test
    public void aCityListThatCannotBeFetchedClosesThePicker() throws Exception {
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", "1"); // nothing answers there: the network is down
        try {
            SelectCityActivity select = screens.open(SelectCityActivity.class, new Intent());
            Env.waitFor(select::isFinishing);
            assertEquals("网络连接失败", ShadowToast.getTextOfLatestToast());
        } finally {
            // The finally block puts the original port back, so later tests reach the stub server
            // again through Env.server.
            System.setProperty("http.proxyPort", port);
        }
    }
}
