// Stand-in for ShareSDK (cn.sharesdk), a sharing and sign-in service that is not rebuilt: the
// QQ platform (see cn.sharesdk.framework.Platform).
package cn.sharesdk.tencent.qq;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {

    public static final String NAME = "QQ";

    public static class ShareParams extends Platform.ShareParams {
    }

    public QQ(Context context) {
        super(context, NAME);
    }
}
