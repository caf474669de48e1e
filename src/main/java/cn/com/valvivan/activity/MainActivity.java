/*
 * Host screen. It starts on a role cover, logs in through an overlay, then shows four lazily
 * created tab fragments in fl_content. Other screens drive it through bus events: a Fragment is
 * shown as an overlay above the tabs, "fragmentBack" and "showMainPage" move between views,
 * "onKnickOut" forces logout, and "takePic" opens the photo picker. Role and login state are read
 * from SpUtil each time. mTabs, mTop and mRole record what is currently added. Every transaction
 * is applied at once, so later steps see its result.
 */
package cn.com.valvivan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import cn.com.valvivan.AppCache;
import cn.com.valvivan.AppMgr;
import cn.com.valvivan.C;
import cn.com.valvivan.Constant;
import cn.com.valvivan.DTApplication;
import cn.com.valvivan.R;
import cn.com.valvivan.activity.fragment.DiscoveryFragment;
import cn.com.valvivan.activity.fragment.GrabOrderFragment;
import cn.com.valvivan.activity.fragment.HomeFragment;
import cn.com.valvivan.activity.fragment.LoginFragment;
import cn.com.valvivan.activity.fragment.MineFragment;
import cn.com.valvivan.activity.fragment.OrderFragment;
import cn.com.valvivan.base.Api;
import cn.com.valvivan.base.CoreActivity;
import cn.com.valvivan.base.ParamBuild;
import cn.com.valvivan.base.mvp.IPresenter;
import cn.com.valvivan.base.mvp.view.MainPageView;
import cn.com.valvivan.base.service.MainService;
import cn.com.valvivan.base.util.CommUtil;
import cn.com.valvivan.base.util.SpUtil;
import cn.com.valvivan.base.util.ToastUtils;
import cn.com.valvivan.base.util.ViewUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

import rx.functions.Action1;

/**
 * 主界面（MainPageView 的 presenter）：角色封面和登录、底部四个 tab、
 * 总线发来的页面（盖在 tab 上）、被踢下线和退出登录、广告层、拍照上传
 */
public class MainActivity extends CoreActivity implements IPresenter<MainPageView>, View.OnClickListener {
	// 启动时取一次，按同名的键存进 SpUtil
	private static final String[] INIT_DATA_KEYS = {"dev_type", "dev_size", "dev_brand", "jy_dev_type", "bank_list",
			"tip_amount", "JyqTag", "banner_list", "work_content", "subsidy_option", "db_app_version",
			"db_dr_ad_img_url", "db_ms_ad_img_url"};

	/**
	 * Built and bound in onCreate before created() runs; every layout change goes through it.
	 */
	private MainPageView mView;
	/**
	 * One slot per tab, filled lazily by showTab and replaced by an empty array in clearFragments.
	 */
	private Fragment[] mTabs = new Fragment[4];
	/**
	 * The last tab shown, restored by fragmentBack.
	 */
	private int mTab = 0;
	private Fragment mTop; // 盖在 tab 上的页面
	/**
	 * Empty until showMainPage records a role; clearFragments sets it back to empty.
	 */
	private String mRole = ""; // tab 页面所属的角色
	/**
	 * Lets showAd run once per login; logout sets it back to false.
	 */
	private boolean isAdShown = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mView = new MainPageView();
		setContentView(mView.create(getLayoutInflater(), null));
		ViewUtil.autoFind(mView, mView.getRootView());
		mView.bindPresenter(this);
		setClickViews(mView.getClickViews(), this);
		mView.initView(this);
		// Runs after the view is bound, because showMainPage uses mView.
		created(savedInstanceState);
	}

	@Override
	public void created(Bundle savedInstanceState) {
		startService(new Intent(this, MainService.class));
		getInitData();
		initRxBus();
		// A stored memberid means the user is already logged in, so the tabs open directly;
		// otherwise the cover stays.
		if (!CommUtil.isEmpty(SpUtil.get("memberid"))) {
			showMainPage();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 设置里退出登录后回到这里
		if (AppCache.getCache("loginout") != null) {
			AppCache.removeCache("loginout");
			logout();
		}
	}

	private void initRxBus() {
		on(MainActivity.class.getName(), new Action1<Object>() {
			@Override
			public void call(Object event) {
				// A Fragment goes on top of the tabs. The strings "fragmentBack" and
				// "showMainPage" are commands, and any other event is ignored.
				if (event instanceof Fragment) {
					showTop((Fragment) event);
				} else if ("fragmentBack".equals(event)) {
					fragmentBack();
				} else if ("showMainPage".equals(event)) {
					showMainPage();
				}
			}
		}).on("onKnickOut", new Action1<Object>() {
			@Override
			public void call(Object message) {
				ToastUtils.show(String.valueOf(message));
				// Clears all stored values before logout, so later checks see no memberid or role.
				SpUtil.clear();
				logout();
			}
		}).on("takePic", new Action1<Object>() {
			@Override
			public void call(Object key) {
				// 由发起的界面打开相册，选中的图片交回给它（CoreActivity 上传）
				AppMgr.getInstance().currentApp().startActivityForResult(new Intent(MainActivity.this, PhotoPickActivity.class).putExtra("key", (String) key), Constant.PICIMAGE);
			}
		});
	}

	private void getInitData() {
		// Each key in INIT_DATA_KEYS is stored under the same name; a key the response lacks is
		// stored as "", via optString. showAd follows because the ad image keys come from this
		// data.
		Api.fetch("getInitData", new ParamBuild().build(), new Action1<JSONObject>() {
			@Override
			public void call(JSONObject data) {
				for (String key : INIT_DATA_KEYS) {
					SpUtil.push(key, data.optString(key));
				}
				showAd();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.im_owner:
			pickRole(Constant.ROLE_MASTER);
			break;
		case R.id.im_driver:
			pickRole(Constant.ROLE_DRIVER);
			break;
		case R.id.ll_home:
			showTab(0);
			break;
		case R.id.ll_order:
			showTab(1);
			break;
		case R.id.ll_discovery:
			showTab(2);
			break;
		case R.id.ll_mine:
			showTab(3);
			break;
		case R.id.im_addoff:
		case R.id.im_ad:
			mView.hideAd();
			break;
		default:
			break;
		}
	}

	/**
	 * 封面上选角色：没登录先登录
	 */
	private void pickRole(String role) {
		// The role is stored first, because tabFragment and showAd read it from SpUtil.
		SpUtil.push("role", role);
		if (CommUtil.isEmpty(SpUtil.get("memberid"))) {
			mView.switchCover(this, true, true);
			showTop(LoginFragment.getInstance());
		} else {
			showMainPage();
		}
	}

	private void showMainPage() {
		// Tabs are rebuilt only when the role changes from an earlier non-empty one. The first
		// time, mRole is "", so the role is just recorded.
		if (!SpUtil.get("role").equals(mRole)) {
			if (!CommUtil.isEmpty(mRole)) {
				clearFragments();
			}
			mRole = SpUtil.get("role");
		}
		removeTop();
		mView.switchCover(this, true, false);
		mView.showMainPage();
		showTab(0);
		showAd();
	}

	/**
	 * tab 对应的页面
	 */
	private Fragment tabFragment(int tab) {
		// Tab 0 is HomeFragment for the master role and GrabOrderFragment otherwise. Any other
		// number outside 0 to 3 gives null, and showTab then adds nothing.
		switch (tab) {
		case 0:
			return SpUtil.get("role").equals(Constant.ROLE_MASTER) ? HomeFragment.getInstance() : GrabOrderFragment.getInstance();
		case 1:
			return OrderFragment.getInstance();
		case 2:
			return DiscoveryFragment.getInstance();
		case 3:
			return MineFragment.getInstance();
		default:
			return null;
		}
	}

	private void showTab(int tab) {
		// The overlay is removed first, so the chosen tab is not left hidden beneath it.
		removeTop();
		mView.hidell_tab(false);
		mTab = tab;
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (Fragment f : mTabs) {
			if (f != null) {
				ft.hide(f);
			}
		}
		// The first visit creates and adds the fragment. Later visits show the existing instance,
		// which keeps its state.
		if (mTabs[tab] == null) {
			mTabs[tab] = tabFragment(tab);
			if (mTabs[tab] != null) {
				ft.add(R.id.fl_content, mTabs[tab]);
			}
		} else {
			ft.show(mTabs[tab]);
		}
		commit(ft);
		switch (tab) {
		case 0:
			mView.showHome();
			break;
		case 1:
			mView.showOrder();
			break;
		case 2:
			mView.showDiscovery();
			break;
		default:
			// Any tab other than 0, 1 or 2, in practice 3, highlights Mine.
			mView.showMine();
			break;
		}
	}

	/**
	 * 总线发来的页面盖在 tab 上
	 */
	private void showTop(Fragment fragment) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// A different earlier overlay is removed; the same fragment sent again is just shown
		// again.
		if (mTop != null && mTop != fragment) {
			ft.remove(mTop);
		}
		for (Fragment f : mTabs) {
			if (f != null) {
				ft.hide(f);
			}
		}
		if (fragment.isAdded()) {
			ft.show(fragment);
		} else {
			ft.add(R.id.fl_content, fragment);
		}
		// Recorded so that back, removeTop and the next showTop know what is on top.
		mTop = fragment;
		commit(ft);
		mView.hidell_tab(true);
	}

	private void fragmentBack() {
		showTab(mTab);
	}

	private void removeTop() {
		if (mTop != null) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.remove(mTop);
			mTop = null;
			commit(ft);
		}
	}

	/**
	 * 角色变了或退出登录：tab 页面全部重建
	 */
	private void clearFragments() {
		// Posts "FragmentClear" on the bus, then removes every tab fragment. mRole is reset to "",
		// so the next showMainPage records the role without clearing again.
		post("FragmentClear", null);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (Fragment f : mTabs) {
			if (f != null) {
				ft.remove(f);
			}
		}
		commit(ft);
		mTabs = new Fragment[4];
		mRole = "";
	}

	private void commit(FragmentTransaction ft) {
		// commitAllowingStateLoss does not throw if the state was already saved.
		// executePendingTransactions applies the change now, so isAdded and the following
		// transactions see it.
		ft.commitAllowingStateLoss();
		getSupportFragmentManager().executePendingTransactions();
	}

	/**
	 * 登录已清除：回到角色封面
	 */
	private void logout() {
		// Tabs and overlay are removed, the ad and main layout hidden and the cover shown.
		// isAdShown is reset so the next login shows the ad again.
		clearFragments();
		removeTop();
		mView.hideAd();
		mView.hidell_main();
		mView.switchCover(this, false, false);
		isAdShown = false;
	}

	/**
	 * 登录后每次启动显示一次当前角色的广告
	 */
	private void showAd() {
		// Which of the two ad-image keys is read depends on the stored role. The ad shows at most
		// once per login, only while a memberid is stored and only when that URL is non-empty.
		String img = SpUtil.get(SpUtil.get("role").equals(Constant.ROLE_DRIVER) ? "db_ms_ad_img_url" : "db_dr_ad_img_url");
		if (!isAdShown && !CommUtil.isEmpty(SpUtil.get("memberid")) && !CommUtil.isEmpty(img)) {
			isAdShown = true;
			mView.showAd();
			ImageLoader.getInstance().displayImage(Constant.DOMAIN + img, mView.getim_ad(), DTApplication.mAdoptions);
		}
	}

	@Override
	public void onBackPressed() {
		// With no overlay, back behaves as usual. When logged out, the overlay is the login page
		// and back returns to the cover. When logged in, back returns to the last tab.
		if (mTop == null) {
			super.onBackPressed();
		} else if (CommUtil.isEmpty(SpUtil.get("memberid"))) {
			// 登录页返回封面
			removeTop();
			mView.hidell_main();
			mView.switchCover(this, false, false);
		} else {
			fragmentBack();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful result from SelectCityActivity is forwarded on the bus as C.ENEVT_GETCITY,
		// carrying its Intent.
		if (requestCode == SelectCityActivity.GET_CITY && resultCode == RESULT_OK) {
			post(C.ENEVT_GETCITY, data);
		}
	}
}
