/*
 * Runs the process-wide setup when Android creates the application. It stores itself in a static
 * field, makes a cached thread pool, initializes SpUtil and seeds first-run keys, runs three
 * third-party init tasks on the calling thread, configures ImageLoader with its display option
 * sets, and installs AppCrashHandler. It also owns the lazily created AppCache returned through
 * getAppStore, and a list of weakly held low-memory listeners that onLowMemory notifies after
 * clearing the image memory cache. The static accessors and option fields are usable only after
 * onCreate has run.
 */
package cn.com.valvivan;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.Log;

import cn.com.valvivan.base.util.CommUtil;
import cn.com.valvivan.base.util.DpUtils;
import cn.com.valvivan.base.util.SpUtil;
import cn.jpush.android.api.JPushInterface;

import com.easemob.chat.EMChat;
import com.iflytek.cloud.SpeechUtility;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/*
 * 描述：Application
 */
public class DTApplication extends Application {

	private static DTApplication instance;
	private  static AppCache mAppStore;

	/**
	 * Created on first call; AppCache.getAppStore delegates here, so every caller in the process
	 * shares this one object.
	 */
	public static AppCache getAppStore(){
		if (mAppStore==null){
			mAppStore=new AppCache();
		}
		return mAppStore;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Stored before anything else so that getAppContext and the init tasks, which call
		// getInstance, see this object.
		instance = this;
		pool = Executors.newCachedThreadPool();
		// SpUtil must be initialized before the SpUtil.get calls just below.
		SpUtil.init(this);
		this.mLowMemoryListeners = new ArrayList<WeakReference<OnLowMemoryListener>>();
		// 是否第一次运行app-初始化
		if (CommUtil.isEmpty(SpUtil.get("initCount")) || CommUtil.isEmpty(SpUtil.get("initTime"))) {
			SpUtil.push("initCount", "0");
			SpUtil.push("initTime", "0");
		}
		// 初始化第三方服务
		// mergeDelayError lets every init task run even if one fails; errors are reported once at
		// the end through onError. trampoline runs them on the calling thread, so onCreate waits
		// for all three.
		Observable.mergeDelayError(initCrashReportTask(), initJPushTask(), initSpeechTask())
				  .subscribeOn(Schedulers.trampoline())
				  .subscribe(new Observer<String>() {
					  @Override
					  public void onNext(String s) {
						  // Logs at error level with the task name as the tag, for example tag
						  // "JPush".
						  Log.e(s, "注册成功");
					  }

					  @Override
					  public void onCompleted() {
					  }

					  @Override
					  public void onError(Throwable e) {
						  Log.e("DTApplicationInit", "初始化失败");
						  // When more than one task failed, the merged error arrives as a
						  // CompositeException holding each cause.
						  e.printStackTrace();
					  }
				  });

		// ImageLoader must be initialized here, before any display call and before onLowMemory
		// clears its memory cache.
		InitImageLoader();

		AppCrashHandler.getInstance().init(Constant.isInDebug);
	}


	/**
	 * 注册低内存监听器
	 *
	 * @param listener
	 */
	public void registerOnLowMemoryListener(OnLowMemoryListener listener) {
		if (listener != null) {
			// Held weakly so a registered object can be garbage-collected without unregistering;
			// duplicates are not checked, so registering twice means two callbacks.
			mLowMemoryListeners.add(new WeakReference<DTApplication.OnLowMemoryListener>(listener));
		}
	}

	/**
	 * 解除低内存监听器
	 *
	 * @param listener
	 */
	public void unregisterOnLowMemoryListener(OnLowMemoryListener listener) {
		if (listener != null) {
			// The index advances only when nothing is removed, because removing shifts the next
			// entry into position i; every entry for this listener is removed, along with any
			// cleared references.
			for (int i = 0; i < mLowMemoryListeners.size(); ) {
				OnLowMemoryListener l = mLowMemoryListeners.get(i).get();
				if (l == null || l == listener) {
					mLowMemoryListeners.remove(i);
				} else {
					i++;
				}
			}
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		ImageLoader.getInstance().clearMemoryCache();
		// Notifies live listeners and prunes cleared references in the same pass, using the same
		// index rule as unregisterOnLowMemoryListener.
		for (int i = 0; i < mLowMemoryListeners.size(); ) {
			OnLowMemoryListener l = mLowMemoryListeners.get(i).get();
			if (l == null) {
				mLowMemoryListeners.remove(i);
			} else {
				l.onLowMemoryReceived();
				i++;
			}
		}
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	public static DTApplication getInstance() {
		if (instance == null)
			instance = new DTApplication();
		return instance;
	}


	public interface OnLowMemoryListener {
		void onLowMemoryReceived();
	}


	private ArrayList<WeakReference<OnLowMemoryListener>> mLowMemoryListeners;

	// 线程池
	private ExecutorService pool;

	/**
	 * Logs when more than one pool task is active, then returns the same pool each time; the cast
	 * holds because newCachedThreadPool returns a ThreadPoolExecutor.
	 */
	public ExecutorService getPool() {
		int size = ((ThreadPoolExecutor) pool).getActiveCount();
		if (size > 1) {
			Log.e("threadCount-------------------------------",size+"");
		}
		return pool;
	}

	/**
	 * These option sets stay null until InitImageLoader runs from onCreate.
	 */
	public static DisplayImageOptions options;
	public static DisplayImageOptions mLoacloptions;
	public static DisplayImageOptions mDriveroptions;
	public static DisplayImageOptions mMasteroptions;
	public static DisplayImageOptions mStationoptions;
	public static DisplayImageOptions mbanneroptions;
	public static DisplayImageOptions mAdoptions;
	public static DisplayImageOptions mHeadoptions;

	private void InitImageLoader() {
		File cacheDir = StorageUtils.getOwnCacheDirectory(
				getApplicationContext(), Constant.CACHE_URL);
		// a disk cache set here replaces the size and count limits below, so it keeps them itself
		DiskCache diskCache;
		try {
			// Size-bounded cache of 50 * 1024 * 1024 bytes (50 MB) holding at most 500 files; if
			// it cannot be opened, an UnlimitedDiscCache on the same directory is used with no
			// limits.
			diskCache = new LruDiscCache(cacheDir, null, new Md5FileNameGenerator(), 50 * 1024 * 1024, 500);
		} catch (IOException e) {
			diskCache = new UnlimitedDiscCache(cacheDir);
		}
		// The memory cache holds up to 2 MB with frequency-based eviction and keeps one decoded
		// size per image. Three loader threads run below normal priority, LIFO order loads the
		// newest request first, and the downloader gets a 10-second connect timeout and a
		// 40-second read timeout.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext())
				.memoryCacheExtraOptions(480, 800)
				// default = device screen dimensions
				.threadPoolSize(3).threadPriority(
						Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
				.memoryCacheSize(2 * 1024 * 1024).diskCacheSize(50 * 1024 * 1024)
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.diskCacheFileCount(500)
				.diskCache(diskCache)
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.imageDownloader(
						new BaseImageDownloader(getApplicationContext(),
								10 * 1000, 40 * 1000))
				.build();

		ImageLoader.getInstance().init(config);
		// Default set: a placeholder for loading, empty URI and failure, disk cache only, and
		// RGB_565, which uses 2 bytes per pixel instead of the 4 of ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_equipment_map)
				.showImageForEmptyUri(R.drawable.default_equipment_map)
				.showImageOnFail(R.drawable.default_equipment_map).cacheInMemory(false)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).cacheOnDisk(true)
				.considerExifParams(true).build();

		// Neither memory nor disk caching, so every display reloads from the source; mAdoptions
		// below is built the same way.
		mLoacloptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_equipment_map)
				.showImageForEmptyUri(R.drawable.default_equipment_map)
				.showImageOnFail(R.drawable.default_equipment_map).cacheInMemory(false)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).cacheOnDisk(false)
				.considerExifParams(true).build();

		mDriveroptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.driver)
				.showImageForEmptyUri(R.drawable.driver)
				.showImageOnFail(R.drawable.driver).cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).cacheOnDisk(true)
				.considerExifParams(true).build();

		// Unlike the other sets, leaves disk caching and EXIF handling at the builder defaults.
		mMasteroptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.switch_owner_icon)
				.showImageForEmptyUri(R.drawable.switch_owner_icon)
				.showImageOnFail(R.drawable.switch_owner_icon).cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.build();

		mStationoptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_station_head)
				.showImageForEmptyUri(R.drawable.icon_station_head)
				.showImageOnFail(R.drawable.icon_station_head).cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).cacheOnDisk(true)
				.considerExifParams(true).build();

		// Disk cache only, like options, but with the banner placeholder.
		mbanneroptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.home_banner)
				.showImageForEmptyUri(R.drawable.home_banner)
				.showImageOnFail(R.drawable.home_banner).cacheInMemory(false)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).cacheOnDisk(true)
				.considerExifParams(true).build();

		mAdoptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_equipment_map)
				.showImageForEmptyUri(R.drawable.default_equipment_map)
				.showImageOnFail(R.drawable.default_equipment_map).cacheInMemory(false)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).cacheOnDisk(false)
				.considerExifParams(true).build();

		// Same as mDriveroptions plus a rounded-corner displayer whose radius is 24 dp converted
		// to pixels.
		mHeadoptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.driver)
				.showImageForEmptyUri(R.drawable.driver)
				.showImageOnFail(R.drawable.driver).cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).cacheOnDisk(true)
				.considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(DpUtils.dipToPx(24)))
				.build();

	}


	/**
	 * Returns null before onCreate has stored the instance.
	 */
	public static Context getAppContext() {
		return instance;
	}

	/**
	 * Throws NullPointerException if called before onCreate has stored the instance.
	 */
	public static Resources getAppResources() {
		return instance.getResources();
	}


	/**
	 * Observable.create defers the work until subscription, so the init runs once per subscribe;
	 * each task emits its name and then completes.
	 */
	public Observable<String> initJPushTask() {
		return Observable.create(new Observable.OnSubscribe<String>() {
			@Override
			public void call(Subscriber<? super String> subscriber) {
				JPushInterface.setDebugMode(false); // 设置开启日志,发布时请关闭日志
				JPushInterface.init(DTApplication.getInstance()); // 初始化 JPush
				subscriber.onNext("JPush");
				subscriber.onCompleted();
			}
		});
	}

	public Observable<String> initSpeechTask() {
		return Observable.create(new Observable.OnSubscribe<String>() {
			@Override
			public void call(Subscriber<? super String> subscriber) {
				SpeechUtility.createUtility(DTApplication.getInstance(), "appid=" + "YOUR_IFLYTEK_APP_ID");
				subscriber.onNext("Speech");
				subscriber.onCompleted();
			}
		});
	}

	public Observable<String> initCrashReportTask() {
		return Observable.create(new Observable.OnSubscribe<String>() {
			@Override
			public void call(Subscriber<? super String> subscriber) {
				// The EMChat app key is set before IMHelper.init runs, and the single
				// "CrashReport" emission covers all three steps.
				CrashReport.initCrashReport(DTApplication.getInstance(),
						"YOUR_BUGLY_APP_ID",
						false);
				//按照环信文档进行 应用秘钥  如果有就填
				EMChat.getInstance().setAppkey("YOUR_EASEMOB_APP_KEY");
				// 环信 初始化
				IMHelper.getInstance().init(DTApplication.instance);

				subscriber.onNext("CrashReport");
				subscriber.onCompleted();
			}
		});
	}





	/**
	 * A second single-thread executor, distinct from Constant.SingleThreadExecutor, so tasks sent
	 * to one do not wait on the other.
	 */
	public Executor SingleThreadExecutor = Executors.newSingleThreadExecutor();

}
