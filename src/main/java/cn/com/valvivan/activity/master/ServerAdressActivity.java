/*
 * Lets the user choose a service address from a saved history, by typing it, or by location.
 * History is a JSON array stored in SpUtil under "HistoryAdress", each entry a string of the form
 * address#lon,lat. Tapping an entry writes the address, longitude and latitude into AppCache's
 * store and closes the screen. onResume closes it whenever the store's local field is non-empty,
 * so returning from the typing or location screen also closes this one if local was filled in
 * meanwhile.
 */
package cn.com.valvivan.activity.master;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.valvivan.AppCache;
import cn.com.valvivan.R;
import cn.com.valvivan.activity.LocationActivity;
import cn.com.valvivan.activity.adapter.MyLoactionAdapter;
import cn.com.valvivan.base.CoreActivity;
import cn.com.valvivan.base.util.CommUtil;
import cn.com.valvivan.base.util.SpUtil;
import cn.com.valvivan.base.util.ViewUtil;
import cn.com.valvivan.beans.Data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 选择服务地址
 */
public class ServerAdressActivity extends CoreActivity implements View.OnClickListener {
    private LinearLayout ll_hand;
    private LinearLayout ll_auto;
    private ListView listview;
    private TextView tv_back;
    private ArrayList<Data> mlist;
    private MyLoactionAdapter mMyLoactionAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_serveradress);
        ViewUtil.autoFind(this);
        ll_auto.setOnClickListener(this);
        ll_hand.setOnClickListener(this);
        tv_back.setOnClickListener(this);
        getHistoryAddress();
    }

    private void getHistoryAddress() {
        Log.e("HistoryAdress", "HistoryAdress:" + SpUtil.get("HistoryAdress"));
        mlist = new ArrayList<Data>();
        mMyLoactionAdapter = new MyLoactionAdapter(this, mlist);
        listview.setAdapter(mMyLoactionAdapter);

        JSONArray arr;
        try {
            // If the stored string is not a valid JSON array, the catch only prints the error and
            // the list stays empty.
            arr = new JSONArray(SpUtil.get("HistoryAdress"));
            for (int i = 0; i < arr.length(); i++) {
                // Only the part before "#" is shown. It is split after the first "市" into a city
                // part that keeps that character and the rest: "A市B路" gives "A市" and "B路". Text
                // without "市" goes whole into the first field with an empty second field.
                String date = arr.optString(i).split("#")[0];
                if (date.contains("市")) {
                    String cityName = date.substring(0, date.indexOf("市") + 1);
                    String addressDetail = date.substring(date.indexOf("市") + 1, date.length());
                    mlist.add(new Data(cityName, addressDetail));
                } else {
                    mlist.add(new Data(date, ""));
                }
            }
            mMyLoactionAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JSONArray arr;
                try {
                    // The array is read again and indexed by the tapped position; this matches the
                    // row because rows were added one per entry in the same order.
                    arr = new JSONArray(SpUtil.get("HistoryAdress"));
                    String date = arr.optString(position);
                    AppCache.getAppStore().local = date.split("#")[0];
                    // Text after "#" is split at the comma: the first value goes to lon, the
                    // second to lat.
                    AppCache.getAppStore().lon = date.split("#")[1].split(",")[0];
                    AppCache.getAppStore().lat = date.split("#")[1].split(",")[1];
                    ServerAdressActivity.this.finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.ll_hand:
                Intent it1 = new Intent(this, SubmitTextActivity.class);
                it1.putExtra("type", "adress");
                startActivity(it1);
                break;
            case R.id.ll_auto:
                Intent it = new Intent(this, LocationActivity.class);
                startActivity(it);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        // Checked before super.onResume, so an address chosen on another screen closes this one as
        // soon as it resumes.
        if (!CommUtil.isEmpty(AppCache.getAppStore().local)) {
            finish();
        }
        super.onResume();
    }
}
