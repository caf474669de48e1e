package cn.com.valvivan.base;

import android.os.Message;

/**
 * Api 请求回调（主线程）：成功时 msg.obj 是返回的 data
 */
public interface FetchListener {
    void onSuccess(Message msg);

    /**
     * Failure callback, also on the main thread per this interface's contract.
     */
    void onFail(int resultCode, String message);
}
