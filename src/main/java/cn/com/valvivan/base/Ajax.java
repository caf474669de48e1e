/*
 * Runs one HTTP request off the UI thread and hands the outcome to an AjaxListener on the UI
 * thread. A GET or POST helper fetches the body, reads the JSON object under "data", and packs its
 * result code, message and error text into a Message. run then picks onSuccess, onFail, a toast or
 * onOther from that code. POST bodies can be served from a response cache keyed by the trimmed url
 * plus params, and are written to it on success. Callers build an instance, optionally call
 * isCheckCache, then submit it with runInBackground or runSingleInBackground.
 */
package cn.com.valvivan.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import cn.com.valvivan.AppCache;
import cn.com.valvivan.Constant;
import cn.com.valvivan.DTApplication;
import cn.com.valvivan.base.util.CommUtil;
import cn.com.valvivan.base.util.HttpUtils;
import cn.com.valvivan.base.util.SPUtil;
import cn.com.valvivan.base.util.ToastUtils;

import java.io.IOException;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends Thread but is submitted to the application's pool, so run executes on a pool thread
 * rather than on a thread of its own.
 */
public class Ajax extends Thread {
    private String url;
    private List<NameValuePair> params;
    private AjaxListener mAjaxListener;
    private Activity mContext;
    private boolean isCheckCache = false;
    private boolean isGet = false;
    /**
     * Set by the GET and POST helpers from data.message and copied into the result bundle; it
     * stays empty when the response has none.
     */
    private String message = "";
    /**
     * Raw POST response body, kept so run can store it in the cache on success or log it on a
     * server error; it stays empty for GET.
     */
    private String strCacheResult = "";

    /**
     * GET form: params stays null, so the success path skips caching.
     */
    public Ajax(Activity context, String url, AjaxListener ajaxlistener) {
        this.isGet = true;
        this.mContext = context;
        this.url = url;
        this.mAjaxListener = ajaxlistener;
    }

    /**
     * POST form: params also form part of the cache key and of the duplicate check in
     * runSingleInBackground.
     */
    public Ajax(Activity context, String url, List<NameValuePair> params, AjaxListener ajaxlistener) {
        this.mContext = context;
        this.url = url;
        this.params = params;
        this.mAjaxListener = ajaxlistener;
    }

    /**
     * The flag is only taken while the device is online; offline, the cache is read anyway.
     */
    public void isCheckCache(boolean isCheckCache) {
        if (CommUtil.isNetwork(mContext)) {
            this.isCheckCache = isCheckCache;
        }
    }

    @Override
    public void run() {
        // The network or cache work happens here on the background thread; only the callbacks
        // below are posted to the UI thread.
        Message msg = isGet ? Httpget(this.url) : Httppost(this.url, this.params);

        final Message mResultmsg = msg;
        Bundle bundle = msg.getData();
        String strResult ,message ;
        strResult= bundle.getString("result");
        message=bundle.getString("message");
        // Every path in both helpers puts a "result" string in the bundle, so this parse always
        // has a value to read.
        final int resultCode = Integer.valueOf(strResult);

        switch (resultCode) {

            case Constant.FAILURE:
                // 未知错误
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mAjaxListener.onFail(mResultmsg);
                    }
                });

                break;
            case Constant.SUCCESS:
                // 成功
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // GET requests carry no params and are not cached
                        if (params != null) {
                            // The cache key is the url without its first 40 and last 4 characters,
                            // followed by params.toString(); Httppost reads with the same key.
                            SPUtil.pushCacheData(url.substring(40, url.length() - 4) + params.toString(), strCacheResult);
                        }
                        mAjaxListener.onSuccess(mResultmsg);
                    }
                });

                break;
            default:

                // Every code other than FAILURE and SUCCESS lands here, including HOST_ERROR.
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (resultCode == Constant.HOST_ERROR) {
                            // For a 500 only a toast is shown and the listener is never called, so
                            // callers get no callback for parse failures. Bodies are logged in debug
                            // builds only.
                            if (Constant.isInDebug) Log.e("ERR" + url.substring(40, url.length() - 4), strCacheResult);
                            ToastUtils.show("服务器无响应");
                        } else {
                            // 其他错误
                            mAjaxListener.onOther(resultCode, message);
                        }
                    }
                });

                break;
        }
    }

    private Message Httpget(String url) {
        Message m = new Message();
        Bundle bundle = new Bundle();
        // This is the code used when data has no result field.
        String result = "10";
        String strResult;
        try {

            strResult = HttpUtils.getRequest(url);

            // If the body has no "data" object, data is null and the next line throws, so the
            // generic catch below reports "500".
            JSONObject data = new JSONObject(strResult).optJSONObject("data");

            if (!data.isNull("result")) {
                result = data.optString("result");
            }
            // This first put is overwritten after the empty-string check below.
            bundle.putString("result", result);
            m.obj = data;

            // An empty result string is treated like a missing one and becomes "10".
            result = result.equals("") ? "10" : result;

            if (!data.isNull("message")) {
                message = data.optString("message");
            }
            bundle.putString("result", result);

        } catch (JSONException e) {
            bundle.putString("result", "500");
            bundle.putString("ERROR", e.getMessage());
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            bundle.putString("result", "10");
            bundle.putString("ERROR", e.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            bundle.putString("result", "10");
            bundle.putString("ERROR", e.getMessage());
            e.printStackTrace();
        } catch (Exception e) {
            bundle.putString("ERROR", e.getMessage());
            bundle.putString("result", "500");
            e.printStackTrace();
        }
        // The message is added on every path, including after an exception.
        bundle.putString("message", message);
        m.setData(bundle);
        return m;
    }

    public Message Httppost(String url, List<NameValuePair> params) {
        String uriAPI = url;
        Message m = new Message();
        Bundle bundle = new Bundle();
        String result = "10";
        String strResult;
        try {

            // The cache is read first when checking was requested or the device is offline; an
            // empty entry falls through to the network, so offline with no entry still attempts
            // the request.
            if (isCheckCache || !CommUtil.isNetwork(mContext)) {
                strResult = SPUtil.getCacheData(url.substring(40, url.length() - 4) + params.toString());
                if (CommUtil.isEmpty(strResult)) {
                    if (Constant.isInDebug) Log.e(url.substring(40, url.length() - 4), params.toString());
                    strResult = HttpUtils.getHttpPostRequest(uriAPI, params);
                }
            } else {
                if (Constant.isInDebug) Log.e(url.substring(40, url.length() - 4), params.toString());
                strResult = HttpUtils.getHttpPostRequest(uriAPI, params);
            }

            // This is set from the cache and from the network alike, so a success stores the same
            // body again under the same key.
            strCacheResult = strResult;

            JSONObject jsonData = new JSONObject(strResult);
            // params and answers go to the log in debug builds only
            if (Constant.isInDebug) Log.e(url.substring(40, url.length() - 4), jsonData.toString());
            JSONObject data = jsonData.optJSONObject("data");

            if (!data.isNull("result")) {
                result = data.optString("result");
            }
            bundle.putString("result", result);
            m.obj = data;

            // A non-null getUpToken field forces result "1", whatever data.result said.
            result = data.isNull("getUpToken") ? result : "1";

            // Example: data {"result":"","message":"ok"} leaves result "" here, so "10" is stored
            // with message "ok".
            result = result.equals("") ? "10" : result;

            if (!data.isNull("message")) {
                message = data.optString("message");
            }
            bundle.putString("result", result);

        } catch (JSONException e) {
            bundle.putString("result", "500");
            bundle.putString("ERROR", e.getMessage());
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            bundle.putString("result", "10");
            bundle.putString("ERROR", e.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            bundle.putString("result", "10");
            bundle.putString("ERROR", e.getMessage());
            e.printStackTrace();
        } catch (Exception e) {
            bundle.putString("ERROR", e.getMessage());
            bundle.putString("result", "500");
            e.printStackTrace();
        }
        bundle.putString("message", message);
        m.setData(bundle);
        return m;
    }

    public void runInBackground() {
        // Each call submits this instance to the shared pool without any duplicate check.
        DTApplication.getInstance().getPool().execute(this);
    }

    public void runSingleInBackground() {
        // The url and params are compared with the last pair submitted through this method, held
        // in AppCache; an identical pair is refused with a toast.
        if (this.url.equals(AppCache.getAppStore().oldUrl) && this.params.toString().equals(AppCache.getAppStore().oldParams.toString())) {
            ToastUtils.show("数据不能重复提交!");
        } else {
            // The pair is recorded before the request runs, so a repeat is refused even if the
            // first request fails.
            AppCache.getAppStore().oldUrl = this.url;
            AppCache.getAppStore().oldParams = this.params;
            DTApplication.getInstance().getPool().execute(this);
        }
    }


}
