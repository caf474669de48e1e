/*
 * Serves a fixed list of Fragments as pager pages, returning the list's own instances by position.
 */
package cn.com.valvivan.activity.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Fragment 页面。用 FragmentStatePagerAdapter：换上新适配器时旧页面被移除，新的页面真正替换它们
 * （FragmentPagerAdapter 会按 tag 找回旧的 Fragment）
 */
public class ViewPagerAdapter extends FragmentStatePagerAdapter {
    private List<Fragment> mFragments;

    public ViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        // The list is kept by reference; getCount and getItem read it directly, so it must not be
        // null.
        this.mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
