/*
 * Holds one shared asynchronous HTTP client and posts JSON bodies to the collector host for crash
 * reports and SDK activation. The instance is created on the first call to instance() and reused
 * afterwards, so every request shares the same client and its timeout. Callers pass a ready
 * StringEntity and a JSON response handler, whose callbacks receive the server's reply.
 */
package im.fir.sdk.data;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.entity.StringEntity;

public class ApiConnector {

    public static final String FIR_HOST = "https://fir.im";
    public static final String BUG_HD_HOST = "https://collector.bughd.com";

    private static ApiConnector mInstance = null;
    private static final String GET_VERSION_URL = FIR_HOST + "/api/v2/app/version/%s";

    private static final String REPORT_BUG_URL = BUG_HD_HOST + "/crashes";
    private static final String INIT_SDK_URL = BUG_HD_HOST +"/actived";

    AsyncHttpClient client;

    private ApiConnector() {
        client = new AsyncHttpClient();
        // The timeout is given in milliseconds, so requests give up after ten seconds.
        client.setTimeout(10 * 1000);
    }

    public static ApiConnector instance() {
        if (mInstance == null) {
            mInstance = new ApiConnector();
        }
        return mInstance;
    }


    private void get(String url, JsonHttpResponseHandler mHandler) {
        client.get(url, null, mHandler);
    }

    private void post(String url, RequestParams params, JsonHttpResponseHandler mHandler) {
        client.post(url, params, mHandler);
    }

    private void postJson(Context context, String url, StringEntity params, JsonHttpResponseHandler mHandler) {
        // Sends the entity as the raw request body with a JSON content type, not as form-encoded
        // parameters.
        client.post(context, url, params, "application/json", mHandler);
    }

    private void postForm(Context context, String url, RequestParams params, JsonHttpResponseHandler mHandler) {
        client.post(context, url, params, mHandler);
    }


    public void reportBug(Context context, StringEntity params, JsonHttpResponseHandler mHandler) {
        this.postJson(context, REPORT_BUG_URL, params, mHandler);
    }

    public void initBugHd(Context context, StringEntity params, JsonHttpResponseHandler mHandler) {
        this.postJson(context, INIT_SDK_URL, params, mHandler);
    }
}
