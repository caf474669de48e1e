/*
 * Drives the home banner carousel from two parallel lists: prebuilt ImageViews and the BannerInfo
 * for each. Showing a page loads the banner image into its view, sets a tap to open the banner's
 * URL in WebViewActivity, and adds the view to the pager. Removing a page detaches the view again.
 */
package cn.com.valvivan.activity.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.com.valvivan.Constant;
import cn.com.valvivan.DTApplication;
import cn.com.valvivan.activity.WebViewActivity;
import cn.com.valvivan.beans.BannerInfo;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 首页轮播图：点开图片对应的网页
 */
public class MyPagerAdapter extends PagerAdapter {
    private List<ImageView> mImageViews;
    private List<BannerInfo> mDatas;
    private Activity mActivity;

    public MyPagerAdapter(List<ImageView> imageViews, List<BannerInfo> datas, Activity activity) {
        this.mImageViews = imageViews;
        this.mDatas = datas;
        this.mActivity = activity;
    }

    @Override
    public int getCount() {
        // The page count follows the image views, so mDatas must hold at least as many banners or
        // instantiateItem throws.
        return mImageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The view itself is the page key returned by instantiateItem, so an identity comparison
        // is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView image = mImageViews.get(position);
        final BannerInfo banner = mDatas.get(position);
        ImageLoader.getInstance().displayImage(Constant.DOMAIN + banner.getImage(), image, DTApplication.mbanneroptions);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.startActivity(new Intent(mActivity, WebViewActivity.class)
                        .putExtra("type", banner.getUrl()).putExtra("title", banner.getTitle()));
            }
        });
        // addView fails if the view still has a parent, so destroyItem must remove it before the
        // same page is shown again.
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
