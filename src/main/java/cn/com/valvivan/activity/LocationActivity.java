/*
 * Uses the last position saved in SpUtil as the service address. A reverse lookup through
 * MainService.getCity runs on the application's thread pool. The result goes back to the UI
 * thread, where AppCache's store gets the place and coordinates. The screen closes whether or not
 * a place was found.
 */
package cn.com.valvivan.activity;

import android.os.Bundle;

import cn.com.valvivan.AppCache;
import cn.com.valvivan.DTApplication;
import cn.com.valvivan.base.CoreActivity;
import cn.com.valvivan.base.service.MainService;
import cn.com.valvivan.base.util.CommUtil;
import cn.com.valvivan.base.util.SpUtil;
import cn.com.valvivan.base.util.ToastUtils;

/**
 * 用当前定位（MainService 存的 lat、lon）作服务地址：高德逆地理编码得到地点，放进 AppCache 后关闭
 */
public class LocationActivity extends CoreActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String lat = SpUtil.get("lat");
        final String lon = SpUtil.get("lon");
        // Without both coordinates there is nothing to look up, so the screen closes at once.
        if (CommUtil.isEmpty(lat) || CommUtil.isEmpty(lon)) {
            ToastUtils.show("定位失败，请手动输入地址");
            finish();
            return;
        }
        mCustomProgressDialog.show();
        // getCity is called off the UI thread. Its result is applied through runOnUiThread,
        // because the toast and finish belong on the main thread.
        DTApplication.getInstance().getPool().execute(new Runnable() {
            @Override
            public void run() {
                String local = "";
                try {
                    local = MainService.getCity(lon, lat);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final String place = local;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (CommUtil.isEmpty(place)) {
                            ToastUtils.show("定位失败，请手动输入地址");
                        } else {
                            // lat and lon are stored together with place, so the saved address and
                            // coordinates come from the same reading.
                            AppCache.getAppStore().local = place;
                            AppCache.getAppStore().lat = lat;
                            AppCache.getAppStore().lon = lon;
                        }
                        // Reached on both paths, so the screen always closes once the lookup ends.
                        finish();
                    }
                });
            }
        });
    }
}
