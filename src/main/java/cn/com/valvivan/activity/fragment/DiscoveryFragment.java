/*
 * Shows the discovery page with two tabs. The left tab lists friend posts from getJiyouquanList,
 * filtered by a tag and a city picked in its header. The right tab lists news items from a page
 * address, with the header hidden. last records the active tab, so a repeated tap on it does
 * nothing. tag_id and city_id are shared by the tag wheel, the get_city event handler and the left
 * tab reload, each of which sends both values with its fetch. One instance is cached statically
 * and cleared on destroy or on a FragmentClear event.
 */
package cn.com.valvivan.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.valvivan.DataServer;
import cn.com.valvivan.R;
import cn.com.valvivan.activity.PublishArticlesActivity;
import cn.com.valvivan.activity.SelectCityActivity;
import cn.com.valvivan.activity.adapter.viewholder.FriendsViewHolder;
import cn.com.valvivan.activity.adapter.viewholder.NewsViewHolder;
import cn.com.valvivan.base.CoreFragment;
import cn.com.valvivan.base.EventBuild;
import cn.com.valvivan.base.ParamBuild;
import cn.com.valvivan.base.util.CommUtil;
import cn.com.valvivan.base.util.SpUtil;
import cn.com.valvivan.base.util.ViewUtil;
import cn.com.valvivan.layout.WheelDialog;
import cn.com.valvivan.view.XRecyclerView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.functions.Action1;

/**
 * 发现界面
 */
public class DiscoveryFragment extends CoreFragment implements View.OnClickListener {

    private static DiscoveryFragment mInstance;
    private LinearLayout ll_header;
    private LinearLayout ll_add;
    private LinearLayout ll_type;
    private TextView tv_tipoff;
    private TextView tv_add;
    private TextView tv_type;
    private TextView tv_righttab;
    private TextView tv_lefttab;
    private XRecyclerView xrecyclerview;
    /**
     * Starts on the left tab, matching the first load in init, so the first tap on the left tab
     * does nothing.
     */
    private int last = R.id.tv_lefttab;
    private Activity activity;
    /**
     * Empty until a tag or city is picked; the empty strings are still sent as parameters on later
     * fetches.
     */
    protected String tag_id = "";
    protected String city_id = "";

    public static Fragment getInstance() {
        if (mInstance == null) {
            mInstance = new DiscoveryFragment();
        }
        return mInstance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_discovery, container, false);
        ViewUtil.autoFind(this, v);
        init(v);
        initRxBus();
        return v;
    }

    /**
     * 初始化观察者
     */
    private void initRxBus() {
        on("FragmentClear", new Action1<Object>() {
            @Override
            public void call(Object args) {
                mInstance = null;
            }
        });
        // 监听城市选择
        on("get_city", new Action1<Object>() {
            @Override
            public void call(Object args) {
                // The event payload is cast to an Intent, so the sender must post one carrying
                // city_id and city_name extras.
                Intent data = (Intent) args;
                city_id = data.getStringExtra("city_id");
                tv_add.setText(data.getStringExtra("city_name"));
                // Only the parameters are replaced here; setView and to are not called, so the
                // fetch uses whatever view holder and source were set last.
                xrecyclerview.send(new ParamBuild().add("tag_id", tag_id).add("city_id", city_id)).fetch();
            }
        });
    }

    private void init(View v) {
        activity = getActivity();
        setClickViews(Arrays.asList(new View[]{tv_lefttab, tv_righttab, tv_tipoff, ll_add, ll_type}), this);
        // The first load sends no tag or city parameters.
        xrecyclerview.setView(FriendsViewHolder.class).send(new ParamBuild()).to("getJiyouquanList").fetch();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mInstance = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_lefttab:
            if (last != R.id.tv_lefttab) {
                ll_header.setVisibility(View.VISIBLE);
                last = R.id.tv_lefttab;
                MobclickAgent.onEvent(activity, "discoveryNew", new EventBuild().add("memberid", SpUtil.get("memberid")).build());
                tv_lefttab.setBackgroundResource(R.drawable.tab_bg);
                tv_lefttab.setTextColor(Color.parseColor("#ff7200"));
                tv_righttab.setBackgroundResource(R.drawable.tab_bg_righton);
                tv_righttab.setTextColor(Color.parseColor("#ffffff"));
                // Returning to the left tab reloads with the tag and city the header shows.
                xrecyclerview.setView(FriendsViewHolder.class).send(new ParamBuild().add("tag_id", tag_id).add("city_id", city_id)).to("getJiyouquanList").fetch();
            }
            break;
        case R.id.tv_righttab:
            if (last != R.id.tv_righttab) {
                ll_header.setVisibility(View.GONE);
                last = R.id.tv_righttab;
                tv_righttab.setBackgroundColor(Color.parseColor("#ffffff"));
                tv_righttab.setTextColor(Color.parseColor("#ff7200"));
                tv_lefttab.setBackgroundResource(R.drawable.tab_bg_lefton);
                tv_lefttab.setTextColor(Color.parseColor("#ffffff"));
                // send(null) is passed so no tag or city parameters go with the news request.
                xrecyclerview.setView(NewsViewHolder.class).send(null).to("http://cms.example/db_cms/trunk/Article/faxian.html?app_id=2&page=").fetch();
            }
            break;
        case R.id.tv_tipoff:
            Intent it = new Intent(activity, PublishArticlesActivity.class);
            it.putExtra("type", "tipoff");
            startActivity(it);
            break;
        case R.id.ll_add:
            // Started through the host activity, so the result reaches the activity's
            // onActivityResult with request code GET_CITY, not this fragment's.
            activity.startActivityForResult(new Intent(activity, SelectCityActivity.class).putExtra("type", "pick_city"), SelectCityActivity.GET_CITY);
            break;
        case R.id.ll_type:
            // The wheel has a single column: "全部" first, then every tag_text value of JyqTag from
            // DataServer.
            List<List<String>> mdata = new ArrayList<List<String>>();
            List<String> mlist = new ArrayList<String>();
            mlist.add("全部");
            mlist.addAll(DataServer.getValueListByName("JyqTag", "tag_text"));
            mdata.add(mlist);
            new WheelDialog(activity).builder("选择标签", mdata).setonDataPicListener(new WheelDialog.onDataPicListener() {
                @Override
                public void onDataPic(String[] arr) {
                    // With one column, arr[0] holds the picked text. It is shown as is and turned
                    // into tag_id by CommUtil.getTagIdByName, so choosing "全部" also goes through
                    // that lookup.
                    tv_type.setText(arr[0]);
                    tag_id = CommUtil.getTagIdByName(arr[0]);
                    xrecyclerview.send(new ParamBuild().add("tag_id", tag_id).add("city_id", city_id)).fetch();
                }
            }).show();
            break;
        default:
            break;
        }
    }
}
