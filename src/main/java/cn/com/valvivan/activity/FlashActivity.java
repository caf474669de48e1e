/*
 * Launch screen. A counter in SpUtil plus a one-shot AppCache flag decide whether to show the
 * welcome pager. If neither calls for it, the main screen opens at once. Otherwise one image page
 * is built per welcome resource, and a start label on the last page leads to the main screen.
 */
package cn.com.valvivan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.valvivan.AppCache;
import cn.com.valvivan.DataServer;
import cn.com.valvivan.R;
import cn.com.valvivan.activity.adapter.MyViewPagerAdapter;
import cn.com.valvivan.base.CoreActivity;
import cn.com.valvivan.base.util.CommUtil;
import cn.com.valvivan.base.util.SpUtil;
import cn.com.valvivan.base.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 启动页：第一次运行或设置里要看欢迎页时显示欢迎页，否则直接进主界面
 */
public class FlashActivity extends CoreActivity {
    private ViewPager viewpager;
    private TextView tv_start;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing or non-numeric counter counts as 0. Each launch stores count + 1: on the first
        // run it reads 0 and stores "1", on the second it reads 1 and stores "2".
        int count = CommUtil.isInteger(SpUtil.get("initCount")) ? Integer.parseInt(SpUtil.get("initCount")) : 0;
        SpUtil.push("initCount", (count + 1) + "");
        // The welcome shows on the first launch, or when another screen has put "isShowWelcome"
        // into AppCache. The flag is removed right after, so the request covers this launch only.
        boolean isShowWelcome = count == 0 || AppCache.getCache("isShowWelcome") != null;
        AppCache.removeCache("isShowWelcome");
        if (!isShowWelcome) {
            toMain();
            return;
        }
        setContentView(R.layout.activity_flash);
        ViewUtil.autoFind(this);
        final List<View> pages = new ArrayList<View>();
        // One full-size image page per resource id in DataServer.mFlashBgResId, in array order.
        for (int resId : DataServer.mFlashBgResId) {
            ImageView page = new ImageView(this);
            page.setScaleType(ImageView.ScaleType.FIT_XY);
            page.setImageResource(resId);
            pages.add(page);
        }
        viewpager.setAdapter(new MyViewPagerAdapter(pages));
        viewpager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The start label is visible only on the last page. With 3 pages, only position 2
                // shows it.
                tv_start.setVisibility(position == pages.size() - 1 ? View.VISIBLE : View.GONE);
            }
        });
        tv_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toMain();
            }
        });
    }

    /**
     * Finishing after starting MainActivity keeps back from returning to this screen.
     */
    private void toMain() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
