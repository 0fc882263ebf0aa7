/*
 * Callbacks for a version request: success with an update flag, failure, and finish.
 */
package im.fir.sdk.callback;

public interface VersionNetWorkCallback {

    public void onSuccess(String string, boolean needUpdate);

    public void onFailure(String string, Throwable e);

    public void onFinish();

}
