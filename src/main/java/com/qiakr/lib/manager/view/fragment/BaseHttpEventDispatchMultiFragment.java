package com.qiakr.lib.manager.view.fragment;

import com.qiakr.lib.manager.app.QiakrApp;

/**
 * 收发请求的多页面容器页面
 */
public abstract class BaseHttpEventDispatchMultiFragment<T extends QiakrApp> extends BaseMultiFragment<T> {
}
