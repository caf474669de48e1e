/*
 * Builds a row of tabs from three parallel string arrays passed in the Intent: labels "mTabs",
 * endpoint names "mApis" and view class names "mViews". Selecting a tab highlights it and tells
 * the XRecyclerView to use the class named for that tab, send the member id and fetch from the
 * matching endpoint. The first tab is selected as soon as the tabs are built. The arrays are read
 * by the same index, so mApis and mViews need at least as many entries as mTabs.
 */
package cn.com.valvivan.activity.master;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.valvivan.R;
import cn.com.valvivan.base.CoreActivity;
import cn.com.valvivan.base.ParamBuild;
import cn.com.valvivan.base.util.DpUtils;
import cn.com.valvivan.base.util.SpUtil;
import cn.com.valvivan.base.util.ViewUtil;
import cn.com.valvivan.view.XRecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TabListActivity extends CoreActivity implements View.OnClickListener {
    private TextView tv_back;
    private TextView tv_title;
    private LinearLayout ll_tabs;
    private XRecyclerView xrecyclerview;

    private String[] mTabs;
    private String[] mApis;
    private String[] mViews;
    private List<TextView> mTextViewTabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tradecenter);
        ViewUtil.autoFind(this);
        initView();
        initTabs();
    }

    private void initView() {
        setClickViews(Arrays.<View>asList(tv_back), this);

        tv_title.setText(getIntent().getStringExtra("title"));

        mTabs = getIntent().getStringArrayExtra("mTabs");
        mApis = getIntent().getStringArrayExtra("mApis");
        mViews = getIntent().getStringArrayExtra("mViews");
    }

    private void initTabs() {
        ll_tabs.removeAllViews();

        mTextViewTabs = new ArrayList<TextView>();

        // Tabs are rebuilt from scratch after removeAllViews, and each one's position in
        // mTextViewTabs equals its index in the three arrays.
        for (int i = 0; i < mTabs.length; i++) {
            String tab = mTabs[i];

            TextView tv = new TextView(this);
            // Width 0 with weight 1 gives every tab an equal share of the row, at a fixed height
            // of 40dp.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, DpUtils.dipToPx(40), 1);
            tv.setGravity(Gravity.CENTER);
            tv.setText(tab);
            tv.setLayoutParams(lp);
            tv.setTextColor(Color.parseColor("#333333"));
            ll_tabs.addView(tv);

            mTextViewTabs.add(tv);
            // The index is stored as the tag so the click listener can read it back and pass it to
            // selectTab.
            tv.setTag(i);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab((Integer) v.getTag());
                }
            });
        }

        selectTab(0);
    }

    // 高亮选中的标签，并按其视图类名和接口加载列表
    protected void selectTab(int i) {
        // Every tab is repainted on each call: the chosen one gets the highlight colour and
        // background, and all others are reset to grey text on white.
        for (int j = 0; j < mTextViewTabs.size(); j++) {
            TextView tv = mTextViewTabs.get(j);
            if (i == j) {
                tv.setTextColor(Color.parseColor("#ff7200"));
                tv.setBackgroundResource(R.drawable.index_shape);
            } else {
                tv.setTextColor(Color.parseColor("#333333"));
                tv.setBackgroundColor(Color.WHITE);
            }
        }

        try {
            // Class.forName throws if mViews[i] is not a loadable class name; the catch only
            // prints it, so the highlight has already moved but that tab's list is not fetched.
            xrecyclerview.setView(Class.forName(mViews[i])).send(new ParamBuild().add("memberid", SpUtil.get("memberid"))).to(mApis[i]).fetch();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;

            default:
                break;
        }
    }
}
