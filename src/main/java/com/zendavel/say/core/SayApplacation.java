/*
 * Application subclass whose onCreate runs once per process. It publishes the instance through a
 * static getter, starts Fresco and the shared image loader, hands the context to the database, and
 * initializes the RongIM, LeanCloud and share-platform SDKs. Then it counts activities: up on each
 * start, down on each stop, so the count stays above zero while some screen is visible.
 */
package com.zendavel.say.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.avos.avoscloud.AVOSCloud;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.umeng.socialize.PlatformConfig;
import com.zendavel.say.data.db.DbCore;

import io.rong.imkit.RongIM;

/**
 * The application: sets up the image loader, the database and the SDKs, and counts the started
 * screens.
 */
public class SayApplacation extends Application {

    /**
     * Assigned in onCreate; get returns null until that has run.
     */
    private static SayApplacation instance;
    /**
     * Null until onCreate creates it, after Fresco is initialized, so it must not be used before
     * then.
     */
    public static FrescoImageLoader frescoImageLoader;
    private int activityCount;

    public static SayApplacation get() {
        return instance;
    }

    /**
     * A count of zero or less means no screen is up.
     */
    public int getActivityCount() {
        return activityCount;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the SDKs start, so anything they trigger can already reach the application
        // through get.
        instance = this;
        // Fresco must be initialized before any SimpleDraweeView is inflated or the image loader
        // touches the pipeline.
        Fresco.initialize(this);
        frescoImageLoader = new FrescoImageLoader();
        // DbCore only stores the context here; the database itself opens on the first
        // getDaoSession call.
        DbCore.init(this);
        RongIM.init(this);
        AVOSCloud.initialize(this, "YOUR_LEANCLOUD_APP_ID", "YOUR_LEANCLOUD_APP_KEY");
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET");
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Counting starts and stops tracks visible screens, not living ones. For example,
                // A started, then B started, then A stopped leaves 1.
                activityCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                activityCount--;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
