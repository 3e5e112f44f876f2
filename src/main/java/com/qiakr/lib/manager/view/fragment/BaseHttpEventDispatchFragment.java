package com.qiakr.lib.manager.view.fragment;

import android.os.Bundle;

import com.qiakr.lib.manager.app.QiakrApp;
import com.qiakr.lib.manager.http.HttpAction;
import com.qiakr.lib.manager.http.RequestManager;
import com.qiakr.lib.manager.mq.HttpResponseEventMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.Map;

/**
 * 收发请求的页面：创建时注册 EventBus，销毁时注销
 */
public abstract class BaseHttpEventDispatchFragment<T extends QiakrApp> extends BaseFragment<T> {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 请求的 Bundle 以此为键放入 pageId() 时，回应只交给发出请求的页面
     */
    public static final String RECEIVER = "receiver";

    /**
     * 返回 true 表示基类已处理该事件(交给别的页面的回应也当作已处理)
     */
    @Subscribe
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage event) {
        String receiver = event.getData() == null ? null : event.getData().getString(RECEIVER);
        return receiver != null && !receiver.equals(pageId());
    }

    protected String pageId() {
        return getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(this));
    }

    protected void sendHttpRequest(Map<String, String> params, HttpAction action) {
        sendHttpRequest(params, action, null);
    }

    protected void sendHttpRequest(Map<String, String> params, HttpAction action, Bundle data) {
        RequestManager.getInstance(context).send(action, params, data);
    }
}
