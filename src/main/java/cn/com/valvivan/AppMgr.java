/*
 * Tracks open activities on a static stack that a static initializer creates, so the one AppMgr
 * exists before getInstance is first called. The newest pushed activity counts as current.
 * finishApp removes and finishes that one or a given one, finishAll finishes every entry and
 * empties the stack, and appExit also kills background processes and exits the VM.
 */
package cn.com.valvivan;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import java.util.Stack;

/**
 * 描述：管理Activity类
 */
public class AppMgr {
	private static AppMgr instance = null;
	private Stack<Activity> store = null;

	static {
		instance = new AppMgr();
		instance.store = new Stack<Activity>();
	}

	public static AppMgr getInstance() {
		return instance;
	}

	public int getActSize() {
		return store.size();
	}

	/**
	 * 添加
	 */
	public void addApp(Activity ac) {
		instance.store.add(ac);
	}

	/**
	 * 当前Activity
	 */
	public Activity currentApp() {
		// lastElement throws NoSuchElementException when nothing has been added, and finishApp()
		// inherits this.
		return instance.store.lastElement();
	}

	/**
	 * 结束当前ACTIVITY
	 */
	public void finishApp() {
		Activity ac = instance.store.lastElement();
		finishApp(ac);
	}

	/**
	 * 结束指定到ACTIVITY
	 */
	public void finishApp(Activity ac) {
		if (ac != null) {
			instance.store.remove(ac);
			ac.finish();
		}
	}

	/**
	 * 结束所有ACTIVITY
	 */
	public void finishAll() {
		int size = instance.store.size();
		int i = 0;
		for (i = 0; i < size; ++i) {
			if (null != instance.store.get(i)) {
				instance.store.get(i).finish();
			}
		}
		// Cleared only after the loop, so indexes stay stable while each activity is finished.
		instance.store.clear();
	}

	/**
	 * 结束所有ACTIVITY并停止进程
	 */
	public void appExit(Context context) {
		try {
			finishAll();
			ActivityManager activityMgr = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			activityMgr.killBackgroundProcesses(context.getPackageName());
			System.exit(0);
		} catch (Exception e) {
		}
	}

}
