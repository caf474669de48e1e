/*
 * Installs a process-wide handler for uncaught exceptions. In debug mode it writes the stack trace
 * to a text file under the "cls" folder of Constant.SAVE_PATH. It then passes the exception on to
 * the handler that was the default before init ran, if there was one.
 */
package cn.com.valvivan;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/*
 * 描述：未捕获异常处理，调试时把错误日志写到 SAVE_PATH/cls 下，再交给系统默认处理
 */
public class AppCrashHandler implements Thread.UncaughtExceptionHandler {

	private static AppCrashHandler instance = new AppCrashHandler();
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private boolean isInDebug;

	public static AppCrashHandler getInstance() {
		return instance;
	}

	public void init(boolean isInDebug) {
		this.isInDebug = isInDebug;
		// The earlier handler is saved before this one replaces it, so a crash still reaches it.
		// Without this the platform's usual crash behaviour would be lost.
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		if (isInDebug) {
			try {
				File dir = new File(Constant.SAVE_PATH + "cls");
				dir.mkdirs();
				// The file name is the current time down to the second, in yyyyMMddHHmmss form,
				// followed by ".txt".
				PrintWriter pw = new PrintWriter(new FileWriter(new File(dir,
						new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".txt")));
				ex.printStackTrace(pw);
				pw.close();
			} catch (Exception e) {
				// A failure to write the log is only printed, so the hand-off to the earlier
				// handler below still runs.
				e.printStackTrace();
			}
		}
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
