/*
 * Exercises owner 900's seeded lists through TabListActivity and UserCenterActivity, and checks
 * each change against the server as well as on screen. tabs builds the intent TabListActivity
 * reads, row waits for a laid-out row, and list and status query the server directly. Logged in as
 * the owner, the tab lists show edit boxes for take-down, put-up, share and delete. The public
 * owner page hides them and sizes each embedded list to its rows. It also switches between
 * listings, comments and circle posts, and offers call and share.
 */
package cn.com.valvivan;

import static cn.com.valvivan.FormSteps.confirm;
import static cn.com.valvivan.FormSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.com.valvivan.activity.ArticleInfoActivity;
import cn.com.valvivan.activity.adapter.viewholder.FriendsViewHolder;
import cn.com.valvivan.activity.adapter.viewholder.MyCommentVH;
import cn.com.valvivan.activity.adapter.viewholder.SellViewHolder;
import cn.com.valvivan.activity.adapter.viewholder.SolicitViewHolder;
import cn.com.valvivan.activity.master.TabListActivity;
import cn.com.valvivan.activity.master.UserCenterActivity;
import cn.com.valvivan.activity.trade.RentInfoActivity;
import cn.com.valvivan.base.util.CommUtil;
import cn.com.valvivan.base.util.DpUtils;
import cn.com.valvivan.beans.MasterInfo;
import cn.com.valvivan.beans.Param;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** the demo owner 900 (phone 13800000900) and his rows come from seed.json's "tables" */
@RunWith(RobolectricTestRunner.class)
public class TradeListsTest {
    @Rule
    public Env.Screens screens = new Env.Screens();

    /**
     * the arrays are parallel: tab i loads apis[i] and draws rows with views[i], passed as
     * canonical class names under "mViews"; for example tabs("求租", {"求租"}, {"getMyRentList"},
     * SolicitViewHolder.class) gives a single tab.
     */
    private static Intent tabs(String title, String[] tabs, String[] apis, Class<?>... views) {
        String[] names = new String[views.length];
        for (int i = 0; i < views.length; i++) names[i] = views[i].getCanonicalName();
        return new Intent().putExtra("title", title).putExtra("mTabs", tabs).putExtra("mApis", apis).putExtra("mViews", names);
    }

    /** the row at a position once it is laid out */
    private static View row(Activity a, int list, int position) throws Exception {
        RecyclerView rv = (RecyclerView) a.findViewById(list);
        Env.waitFor(() -> rv.findViewHolderForAdapterPosition(position) != null);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static JSONArray list(String api, Param... params) throws Exception {
        // asks the server directly, with no screen involved, and returns its "list" array.
        return Env.post(api, params).getJSONArray("list");
    }

    /**
     * looks up a row by id in member 900's list and returns its status, or null when no row has
     * that id; tests use the null to prove a delete.
     */
    private static String status(String api, String id) throws Exception {
        JSONArray rows = list(api, new Param("memberid", "900"));
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).getString("id").equals(id)) return rows.getJSONObject(i).getString("status");
        }
        return null;
    }

    /** what MainActivity stores from getInitData at start (DataServer keeps the device types it reads first) */
    @Before
    public void initData() throws Exception {
        Env.appData();
    }

    @Test
    public void myCircleAndTradeRowsWithEditsOnlyInTabList() throws Exception {
        // logging in as owner 900 makes his own rows editable.
        Env.login("13800000900", "2");
        TabListActivity circle = screens.open(TabListActivity.class, tabs("我的机友圈", new String[]{"我的发布", "我的评论"},
                new String[]{"getJiyouquanList", "getFxJiyouquanCommentMyList"}, FriendsViewHolder.class, MyCommentVH.class));
        assertEquals("我的机友圈", ((TextView) circle.findViewById(R.id.tv_title)).getText().toString());
        View post = row(circle, R.id.xrecyclerview, 0);
        assertEquals("王老板", text(post, R.id.name));
        assertEquals("大兴工地招长期机手，管吃住", text(post, R.id.tv_content));
        post.performClick();
        Intent article = shadowOf(circle).getNextStartedActivity();
        assertEquals(ArticleInfoActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("961", article.getStringExtra("jyq_id"));
        LinearLayout tabBar = (LinearLayout) circle.findViewById(R.id.ll_tabs);
        tabBar.getChildAt(1).performClick();
        // the tab switch rebinds the list asynchronously, so it waits until row 0 is drawn by the
        // comment holder.
        Env.waitFor(() -> ((RecyclerView) circle.findViewById(R.id.xrecyclerview)).findViewHolderForAdapterPosition(0) instanceof MyCommentVH);
        View comment = row(circle, R.id.xrecyclerview, 0);
        assertEquals("有意的师傅直接打电话", text(comment, R.id.tv_content));
        assertEquals("评论了：大兴工地招长期机手，管吃住", text(comment, R.id.tv_article));

        // sell rows in the tab list: take down, share, delete
        TabListActivity trade = screens.open(TabListActivity.class, tabs("我的交易", new String[]{"出售", "求租"},
                new String[]{"getDbDeviceSellList", "getMyRentList"}, SellViewHolder.class, SolicitViewHolder.class));
        View sell = row(trade, R.id.xrecyclerview, 0);
        assertEquals(View.VISIBLE, sell.findViewById(R.id.ll_edit_box).getVisibility());
        assertEquals("下架", text(sell, R.id.tv_changestate));
        sell.findViewById(R.id.tv_changestate).performClick();
        // every edit action asks first, and the change only happens after this confirm.
        confirm();
        // row 0 is looked up again because the list may rebind; the label flips from 下架 to 上架.
        Env.waitFor(() -> text(((RecyclerView) trade.findViewById(R.id.xrecyclerview)).findViewHolderForAdapterPosition(0).itemView, R.id.tv_changestate).equals("上架"));
        // "-1" on the server shows that take-down of row 931 was saved, not just relabelled.
        assertEquals("-1", status("getDbDeviceSellList", "931"));
        // sell still refers to row 0's view, so sharing uses row 931's id.
        sell.findViewById(R.id.tv_share).performClick();
        Intent share = (Intent) shadowOf(trade).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("devicesellid=931"));
        // the count is taken first so the delete of row 1 (id 932) can be checked as exactly one
        // fewer row.
        int before = trade.<RecyclerView>findViewById(R.id.xrecyclerview).getAdapter().getItemCount();
        row(trade, R.id.xrecyclerview, 1).findViewById(R.id.tv_del).performClick();
        confirm();
        Env.waitFor(() -> trade.<RecyclerView>findViewById(R.id.xrecyclerview).getAdapter().getItemCount() == before - 1);
        assertEquals("操作成功!", ShadowToast.getTextOfLatestToast());
        // null means row 932 is no longer in the server's list.
        assertNull(status("getDbDeviceSellList", "932"));

        ((LinearLayout) trade.findViewById(R.id.ll_tabs)).getChildAt(1).performClick();
        Env.waitFor(() -> ((RecyclerView) trade.findViewById(R.id.xrecyclerview)).findViewHolderForAdapterPosition(0) instanceof SolicitViewHolder);
        // rent rows in the second tab are editable too.
        assertEquals(View.VISIBLE, row(trade, R.id.xrecyclerview, 0).findViewById(R.id.ll_edit_box).getVisibility());
    }

    @Test
    public void ownerPageShowsListsCommentsCircleCallAndShare() throws Exception {
        // no login here; the page is opened by member id only.
        UserCenterActivity page = screens.open(UserCenterActivity.class, new Intent().putExtra("memberid", "900"));
        TextView title = (TextView) page.findViewById(R.id.tv_title);
        // the title changes once the owner's data has loaded, so it is polled.
        Env.waitFor(() -> title.getText().toString().equals("王老板老板个人主页"));
        assertEquals(R.drawable.my_center_th, shadowOf(page.findViewById(R.id.im_rank).getBackground()).getCreatedFromResId());

        int sells = list("getDbDeviceSellList", new Param("memberid", "900")).length();
        // each list's height is set to fit its rows; with 3 sell rows, the sell list is dip(50) +
        // 3 × dip(110), the rent list 2 × dip(150), and the want list 2 × (dip(135) + 1).
        Env.waitFor(() -> page.findViewById(R.id.xrecyclerview_sell).getLayoutParams().height == DpUtils.dipToPx(50) + DpUtils.dipToPx(110) * sells);
        Env.waitFor(() -> page.findViewById(R.id.xrecyclerview_rent).getLayoutParams().height == DpUtils.dipToPx(150) * 2);
        Env.waitFor(() -> page.findViewById(R.id.xrecyclerview_want).getLayoutParams().height == (DpUtils.dipToPx(135) + 1) * 2);
        // on the public page the edit boxes stay hidden.
        assertEquals(View.GONE, row(page, R.id.xrecyclerview_sell, 0).findViewById(R.id.ll_edit_box).getVisibility());
        assertEquals(View.GONE, row(page, R.id.xrecyclerview_want, 0).findViewById(R.id.ll_edit_box).getVisibility());
        View lease = row(page, R.id.xrecyclerview_rent, 0);
        assertEquals("300元/小时", text(lease, R.id.tv_price));
        lease.performClick();
        Intent rent = shadowOf(page).getNextStartedActivity();
        assertEquals(RentInfoActivity.class.getName(), rent.getComponent().getClassName());
        assertEquals("911", rent.getStringExtra("id"));

        page.findViewById(R.id.tv_comment).performClick();
        // the comment tab hides the scrolled listings and reuses the single xrecyclerview.
        assertEquals(View.GONE, page.findViewById(R.id.scorll_content).getVisibility());
        View head = row(page, R.id.xrecyclerview, 0);
        // row 0 is a header with the average score and rating; rows from 1 on are the comments.
        Env.waitFor(() -> text(head, R.id.tv_score).equals("4.5分"));
        assertEquals("王老板", text(head, R.id.name));
        assertEquals(90, ((RatingBar) head.findViewById(R.id.rb)).getProgress());
        View comment = row(page, R.id.xrecyclerview, 1);
        assertEquals("李师傅", text(comment, R.id.name));
        assertEquals("老板人很好，结账及时", text(comment, R.id.des));

        page.findViewById(R.id.tv_cricle).performClick();
        Env.waitFor(() -> ((RecyclerView) page.findViewById(R.id.xrecyclerview)).findViewHolderForAdapterPosition(0) instanceof FriendsViewHolder);
        assertEquals("大兴工地招长期机手，管吃住", text(row(page, R.id.xrecyclerview, 0), R.id.tv_content));
        page.findViewById(R.id.tv_public).performClick();
        // the listings tab brings the scrolled content back.
        assertEquals(View.VISIBLE, page.findViewById(R.id.scorll_content).getVisibility());

        page.findViewById(R.id.tv_call).performClick();
        // calling asks for confirmation before the tel: intent with the owner's phone is started.
        confirm();
        assertEquals("tel:13800000900", shadowOf(page).getNextStartedActivity().getData().toString());
        page.findViewById(R.id.tv_share).performClick();
        Intent share = (Intent) shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("memberid=900"));
    }

    @Test
    public void ownerPageTakesAGivenOwnerAndClosesOnAnUnknownOne() throws Exception {
        // a given MasterInfo with rank_id "0" is expected to show no rank badge and a title
        // without the owner's name.
        MasterInfo given = CommUtil.getObjByJson("{\"memberid\":\"900\",\"nickname\":\"王\",\"rank_id\":\"0\"}", MasterInfo.class);
        UserCenterActivity page = screens.open(UserCenterActivity.class, new Intent().putExtra("mMasterInfo", given));
        assertEquals("老板个人主页", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        assertNull(page.findViewById(R.id.im_rank).getBackground());
        // the lists still load for member 900 taken from the given object.
        Env.waitFor(() -> page.findViewById(R.id.xrecyclerview_rent).getLayoutParams().height > 0);

        UserCenterActivity unknown = screens.open(UserCenterActivity.class, new Intent().putExtra("memberid", "404"));
        // an id unknown to the server ends with a toast and the screen finishing itself.
        Env.waitFor(unknown::isFinishing);
        assertEquals("用户不存在！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rentTakeDownAndPutUpStickOnTheServer() throws Exception {
        Env.login("13800000900", "2");
        // the same one-tab intent is reused for both screens.
        Intent rents = tabs("求租", new String[]{"求租"}, new String[]{"getMyRentList"}, SolicitViewHolder.class);
        TabListActivity first = screens.open(TabListActivity.class, rents);
        // row 1 is rent row 922.
        row(first, R.id.xrecyclerview, 1).findViewById(R.id.tv_changestate).performClick();
        confirm();
        Env.waitFor(() -> text(((RecyclerView) first.findViewById(R.id.xrecyclerview)).findViewHolderForAdapterPosition(1).itemView, R.id.tv_changestate).equals("上架"));
        assertEquals("-1", status("getMyRentList", "922"));
        // a new screen reloads from the server, so "上架" here shows the take-down was saved.
        TabListActivity again = screens.open(TabListActivity.class, rents);
        View rent = row(again, R.id.xrecyclerview, 1);
        assertEquals("上架", text(rent, R.id.tv_changestate));
        rent.findViewById(R.id.tv_changestate).performClick();
        confirm();
        Env.waitFor(() -> text(((RecyclerView) again.findViewById(R.id.xrecyclerview)).findViewHolderForAdapterPosition(1).itemView, R.id.tv_changestate).equals("下架"));
        // putting the row up returns its server status to "0".
        assertEquals("0", status("getMyRentList", "922"));
    }
}
