package com.qiakr.lib.manager.view.fragment;

import com.qiakr.lib.manager.app.QiakrApp;

/**
 * 带标题栏、收发请求的多页面容器页面
 */
public abstract class BaseTitleHttpEventDispatchMultiFragment<T extends QiakrApp> extends BaseHttpEventDispatchMultiFragment<T> {
}
