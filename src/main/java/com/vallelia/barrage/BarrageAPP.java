/*
 * Runs once per process before any activity. It opens the database first, then sets up the
 * foreground-tracking observer that activity resumes feed, then starts the SDKs only when consent
 * is recorded.
 */
package com.vallelia.barrage;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.vallelia.barrage.util.AdInitializer;
import com.vallelia.barrage.util.BarragePrefs;

import org.litepal.LitePal;

/**
 * Opens the database and watches the process: the observer learns which page is in front, so a
 * return from the background can show the splash again, but not over the splash itself. Once
 * privacy consent was given on an earlier launch, the analytics and ad SDKs are initialised here.
 */
public class BarrageAPP extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Done first, so LitePalSupport beans such as AudioBean and BarragePal can be saved or
        // queried by any later code.
        LitePal.initialize(this);

        final ProcessLifecycleObserver observer = new ProcessLifecycleObserver(this);
        // The observer is configured before it is registered, so the ignored list is already set
        // when its first lifecycle event arrives.
        observer.setIgnoredActivities(new String[]{"SplashActivity"});
        ProcessLifecycleOwner.get().getLifecycle().addObserver(observer);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Only resumes are forwarded: the activity resumed most recently is the one in
                // front, and the observer keeps that class name.
                observer.setCurrentActivity(activity.getClass().getName());
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });

        // The flag is read from preferences at every process start; on a launch where it is false,
        // nothing here initialises the SDKs.
        if (BarragePrefs.isBarrageFirst(this)) {
            AdInitializer.init(this);
        }
    }
}
