package com.qiakr.lib.manager.view.fragment;

import com.qiakr.lib.manager.app.QiakrApp;

/**
 * 带标题栏的页面，标题栏由 BaseFragment 找到
 */
public abstract class BaseTitleFragment<T extends QiakrApp> extends BaseFragment<T> {
}
