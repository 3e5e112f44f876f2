package com.qiakr.lib.manager.view.fragment;

import com.qiakr.lib.manager.app.QiakrApp;

/**
 * 带标题栏、收发请求的页面
 */
public abstract class BaseTitleHttpEventDispatchFragment<T extends QiakrApp> extends BaseHttpEventDispatchFragment<T> {
}
