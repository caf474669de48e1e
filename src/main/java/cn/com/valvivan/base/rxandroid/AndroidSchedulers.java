/*
 * Lazily creates one RxJava scheduler that runs each task by posting it to a Handler on the main
 * looper, and returns that same instance on every later call.
 */
package cn.com.valvivan.base.rxandroid;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import rx.Scheduler;
import rx.schedulers.Schedulers;

/**
 * 主线程调度器
 */
public class AndroidSchedulers {
    private static Scheduler mainThread;

    /**
     * synchronized makes the null check and the creation one step, so concurrent first callers
     * share one scheduler.
     */
    public static synchronized Scheduler mainThread() {
        if (mainThread == null) {
            final Handler handler = new Handler(Looper.getMainLooper());
            mainThread = Schedulers.from(new Executor() {
                @Override
                public void execute(Runnable r) {
                    // Posting always queues the runnable, so work scheduled from the main thread
                    // runs after the current message, not at once.
                    handler.post(r);
                }
            });
        }
        return mainThread;
    }
}
