/*
 * Base activity for screens that send HTTP requests and receive the answers as EventBus events.
 * onCreate registers with the default bus, sets the layout, then calls initIntent, initViews and
 * initData in that order, and onDestroy unregisters. Requests go through RequestManager with a
 * message built from this activity, and response events arrive at onReceiveHttpResponseEvent,
 * which subclasses extend. It also hides or shows the soft keyboard through a lazily fetched
 * InputMethodManager.
 */
package com.qiakr.lib.manager.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.qiakr.lib.manager.app.QiakrApp;
import com.qiakr.lib.manager.http.HttpAction;
import com.qiakr.lib.manager.http.RequestManager;
import com.qiakr.lib.manager.mq.HttpResponseEventMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.Map;

/**
 * 收发请求的页面：onCreate 中先注册 EventBus，再依次 getLayoutId、initIntent、initViews、initData
 */
public abstract class BaseHttpEventDispatchActivity<T extends QiakrApp> extends FragmentActivity {
    protected Context mContext;
    protected T mApp;
    protected InputMethodManager mInputMethodManager;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The cast is unchecked: if T does not match the application class in use, the first use
        // of mApp as T fails with a ClassCastException.
        mApp = (T) getApplication();
        // Registration comes before the init hooks, so a request sent from initData can already be
        // answered.
        EventBus.getDefault().register(this);
        int layoutId = getLayoutId();
        // A 0 layout id skips setContentView and leaves the content to the subclass.
        if (layoutId != 0) {
            setContentView(layoutId);
        }
        initIntent();
        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 0 表示没有自己的布局
     */
    protected abstract int getLayoutId();

    protected void initIntent() {
    }

    protected void initViews() {
    }

    protected void initData() {
    }

    /**
     * 返回 true 表示基类已处理该事件(别的页面的请求的回应也当作已处理)
     */
    @Subscribe
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage event) {
        // Returns true when the event belongs to another sender. An override can call super and go
        // on only when super returns false.
        return event.isForOther(this);
    }

    protected void sendHttpRequest(Map<String, String> params, HttpAction action) {
        sendHttpRequest(params, action, null);
    }

    protected void sendHttpRequest(Map<String, String> params, HttpAction action, Bundle data) {
        // The message is built from this activity and data, and it is what isForOther later checks
        // against the receiving page.
        RequestManager.getInstance(this).send(action, params, HttpResponseEventMessage.sentBy(this, data));
    }

    protected void hideSoftInput() {
        View focus = getCurrentFocus();
        // With no focused view there is no window token to hide from, so nothing happens.
        if (focus != null) {
            inputMethodManager().hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    protected void showSoftInput(View view) {
        // Focus comes first, because the input method shows only for the focused view.
        view.requestFocus();
        inputMethodManager().showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    private InputMethodManager inputMethodManager() {
        if (mInputMethodManager == null) {
            mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        }
        return mInputMethodManager;
    }
}
