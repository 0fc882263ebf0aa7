/*
 * Names the active connection: "none" when there is none or it is not connected, "wifi" for Wi-Fi,
 * otherwise the network's subtype name, or "mobile" when that is empty.
 */
package im.fir.sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetTypeUtil {

    public static String checkNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        String sub = info.getSubtypeName();
        return sub == null || sub.length() == 0 ? "mobile" : sub;
    }
}
