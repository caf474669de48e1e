// Stand-in for the EaseMob IM SDK (see com.easemob.chat.EMChat): the callback of an operation.
package com.easemob;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
