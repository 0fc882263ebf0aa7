// Stand-in for EaseUI's image helper (com.easemob.easeui.imagehttp.HttpUtils), not served by any
// registry: opens the body of an image URL for AsyncBitmapLoader, which reads it on its worker
// thread. A status >= 300 or an IO error gives null.
package com.easemob.easeui.imagehttp;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

    public static InputStream getStreamFromURL(String imageURL) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(imageURL).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (conn.getResponseCode() >= 300) {
                conn.disconnect();
                return null;
            }
            return conn.getInputStream();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
