/*
 * Background service that requests updates from the network and GPS providers with a 60 second
 * minimum interval and 100 metre minimum distance. Each fix is saved as lat and lon through SpUtil
 * and posted on RxBus under "onLocationChanged". A pool thread then reverse-geocodes the point and
 * stores the city name, minus the character 市, as JSON of a JYCity under MyCity. onDestroy removes
 * the listener that onCreate registered.
 */
package cn.com.valvivan.base.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.IBinder;

import cn.com.valvivan.DTApplication;
import cn.com.valvivan.base.rxandroid.RxBus;
import cn.com.valvivan.base.util.HttpUtils;
import cn.com.valvivan.base.util.SpUtil;
import cn.com.valvivan.beans.JYCity;

import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * 后台定位：位置变化时存经纬度（lat、lon）和所在城市（MyCity），并发 "onLocationChanged"
 */
public class MainService extends Service implements LocationListener {
    private LocationManager mLocationManager;

    @Override
    public void onCreate() {
        super.onCreate();
        mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
            try {
                // Each provider is tried on its own, so a device lacking one provider or
                // permission for it still gets updates from the other.
                mLocationManager.requestLocationUpdates(provider, 60 * 1000, 100, this);
            } catch (IllegalArgumentException | SecurityException e) {
                // 没有这个定位方式或没有权限
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed, so tracking
        // resumes without a new start call.
        return START_STICKY;
    }

    @Override
    public void onLocationChanged(Location location) {
        SpUtil.push("lat", location.getLatitude() + "");
        SpUtil.push("lon", location.getLongitude() + "");
        // Subscribers receive the Location object itself, on the thread that delivered the fix.
        RxBus.$().post("onLocationChanged", location);
        final String lon = location.getLongitude() + "", lat = location.getLatitude() + "";
        // Callbacks arrive on the main looper, where network access isn't allowed, so geocoding
        // runs on the application's pool; MyCity is replaced only on success, and a failure leaves
        // the previous city in place.
        DTApplication.getInstance().getPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JYCity city = new JYCity();
                    // For example 长沙市 is stored as 长沙; replace removes every 市 in the name, not
                    // only a trailing one.
                    city.name = getCity(lon, lat).replace("市", "");
                    SpUtil.push("MyCity", new Gson().toJson(city));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 高德逆地理编码：经纬度所在的城市（如 "长沙市"），在后台线程调用
     */
    public static String getCity(String lon, String lat) throws Exception {
        // The location parameter takes longitude first, then latitude, matching the argument
        // order.
        String url = "http://restapi.amap.com/v3/geocode/regeo?key=YOUR_AMAP_KEY&location=" + lon + "," + lat;
        // getJSONObject and getString throw when a key is missing, and HttpUtils throws on replies
        // other than 200, so callers get an exception rather than an empty city.
        return new JSONObject(HttpUtils.getRequest(url)).getJSONObject("regeocode").getJSONObject("addressComponent").getString("city");
    }

    @Override
    public void onDestroy() {
        // Stops both provider registrations made in onCreate.
        mLocationManager.removeUpdates(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }
}
