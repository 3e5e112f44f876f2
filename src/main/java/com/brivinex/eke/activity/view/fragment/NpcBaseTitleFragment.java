/*
 * Base for this app's title fragments. After the parent's onCreate, it fills in any shared field
 * still null, taking the activity from getActivity and the app, DAO objects and image loader from
 * GuideAppLike.getInstance() and ImageLoader.getInstance().
 */
package com.brivinex.eke.activity.view.fragment;

import android.os.Bundle;

import com.brivinex.eke.activity.app.GuideAppLike;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiakr.lib.manager.app.QiakrApp;
import com.qiakr.lib.manager.view.fragment.BaseTitleFragment;

public abstract class NpcBaseTitleFragment<T extends QiakrApp> extends BaseTitleFragment<T> {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (null == activity) {
            activity = getActivity();
        }
        // app is set before daoSession and daoMaster because both are read from it.
        if (null == app) {
            app = GuideAppLike.getInstance();
        }
        if (null == daoSession) {
            daoSession = app.getDaoSession();
        }
        if (null == imageLoader) {
            imageLoader = ImageLoader.getInstance();
        }
        if (null == daoMaster) {
            daoMaster = app.getDaoMaster();
        }
    }
}
