/*
 * Starts MainService when a broadcast arrives and ActivityManager does not list that service among
 * the running ones; the action of the broadcast is not checked.
 */
package cn.com.valvivan.base.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.com.valvivan.DTApplication;
import cn.com.valvivan.base.service.MainService;

/**
 * 开机接收服务
 *
 */
public class StartupReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.e("StartupReceiver","已经开机了");

		// 判断服务是否正常运行
		boolean isServiceRunning = false;

		ActivityManager manager = (ActivityManager) DTApplication
				.getAppContext().getSystemService(
						Context.ACTIVITY_SERVICE);

		// The limit of Integer.MAX_VALUE asks for every running service, and a match is made on
		// the fully qualified class name.
		for (ActivityManager.RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {

			if ("cn.com.valvivan.base.service.MainService".equals(
					service.service.getClassName())) {
				isServiceRunning = true;
			}
		}
		if (!isServiceRunning) {

			Intent i = new Intent(context, MainService.class);

			context.startService(i);

		}
	}
}
