// Stand-in for ShareSDK (cn.sharesdk), a sharing and sign-in service that is not rebuilt: the
// QZone platform (see cn.sharesdk.framework.Platform).
package cn.sharesdk.tencent.qzone;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {

    public static final String NAME = "QZone";

    public static class ShareParams extends Platform.ShareParams {
    }

    public QZone(Context context) {
        super(context, NAME);
    }
}
