/*
 * Page that sends requests straight to RequestManager and receives every HttpResponseEventMessage
 * on EventBus from onCreate to onDestroy. It therefore still gets responses while hidden under
 * another page.
 */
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
     * 返回 true 表示基类已处理该事件(别的页面的请求的回应也当作已处理)
     */
    @Subscribe
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage event) {
        // Subclasses call super first and skip the event when it returns true, which happens only
        // for responses tagged with another page.
        return event.isForOther(this);
    }

    protected void sendHttpRequest(Map<String, String> params, HttpAction action) {
        sendHttpRequest(params, action, null);
    }

    protected void sendHttpRequest(Map<String, String> params, HttpAction action, Bundle data) {
        // Tags the Bundle with this page before sending, so isForOther can recognise the response.
        RequestManager.getInstance(context).send(action, params, HttpResponseEventMessage.sentBy(this, data));
    }
}
