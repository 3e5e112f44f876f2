/*
 * Application base whose subclasses supply the greenDAO master and session; the title activity
 * base reads the session from it.
 */
package com.qiakr.lib.manager.app;

import android.app.Application;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.AbstractDaoSession;

/**
 * 应用对象：页面基类经它取得本地数据库
 */
public abstract class QiakrApp extends Application {

    public Application getApplication() {
        return this;
    }

    public abstract AbstractDaoMaster getDaoMaster();

    public abstract AbstractDaoSession getDaoSession();
}
