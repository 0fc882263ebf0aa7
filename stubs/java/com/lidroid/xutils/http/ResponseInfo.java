// Stand-in for xUtils 2 (com.lidroid.xutils), not served by any registry: the answer handed to
// RequestCallBack.onSuccess; result is the body as UTF-8 text, or the written file of a download.
package com.lidroid.xutils.http;

/**
 * Only result here; xUtils 2 also carries statusCode and more.
 */
public class ResponseInfo<T> {

    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
