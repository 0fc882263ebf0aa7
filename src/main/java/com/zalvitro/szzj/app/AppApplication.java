/*
 * Application subclass that keeps itself in a static field. It holds the user and location values
 * as static strings that any screen can read or write. At start-up it initialises FirSdk and the
 * image loader once, before any activity runs.
 */
package com.zalvitro.szzj.app;

import android.app.Application;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zalvitro.szzj.R;

import im.fir.sdk.FirSdk;

/**
 * The app's Application: the session of the signed-in user, the last location, and the set-up of
 * the libraries the screens use.
 */
public class AppApplication extends Application {

    /**
     * Set in onCreate, so getApp returns null before that.
     */
    private static AppApplication app;

    public static String uid;
    public static String sid;
    public static String username;
    public static String scval;
    public static String scname;
    public static String latitude;
    public static String longitude;

    public static DisplayImageOptions mOptions;

    private boolean isDownload;

    public static AppApplication getApp() {
        return app;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        FirSdk.init(this);
        // Every image shows the launcher icon while loading, for an empty url and on failure. Each
        // is cached both in memory and on disk.
        mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_launcher)
                .showImageForEmptyUri(R.drawable.ic_launcher)
                .showImageOnFail(R.drawable.ic_launcher)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        // Registered as the default, so displayImage calls that pass no options use mOptions. The
        // loader must be initialised before its first use.
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(mOptions)
                .build());
    }

    public boolean isDownload() {
        return isDownload;
    }

    public void setDownload(boolean isDownload) {
        this.isDownload = isDownload;
    }
}
