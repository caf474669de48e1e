/*
 * Callbacks that Ajax runs on the UI thread, chosen by the response's result code.
 */
package cn.com.valvivan.base;

import android.os.Message;

public interface AjaxListener {
    void onSuccess(Message msg);

    void onFail(Message msg);

    void onOther(int objCode, String resultMsg);

}
