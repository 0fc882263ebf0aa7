// Stand-in for the Easemob chat SDK (com.easemob), a chat service that is not rebuilt: the answer
// to a call such as login, given on a background thread.
package com.easemob;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String message);

    void onProgress(int progress, String status);
}
