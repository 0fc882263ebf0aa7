// Stand-in for ShareSDK (cn.sharesdk), a sharing and sign-in service that is not rebuilt: hands
// out the Platform of a name.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {

    /**
     * initSDK does nothing in this stub, while the real ShareSDK sets up the SDK here.
     */
    public static void initSDK(Context context) {
    }

    public static void stopSDK(Context context) {
    }

    public static Platform getPlatform(Context context, String name) {
        if (Wechat.NAME.equals(name)) {
            return new Wechat(context);
        } else if (WechatMoments.NAME.equals(name)) {
            return new WechatMoments(context);
        } else if (QQ.NAME.equals(name)) {
            return new QQ(context);
        } else if (QZone.NAME.equals(name)) {
            return new QZone(context);
        } else if (SinaWeibo.NAME.equals(name)) {
            return new SinaWeibo(context);
        } else if (TencentWeibo.NAME.equals(name)) {
            return new TencentWeibo(context);
        }
        return null;
    }
}
