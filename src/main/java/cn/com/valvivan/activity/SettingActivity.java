/*
 * Runs a settings screen: it shows the size of the cache directory, clears it off the main thread,
 * opens the about, tips and welcome screens, checks for an app update and logs out. The view
 * fields are not looked up here; ViewUtil.autoFind runs right after setContentView, and init then
 * registers this activity as the click handler for seven views. onClick dispatches on the view id.
 * The cache size is recomputed on creation, on every resume and after a clear.
 */
package cn.com.valvivan.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.valvivan.AppCache;
import cn.com.valvivan.Constant;
import cn.com.valvivan.DTApplication;
import cn.com.valvivan.R;
import cn.com.valvivan.base.CoreActivity;
import cn.com.valvivan.base.rxandroid.AndroidSchedulers;
import cn.com.valvivan.service.DownService;
import cn.com.valvivan.base.util.CommUtil;
import cn.com.valvivan.base.util.GetFileSizeUtil;
import cn.com.valvivan.base.util.SpUtil;
import cn.com.valvivan.base.util.ToastUtils;
import cn.com.valvivan.base.util.ViewUtil;
import cn.com.valvivan.layout.ConfigDialog;
import cn.com.valvivan.layout.MyProgressDialog;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 设置
 */
public class SettingActivity extends CoreActivity implements View.OnClickListener{

    private LinearLayout ll_about, ll_tips,ll_new,ll_free,ll_welcome;
    private TextView tv_close,tv_logout,tv_new,tv_size;
    /**
     * Set to this in init; anonymous listeners use it as the context for intents, dialogs and the
     * download service.
     */
    private Activity activity;

    @Override
	protected void onCreate( Bundle savedInstanceState ){
		super
				.onCreate( savedInstanceState );
		setContentView( R.layout.fragment_setting );
        ViewUtil.autoFind( this );

		init();
	}

    @Override
    public void onResume() {
        // The size is recomputed on every return to this screen, so on first show it is computed
        // twice, once in init and once here.
        getCacheSize();
        super.onResume();
    }

    private void getCacheSize() {
        // Any exception from measuring or displaying the size is printed and swallowed, and
        // tv_size keeps its previous text.
        try {
            String size = GetFileSizeUtil.getAutoFileOrFilesSize(Constant.SAVE_PATH);
            Log.e( "tv_size",size + "" );
            tv_size.setText( size );
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
	
	@Override
	public void onDestroy(){
		super.onDestroy();

	}

    private void init() {
        activity = this;
        setClickViews( Arrays.asList( new View[]{ ll_about, ll_tips,tv_close,tv_logout,ll_new,ll_free,ll_welcome } ),
				this );
        getCacheSize();
        ViewUtil.setMessage(tv_new, "new");
    }

    /**
     * Kept between clicks. It is overwritten only when "db_app_version" parses, so a failed parse
     * reuses the last value, starting from "0".
     */
    private String newVersion = "0";

    @Override
    public void onClick( View v ){

        switch (v.getId()) {
        case R.id.tv_close:
            finish();
            break;
        case R.id.ll_free://清除缓存
            // The progress dialog comes from the base class and stays up until one of the two
            // callbacks dismisses it.
            mCustomProgressDialog.show();
            // Deletion runs on the io scheduler and results come back on the main thread, so
            // getCacheSize can update tv_size. The returned boolean is ignored, and the size is
            // recomputed either way.
            Observable.create( new Observable.OnSubscribe<Boolean>() {
                @Override
                public void call( Subscriber<? super Boolean> subscriber ) {
                   subscriber.onNext( CommUtil.deleteDirectory( Constant.SAVE_PATH ) );
                   subscriber.onCompleted();
                }
            } ).subscribeOn( Schedulers.io() ).observeOn( AndroidSchedulers.mainThread() ).subscribe( new Action1<Boolean>() {
                @Override
                public void call( Boolean deleted ){
                    getCacheSize();
                    mCustomProgressDialog.dismiss();
                }
            },new Action1<Throwable>() {
                @Override
                public void call( Throwable e ){
                    // On error the dialog is dismissed, but the size shown is not refreshed.
                    mCustomProgressDialog.dismiss();
                }
            } );
            break;
        case R.id.ll_about:
            activity.startActivity(new Intent(activity, AboutUsActivity.class));
            break;
        case R.id.ll_tips:
            // Drivers get one help page and every other role gets another; the page address is
            // passed in the "type" extra.
            if (SpUtil.get("role").equals( Constant.ROLE_DRIVER )) {
                Intent it = new Intent(activity, WebViewActivity.class);
                it.putExtra("type", "http://ts.example/version0405_drivers/version.html");
                activity.startActivity(it);
            }else{
                Intent it = new Intent(activity, WebViewActivity.class);
                it.putExtra("type", "http://ts.example/db_file/new_db_ver/masterexplain.html");
                activity.startActivity(it);
            }
            break;
        case R.id.ll_new:
            try {
                // optString gives "" for a missing key, so a stored object without "url" or
                // "version" still caches an empty URL or version.
                JSONObject db_app_version = new JSONObject(SpUtil.get("db_app_version"));
                AppCache.addCache("newAppUrl",db_app_version.optString("url"));
                Log.e("version", db_app_version.optString("version"));
                newVersion = db_app_version.optString("version");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            // If the package lookup fails, info stays null and the click ends without any message
            // to the user.
            PackageInfo info = null;
            try {
                info = DTApplication.getAppContext().getPackageManager()
                        .getPackageInfo(DTApplication.getAppContext().getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            if(info == null){
                Log.e("PackageInfo", "null");
                break;
            }

            // An empty version is only logged; the isInteger test below rejects it.
            if(CommUtil.isEmpty(newVersion)){
                Log.e("versionCode", "null");
            }

            int oldVersion = info.versionCode;
            Log.e("versionCode", oldVersion + "    ->" + newVersion + (String)AppCache.getCache("newAppUrl"));
            // An update is offered only for an integer version above the installed versionCode.
            // With version 12 installed, a stored "13" goes on, while "12" or "abc" shows the
            // up-to-date toast.
            if (!CommUtil.isInteger( newVersion ) || !(oldVersion < Integer.valueOf(newVersion))) {
            	 ToastUtils.show( "已经是最新版本！" );
            	 break;
            }
            // A missing download URL stops the flow silently, after the version check has passed.
            if (CommUtil.isEmpty( (String) AppCache.getCache("newAppUrl") )) {
                Log.e("newAppUrl", "null");
                break;
            }
            final ConfigDialog mDialog = new ConfigDialog(activity,"发现新版本,现在升级？","不升级将会影响您的正常使用");
            post("onNewVersion",newVersion);
            mDialog.show();
            mDialog.setYesListener(new View.OnClickListener(){
                @Override
                public void onClick( View v ){
                    // Tapping yes starts DownService and shows a cancellable progress dialog; the
                    // ConfigDialog is not dismissed here.
                    activity.startService(new Intent(activity, DownService.class));
                    new MyProgressDialog(activity).showCancelDialog();
                }
            });
            mDialog.setNoListener(null);
            break;
        case R.id.ll_welcome:
            // The flag is put into AppCache before FlashActivity is started.
            AppCache.addCache("isShowWelcome", "true");
            activity.startActivity(new Intent(activity, FlashActivity.class));
            break;
        case R.id.tv_logout:
            final ConfigDialog mConfigDialog = new ConfigDialog(activity, "是否确认退出");
            mConfigDialog.show();
            mConfigDialog.setYesListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every stored value is cleared, then "loginout" is flagged in AppCache before
                    // MainActivity is started; this activity itself is not finished.
                    SpUtil.clear();
                    mConfigDialog.dismiss();
                    AppCache.addCache("loginout", "true");
                    activity.startActivity(new Intent(activity, MainActivity.class));
                }
            });
            mConfigDialog.setNoListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mConfigDialog.dismiss();
                }
            });
            break;
        }
    }

}
