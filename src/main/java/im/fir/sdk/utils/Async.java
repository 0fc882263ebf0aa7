/*
 * Runs a Runnable once on an AsyncTask background thread and returns at once. An Exception thrown
 * by the Runnable is caught and its message passed to Debug.error instead of reaching the caller;
 * only Exception subclasses are caught.
 */
package im.fir.sdk.utils;

import android.os.AsyncTask;

public class Async {

    public static void safeAsync(final Runnable delegate) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    delegate.run();
                } catch (Exception e) {
                    Debug.error("Error in FIR_SDK", e.getMessage());
                }
                return null;
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
            }
        }.execute();
    }

}
