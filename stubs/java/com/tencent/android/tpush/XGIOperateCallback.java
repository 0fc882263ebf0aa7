// Stand-in for Tencent XG push (com.tencent.android.tpush), a push service that is not rebuilt:
// the answer to a registration.
package com.tencent.android.tpush;

public interface XGIOperateCallback {
    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
