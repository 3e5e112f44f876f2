/*
 * Application base that on start sets a temp path under the cache directory, registers the request
 * manager on the default EventBus and sets up the image loader with default settings. It also
 * listens to activity lifecycle callbacks to keep a list of live activities, added on create and
 * removed on destroy. finishActivityByName and forceExit walk that list to close screens.
 */
package com.qiakr.lib.manager.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.qiakr.lib.manager.http.RequestManager;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用对象：记录打开的页面，启动请求队列和图片加载
 */
public abstract class ManagerApplicationLike extends QiakrApp implements Application.ActivityLifecycleCallbacks {
    public static String TEMP_DIR;

    private final List<Activity> activities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // The path ends with a slash so callers can append a file name directly. The directory
        // itself is not created here.
        TEMP_DIR = getCacheDir().getAbsolutePath() + "/temp/";
        registerActivityLifecycleCallbacks(this);
        RequestManager requestManager = RequestManager.getInstance(this);
        // The isRegistered check keeps a repeated onCreate from registering the same instance
        // twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(requestManager)) {
            EventBus.getDefault().register(requestManager);
        }
        initializeImageLoader();
    }

    public void initializeImageLoader() {
        // Skipping an image loader that is already set up lets this be called again from elsewhere
        // without re-initializing.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        }
    }

    public void finishActivityByName(String simpleName) {
        // Iterates over a copy, because finishing can lead onActivityDestroyed to remove entries
        // from the list while the loop runs.
        for (Activity activity : new ArrayList<>(activities)) {
            // Matches on the simple class name, so every open instance of that class is finished.
            if (activity.getClass().getSimpleName().equals(simpleName)) {
                activity.finish();
            }
        }
    }

    public void forceExit() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Only activities created after this callback was registered are tracked.
        activities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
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
}
