/*
 * Holds process-wide state: a static String-keyed HashMap for arbitrary objects, shared by all
 * callers without locking. It also carries instance fields (city, location, last request URL and
 * parameters, flags, an image-upload helper) on the single AppCache that DTApplication creates on
 * first use and getAppStore returns.
 */
package cn.com.valvivan;

import cn.com.valvivan.base.util.UpImageHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

/*
 * 描述：调用cache需要用到的宏定义
 */
public class AppCache {
	public static Map<String, Object> cache = new HashMap<String, Object>();

	public String currentCity = "";// 当前操作城市
	public String local = "";// 当前定位
	public String lon = "";
	public String lat = "";
	
	public String oldUrl="";
	public List<NameValuePair> oldParams=new ArrayList<NameValuePair>();
	public String introduce = "";// 个人介绍
	
	
	public boolean isGetFristDriver = false;
	public boolean isGetmVoucher = false;

	public static AppCache getAppStore() {
		return DTApplication.getAppStore();
	}


	public UpImageHelper mUpImageHelper = new UpImageHelper();


	/**
	 * 添加缓存
	 *
	 * @param key
	 * @param value
	 */
	public static void addCache(String key, Object value) {
		// Replaces any value already stored under the same key.
		cache.put(key, value);
	}

	/**
	 * 移除缓存
	 *
	 * @param key
	 */
	public static void removeCache(String key) {
		if (cache.containsKey(key)) {
			cache.remove(key);
		}
	}

	/**
	 * 获取缓存
	 *
	 * @param key
	 * @return
	 */
	public static Object getCache(String key) {
		// Returns null both for a missing key and for a key stored with a null value.
		return !cache.containsKey(key) ? null : cache.get(key);
	}

}
