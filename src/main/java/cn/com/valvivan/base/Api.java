/*
 * Wraps every server call in an Observable that does the HTTP work on an io thread and delivers
 * results on the main thread. request performs the call, and parse turns the body into the "data"
 * object or a FetchException. The fetch and fetchOnce overloads then hand the result to a
 * FetchListener or an Action1. Nothing is sent until something subscribes, and each listener
 * overload subscribes at once.
 */
package cn.com.valvivan.base;

import android.os.Message;

import cn.com.valvivan.Constant;
import cn.com.valvivan.base.rxandroid.AndroidSchedulers;
import cn.com.valvivan.base.util.HttpUtils;
import cn.com.valvivan.beans.Param;

import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 接口请求：POST 到 Constant.getFetchUrl(name)，结果 result 为 "1" 时发出返回的 data，
 * 其它结果、网络和解析错误都作为 FetchException 发出；回调在主线程
 */
public class Api {
    // 正在进行的 fetchOnce 请求
    private static final Set<String> mFetching = Collections.synchronizedSet(new HashSet<String>());

    /**
     * 失败的结果码和提示
     */
    public static class FetchException extends Exception {
        /**
         * Holds the server's result code, or Constant.NETWORK_ERROR or Constant.HOST_ERROR for
         * local failures.
         */
        public final int code;

        public FetchException(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    public static Observable<JSONObject> fetch(final String name, final List<Param> params) {
        // Returns the Observable without subscribing; the request starts only when a caller
        // subscribes.
        return request(Constant.getFetchUrl(name), params);
    }

    /**
     * GET 一个地址，返回和接口一样的 data
     */
    public static Observable<JSONObject> get(String url) {
        return request(url, null);
    }

    private static Observable<JSONObject> request(final String url, final List<Param> params) {
        return Observable.create(new Observable.OnSubscribe<JSONObject>() {
            @Override
            public void call(Subscriber<? super JSONObject> subscriber) {
                try {
                    // null params selects GET; any list, even an empty one, selects POST.
                    String body = params == null ? HttpUtils.getRequest(url) : HttpUtils.getHttpPostRequest(url, params);
                    subscriber.onNext(parse(body));
                    subscriber.onCompleted();
                } catch (IOException e) {
                    // Connection failures become NETWORK_ERROR. A body that is not JSON, or that
                    // lacks a "data" object, becomes HOST_ERROR.
                    subscriber.onError(new FetchException(Constant.NETWORK_ERROR, "网络连接失败"));
                } catch (JSONException e) {
                    subscriber.onError(new FetchException(Constant.HOST_ERROR, "服务器无响应"));
                } catch (FetchException e) {
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    private static JSONObject parse(String body) throws JSONException, FetchException {
        JSONObject data = new JSONObject(body).getJSONObject("data");
        String result = data.optString(Constant.RESULT);
        // Any result other than Constant.SUCCESS fails. Result "2" gives code 2, while a missing
        // result (optString returns "") or a non-numeric one gives HOST_ERROR; each case carries
        // the server's message.
        if (!String.valueOf(Constant.SUCCESS).equals(result)) {
            int code;
            try {
                code = Integer.parseInt(result);
            } catch (NumberFormatException e) {
                code = Constant.HOST_ERROR;
            }
            throw new FetchException(code, data.optString(Constant.MESSAGE));
        }
        return data;
    }

    public static void fetch(String name, List<Param> params, FetchListener listener) {
        deliver(fetch(name, params), listener);
    }

    /**
     * Failures are only printed; onSuccess is not called for them.
     */
    public static void fetch(String name, List<Param> params, Action1<JSONObject> onSuccess) {
        fetch(name, params).subscribe(onSuccess, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * 和 fetch 一样，但同一个请求还没回来时再次调用会被丢弃
     */
    public static void fetchOnce(final String name, List<Param> params, final FetchListener listener) {
        // The key is the name joined with the parameter list's string form. Only a call with the
        // same name and the same printed parameters counts as a repeat.
        final String key = name + params;
        if (!mFetching.add(key)) {
            return;
        }
        // doAfterTerminate frees the key after success or failure, so the same request can run
        // again.
        deliver(fetch(name, params).doAfterTerminate(new Action0() {
            @Override
            public void call() {
                mFetching.remove(key);
            }
        }), listener);
    }

    private static void deliver(Observable<JSONObject> observable, final FetchListener listener) {
        observable.subscribe(new Action1<JSONObject>() {
            @Override
            public void call(JSONObject data) {
                // Listeners read the data from msg.obj and cast it back to JSONObject.
                Message msg = new Message();
                msg.obj = data;
                listener.onSuccess(msg);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                // Errors that are not a FetchException are reported as HOST_ERROR with their own
                // message.
                listener.onFail(e instanceof FetchException ? ((FetchException) e).code : Constant.HOST_ERROR, e.getMessage());
            }
        });
    }
}
