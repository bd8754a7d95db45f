/*
 * Sets up process-wide services when the app starts: the image loader with default display options
 * and a disk cache, mobile ads, and the photo paths in FileManager. It keeps a static reference to
 * itself so static getContext() can hand out the application context. It also registers itself for
 * activity lifecycle callbacks and uses only resume and pause to track whether an activity is in
 * the foreground.
 */
package com.belnevio.stampcamera;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.belnevio.stampcamera.utils.FileManager;
import com.google.android.gms.ads.MobileAds;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class NVApplication extends Application implements Application.ActivityLifecycleCallbacks {

    public static String SHOW_AD = "showAd";
    /**
     * Set in onCreate, so getContext() returns null before that has run.
     */
    private static NVApplication instance;
    /**
     * Written only by onActivityResumed and onActivityPaused.
     */
    private static boolean isAnyActivityVisible;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        // Every image gets the same placeholder while loading, for an empty URI and on failure,
        // and is cached in memory and on disk.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(R.drawable.ic_def)
                .showImageForEmptyUri(R.drawable.ic_def)
                .showImageOnFail(R.drawable.ic_def)
                .considerExifParams(true)
                .build();

        // 1024 * 1024 * 50 is 52,428,800 bytes, a 50 MB disk cache.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(options)
                .diskCacheSize(1024 * 1024 * 50)
                .build();

        // Must run before any displayImage call, such as the ones in PhotoViewActivity's pager.
        ImageLoader.getInstance().init(config);

        MobileAds.initialize(this);

        FileManager.getInstance().initPhotosPaths();

        // Without this registration, isAnyActivityVisible would never change from false.
        registerActivityLifecycleCallbacks(this);
    }

    public static Context getContext() {
        return instance;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // When one activity is replaced by another, the old one's pause comes before the new one's
        // resume, so the flag ends up true.
        isAnyActivityVisible = true;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        isAnyActivityVisible = false;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    public static boolean isAnyActivityVisible() {
        return isAnyActivityVisible;
    }
}
