/*
 * Lets the user pick a city from a searchable list, a saved local city or the last chosen city,
 * and also shows a grid of hot cities. On creation, GetCity makes sure the "citylist" entry in
 * SpUtil is filled, fetching it from the server if needed. initCityInfo then loads the city
 * objects and names, initView finds the views and sets the adapters, and onClick attaches the
 * listeners, in that order. Every pick, and back, goes through changeCity, which either returns
 * the chosen name and id to the caller or saves the city as JSON, and then finishes.
 */
package cn.com.valvivan.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.valvivan.AppCache;
import cn.com.valvivan.DataServer;
import cn.com.valvivan.R;
import cn.com.valvivan.activity.adapter.CityItemAdapt;
import cn.com.valvivan.activity.adapter.HotCityAdapter;
import cn.com.valvivan.base.Api;
import cn.com.valvivan.base.CoreActivity;
import cn.com.valvivan.base.ParamBuild;
import cn.com.valvivan.base.util.CommUtil;
import cn.com.valvivan.base.util.SpUtil;
import cn.com.valvivan.base.util.StringUtil;
import cn.com.valvivan.base.util.ToastUtils;
import cn.com.valvivan.beans.CityBean;
import cn.com.valvivan.beans.JYCity;
import cn.com.valvivan.view.SelectSidebar;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

import rx.functions.Action1;

/**
 * 选择城市
 */
@SuppressLint({ "DefaultLocale", "HandlerLeak" })
public class SelectCityActivity extends CoreActivity {

    public static int GET_CITY = 100;
    private SelectSidebar sidebar;
    private EditText citySearchEdittext;
    private TextView tv_back;

    private ListView allCityListView;
    private CityItemAdapt cityItemAdapt;

    // Full list from DataServer; the search watcher puts it back into the adapter when the search
    // text is cleared.
    private List<CityBean> cityList;

    private TextView tv_local,tv_his;
    private GridView gv_hot;

    // Passed to changeCity by the back text and by the back key; this class never reassigns it, so
    // both paths leave with the value set here.
    private String city = "";

    // Full city objects; changeCity matches names against them to find the id and JSON it returns
    // or saves, and initView filters them for hot cities.
    private List<JYCity> mJYCitys;

    // City names at the same indexes as mJYCitys; the search watcher scans only this array, not
    // the objects.
    private String[] mcitys;
    
    @Override
	protected void onCreate( Bundle savedInstanceState ){
		super
				.onCreate( savedInstanceState );
		setContentView( R.layout.layout_activity_select_city );

		// initView reads mJYCitys and cityList, so the views are built once the city data is
		// loaded (initCityInfo).
		GetCity();
	}
	
	// Either branch ends in initCityInfo. With a cached list, that call runs at once inside
	// onCreate; otherwise it runs when the fetch succeeds.
	private void GetCity(){
	    if(CommUtil.isEmpty( SpUtil.get( "citylist" ) )){
	        Api.fetch( "getCityList",new ParamBuild().build() ).subscribe( new Action1<JSONObject>(){
                public void call( JSONObject obj ){
                    // The "list" field is saved before initCityInfo runs, so the fields are filled
                    // only after the response is stored. On error the user is told and the screen
                    // closes, as it has no cities to offer.
                    SpUtil.push( "citylist",obj.optString( "list" ) );
                    initCityInfo();
                }
            },new Action1<Throwable>(){
                public void call( Throwable e ){
                    e.printStackTrace();
                    ToastUtils.show( e.getMessage() );
                    finish();
                }
            } );
        }else{
            initCityInfo();
        }
	}
	
	// Builds mcitys one-for-one from mJYCitys, so three cities give a three-element name array.
	// initView must run before onClick, because onClick uses tv_back, citySearchEdittext and
	// allCityListView, which are null until initView finds them.
	protected void initCityInfo(){
	    mJYCitys = DataServer.getJYCitys();
        cityList = DataServer.getcityList();
        mcitys = new String[mJYCitys.size()];
        for (int i = 0; i < mJYCitys.size(); i++) {
            mcitys[i] = mJYCitys.get( i ).name;
        }
        initView();
        onClick();
	}

    // Assigned in initView; hideKeyboard dereferences it, so the keyboard can only be hidden after
    // the views are built.
    private InputMethodManager manager;

    /**
     * 初始化View
     */
    private void initView() {
        // 默认关闭输入法键盘
		getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN );

        sidebar = (SelectSidebar) findViewById( R.id.sidebar );
        citySearchEdittext = (EditText) findViewById( R.id.city_search_edittext );
        tv_back = (TextView) findViewById( R.id.tv_back );
        allCityListView = (ListView) findViewById( R.id.all_city_listview );
        manager = (InputMethodManager) getSystemService( INPUT_METHOD_SERVICE );

        // The header is inflated without a parent and added before setAdapter, an order that older
        // Android releases require for list headers.
        LinearLayout ll_headview = (LinearLayout) LayoutInflater.from( this ).inflate( R.layout.layout_city_headerview,null );

        allCityListView.addHeaderView( ll_headview );
        tv_local = (TextView) ll_headview.findViewById( R.id.tv_local );
        tv_his = (TextView) ll_headview.findViewById( R.id.tv_his );

        gv_hot = (GridView) ll_headview.findViewById( R.id.gv_hot );

        cityItemAdapt = new CityItemAdapt( SelectCityActivity.this, cityList );

        allCityListView.setAdapter( cityItemAdapt );

        sidebar.setListView( allCityListView );

        // The local city is read as JSON from "MyCity". When getObjByJson gives null, tv_local
        // keeps its layout text and gets no click listener.
        final JYCity mLocalCity = CommUtil.getObjByJson(SpUtil.get("MyCity"),JYCity.class);
        Log.e( "MyCity","MyCity"+SpUtil.get("MyCity") );
        if (mLocalCity != null) {
            tv_local.setText( mLocalCity.name );
            tv_local.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick( View v ) {
                    changeCity( mLocalCity.name );
                }
            } );
        }
        // "JYCity" is the entry that changeCity writes when no "type" extra was passed, so this
        // shows the last city picked in that mode.
        final JYCity mHisCity = CommUtil.getObjByJson(SpUtil.get("JYCity"),JYCity.class);
        if (mHisCity != null) {
            tv_his.setText( mHisCity.name );
            tv_his.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick( View v ) {
                    changeCity( mHisCity.name );
                }
            } );
        }

        // Keeps only cities whose hot_status is "1", in mJYCitys order.
        List<JYCity> mHotJYCitys = new ArrayList<JYCity>();
        for (JYCity c:mJYCitys) {
            if (c.hot_status.equals("1")) {
                mHotJYCitys.add( c );
            }
        }
        final HotCityAdapter mHotCityAdapter = new HotCityAdapter( SelectCityActivity.this );
        mHotCityAdapter.setBeans( mHotJYCitys );
        gv_hot.setAdapter( mHotCityAdapter );

    }

    private void onClick() {

        tv_back.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                // The keyboard is hidden before changeCity, because changeCity always finishes the
                // activity.
                changeCity( city );
            }
        });

        citySearchEdittext.addTextChangedListener( new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s,int start,int before,int count) {
                // Matching is a plain substring test on each name. The head is the uppercased
                // first letter that StringUtil gives for the name's first character, except that
                // names containing "重庆" are forced to "C".
                if (s.toString().length() > 0) {
                    List<CityBean> mcityList = new ArrayList<CityBean>();
                    for (String city:mcitys) {
                        if (city.contains( s )) {
                            CityBean cityBean = new CityBean();
                            cityBean.setName( city );
                            cityBean.setHead( StringUtil.getFirstLetter( city.substring( 0,1 ) ).toUpperCase() );
                            if (city.contains( "重庆" )) {
                                cityBean.setHead( "C" );
                            }
                            mcityList.add( cityBean );
                        }
                    }

                    // Collections.sort is stable, so matches with equal heads keep their mcitys
                    // order. Heads "S", "B", "S" sort to B, S, S, and the two S cities stay in
                    // their original order.
                    Collections.sort( mcityList,new Comparator<CityBean>() {
                        @Override
                        public int compare(CityBean lhs,CityBean rhs) {
                            return lhs.getHead().compareTo( rhs.getHead() );
                        }
                    } );
                    // The filtered list replaces the adapter's data. No match leaves only the
                    // header row, so item positions still start at 1.
                    cityItemAdapt.setCityList( mcityList );
                    cityItemAdapt.notifyDataSetChanged();
                }

                // Clearing the text restores the full cityList rather than an empty filter result.
                if (s.toString().length() == 0) {
                    cityItemAdapt.setCityList( cityList );
                    cityItemAdapt.notifyDataSetChanged();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s,int start,int count,int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        } );
        allCityListView.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,View view,int position,long id) {
                // Position 0 is the header and is ignored. Otherwise position - 1 is the adapter
                // index, e.g. tapping position 3 picks item 2.
                if (position > 0) {
                    // changeCity finishes the activity before the keyboard is hidden here.
                    changeCity( cityItemAdapt.getItem( position - 1 ).getName() );
                    hideKeyboard();
                }
            }
        } );
    }

    private void hideKeyboard() {
        // The keyboard is hidden only while the input method is active, and only when a view has
        // focus.
        boolean isOpen = manager.isActive();
        // 隐藏软键盘
        if (isOpen) {
            if (getCurrentFocus() != null) {
                // HIDE_NOT_ALWAYS leaves a keyboard open if it was shown with SHOW_FORCED.
                manager.hideSoftInputFromWindow( getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS );
            }
        }
    }

    // The name goes into AppCache under "city" even when no city matches. Only the first exact
    // name match is used. With a "type" extra, the caller gets RESULT_OK with "city_name" and
    // "city_id"; otherwise the city JSON is saved under "JYCity". finish runs in every case, so a
    // caller whose name did not match gets no result set.
    private void changeCity(String mcity) {
        Log.e( "changeCity",mcity );
        AppCache.addCache( "city",mcity );
        for (JYCity c:mJYCitys) {
            if (c.name.equals( mcity )) {
                Log.e( "JYCity",new Gson().toJson( c ) );
                if (getIntent().getStringExtra( "type" ) != null) {
                    Log.e( "setResult",c.name );
                    setResult( RESULT_OK,
                            new Intent().putExtra( "city_name",c.name ).putExtra( "city_id",c.id ) );
                } else {
                    SpUtil.push("JYCity",new Gson().toJson(c) );
                }
                break;
            }
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        changeCity( city );
    }
}
