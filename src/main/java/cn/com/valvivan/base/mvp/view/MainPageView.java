/*
 * Drives the main screen shell: a bottom tab bar with home, order, mine and discovery tabs, a
 * cover made of top and bottom panels holding the im_owner and im_driver images, and an ad
 * overlay. initView sizes those two images from the screen and chooses between cover and main
 * content by whether a member id is stored. The home tab's icons depend on the stored role;
 * showMainPage picks them into home_on and home_off, and showHome reuses whatever was picked last.
 * Every tab method clears all tabs first, then highlights one.
 */
package cn.com.valvivan.base.mvp.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.valvivan.Constant;
import cn.com.valvivan.R;
import cn.com.valvivan.base.mvp.ViewImpl;
import cn.com.valvivan.base.util.CommUtil;
import cn.com.valvivan.base.util.SpUtil;

import java.util.Arrays;
import java.util.List;

public class MainPageView extends ViewImpl {

    private LinearLayout ll_tab;
    private LinearLayout ll_main;
    private LinearLayout ll_home, ll_order, ll_mine, ll_discovery,ll_ad;
    private RelativeLayout rl_top, rl_bot;
    private ImageView im_home, im_order,im_addoff, im_user, im_owner, im_driver, im_discovery,im_ad;
    /**
     * Home tab icons, defaulting to the master-role pair and replaced by showMainPage when the
     * role is driver.
     */
    private int home_on = R.drawable.home_on, home_off = R.drawable.home_off;
    private TextView tv_home, tv_order, tv_user, tv_discovery;


    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public List<View> getClickViews() {
        return Arrays.asList(ll_home, im_addoff, ll_order, ll_mine, im_owner, im_driver, im_ad, ll_discovery);
    }

    public void initView(Activity mContext) {
        // A single LayoutParams object is shared by both images, e.g. a 1080x1920 screen gives
        // each 360x320, centered in its parent.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(CommUtil.getSrceenParams(mContext).widthPixels / 3,
                CommUtil.getSrceenParams(mContext).heightPixels / 6);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        im_owner.setLayoutParams(lp);
        im_driver.setLayoutParams(lp);
        // With no stored member id only the main content is hidden; otherwise main content and
        // tabs are shown and both cover panels hidden.
        if (CommUtil.isEmpty(SpUtil.get("memberid"))) {
            hideViews(ll_main);
        } else {
            showViews(ll_main,ll_tab).hideViews(rl_top, rl_bot);
        }
    }

    public ImageView getim_ad(){
        return im_ad;
    }

    public void showAd(){
        ll_ad.setVisibility(View.VISIBLE);
        im_ad.setVisibility(View.VISIBLE);
    }

    public void hideAd(){
        ll_ad.setVisibility(View.GONE);
        im_ad.setVisibility(View.GONE);
    }

    public void hidell_tab(boolean b) {
        ll_tab.setVisibility(b ? View.GONE : View.VISIBLE);
    }

    public void hidell_main() {
        ll_main.setVisibility(View.GONE);
    }

    /**
     * When isCoverOpen is true, the cover panels are hidden with the top-up and bottom-down
     * animations and main content shown, and isSelected also hides the tab bar; when false, the
     * panels are shown with the opposite pair.
     */
    public void switchCover(Activity mContext, Boolean isCoverOpen, Boolean isSelected) {
        Animation bottomDown = AnimationUtils.loadAnimation(mContext, R.anim.bottom_window_down);//底部弹出页面
        Animation bottomUp = AnimationUtils.loadAnimation(mContext, R.anim.bottom_window_up);
        Animation topDown = AnimationUtils.loadAnimation(mContext, R.anim.top_window_down);
        Animation topUp = AnimationUtils.loadAnimation(mContext, R.anim.top_window_up);
        if (isCoverOpen) {
            hideViews(rl_top, rl_bot).showViews(ll_main);
            rl_top.setAnimation(topUp);
            rl_bot.setAnimation(bottomDown);
            if (isSelected)
                ll_tab.setVisibility(View.GONE);
        } else {
            showViews(rl_top, rl_bot);
            rl_top.setAnimation(topDown);
            rl_bot.setAnimation(bottomUp);
        }
    }

    /**
     * Resets all four tabs to their off icon and grey text; each show method calls this first so
     * only one tab ends up highlighted.
     */
    public void clearTabColor() {
        im_home.setBackgroundResource(home_off);
        im_order.setBackgroundResource(R.drawable.order_off);
        im_user.setBackgroundResource(R.drawable.user_off);
        tv_home.setTextColor(tv_home.getResources().getColor(R.color.black_2));
        tv_order.setTextColor(tv_order.getResources().getColor(R.color.black_2));
        tv_user.setTextColor(tv_user.getResources().getColor(R.color.black_2));
        im_discovery.setBackgroundResource(R.drawable.find_off);
        tv_discovery.setTextColor(tv_discovery.getResources().getColor(R.color.black_2));
    }

    public void showMainPage() {
        clearTabColor();
        ll_tab.setVisibility(View.VISIBLE);
        tv_home.setTextColor(Color.parseColor("#ff7200"));
        // Roles other than master and driver keep the previous home icons and label.
        if (SpUtil.get("role").equals(Constant.ROLE_MASTER)) {
            home_on = R.drawable.home_on;
            home_off = R.drawable.home_off;
            tv_home.setText("首页");
        } else if (SpUtil.get("role").equals(Constant.ROLE_DRIVER)) {
            home_on = R.drawable.grab_on;
            home_off = R.drawable.grab_off;
            tv_home.setText("抢单");
        }
        im_home.setBackgroundResource(home_on);
    }

    public void showHome() {
        clearTabColor();
        // Uses the home_on last set by showMainPage, or the master-role default if it has not run.
        im_home.setBackgroundResource(home_on);
        tv_home.setTextColor(Color.parseColor("#ff7200"));
    }

    public void showOrder() {
        clearTabColor();
        im_order.setBackgroundResource(R.drawable.order_on);
        tv_order.setTextColor(Color.parseColor("#ff7200"));
    }

    public void showMine() {
        clearTabColor();
        im_user.setBackgroundResource(R.drawable.user_on);
        tv_user.setTextColor(Color.parseColor("#ff7200"));
    }

    public void showDiscovery() {
        clearTabColor();
        im_discovery.setBackgroundResource(R.drawable.find_on);
        tv_discovery.setTextColor(Color.parseColor("#ff7200"));
    }
}
