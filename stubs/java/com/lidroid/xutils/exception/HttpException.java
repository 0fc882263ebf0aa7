// Stand-in for xUtils 2 (com.lidroid.xutils), not served by any registry: the error an HttpUtils
// request hands to RequestCallBack.onFailure (an HTTP status >= 300 or an IO error).
package com.lidroid.xutils.exception;

/**
 * This stub has no getExceptionCode, unlike xUtils 2; the status is only in the message.
 */
public class HttpException extends Exception {

    public HttpException(int status, String reason) {
        super(status + " " + reason);
    }

    public HttpException(Throwable cause) {
        super(cause);
    }
}
