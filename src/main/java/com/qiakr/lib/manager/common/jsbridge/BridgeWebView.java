/*
 * Connects a WebView page and native code in both directions. A page call enters JsInterface.send
 * on a background thread, is posted to the main thread, dispatched by name, and the handler's
 * answer goes back through answerPage. Both directions quote names and data with fastjson, so
 * every value reaches the script as a JavaScript string literal. The URL rule in canLoadUrl guards
 * both loadUrl and in-page navigation through BridgeWebViewClient.
 */
package com.qiakr.lib.manager.common.jsbridge;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * WebView with a two-way bridge to the page.
 * Page to app: NativeBridge.send(handlerName, data, callbackId) runs the registered handler (or
 * the default one) on the main thread; its answer comes back as
 * window.onNativeCallback(callbackId, data) when callbackId is not empty.
 * App to page: callHandler runs window.onNativeCall(handlerName, data) and hands its return value
 * to the callback.
 * Only http(s) pages are loaded, and when a can-load list is set only the urls that start with
 * one of its entries (on that entry's host) or whose host is one of them (or a subdomain of one).
 */
public class BridgeWebView extends WebView {
    public static final String JS_INTERFACE_NAME = "NativeBridge";

    /**
     * Keyed by handler name; registering the same name again replaces the earlier handler, and a
     * null handler is ignored.
     */
    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final List<String> canLoadUrlList = new ArrayList<>();
    /**
     * This can be set to null, and then a call with an unregistered name gets no answer at all.
     */
    private BridgeHandler defaultHandler = new DefaultHandler();

    public BridgeWebView(Context context) {
        this(context, null);
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // JavaScript must be enabled for the page to reach the interface and for
        // evaluateJavascript to run.
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new JsInterface(), JS_INTERFACE_NAME);
        // Installed by default so that page navigation also passes through canLoadUrl.
        setWebViewClient(new BridgeWebViewClient());
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            handlers.put(handlerName, handler);
        }
    }

    public void setDefaultHandler(BridgeHandler handler) {
        defaultHandler = handler;
    }

    public void setCanLoadUrlList(List<String> urlList) {
        // Replaces the whole list; a null or empty list lets every http(s) url through.
        canLoadUrlList.clear();
        if (urlList != null) {
            canLoadUrlList.addAll(urlList);
        }
    }

    public boolean canLoadUrl(String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        // Only the exact schemes http and https are accepted, so other schemes are never loaded.
        if (!"http".equals(uri.getScheme()) && !"https".equals(uri.getScheme())) {
            return false;
        }
        if (canLoadUrlList.isEmpty()) {
            return true;
        }
        // A url without a host matches no entry, because entries are non-empty and every
        // comparison uses this empty string.
        String host = uri.getHost() == null ? "" : uri.getHost();
        for (String allowed : canLoadUrlList) {
            if (!TextUtils.isEmpty(allowed)
                    && ((url.startsWith(allowed) && host.equals(Uri.parse(allowed).getHost()))
                    || host.equals(allowed) || host.endsWith("." + allowed))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void loadUrl(String url) {
        // A rejected url is dropped silently, with no callback or error.
        if (canLoadUrl(url)) {
            super.loadUrl(url);
        }
    }

    /** Runs the handler registered under handlerName, or the default handler. */
    public void dispatch(String handlerName, String data, CallBackFunction callBack) {
        BridgeHandler handler = handlers.get(handlerName);
        if (handler == null) {
            handler = defaultHandler;
        }
        // Handlers always get a non-null callback, because a null one is replaced by a no-op.
        if (handler != null) {
            handler.handle(data, callBack != null ? callBack : new CallBackFunction() {
                @Override
                public void onCallBack(String answer) {
                }
            });
        }
    }

    public void callHandler(String handlerName, String data, final CallBackFunction callBack) {
        // toJSONString quotes and escapes both values, so quotes or newlines stay inside the
        // string literals and null becomes null. The script yields null when the page defines no
        // onNativeCall.
        String js = "window.onNativeCall ? window.onNativeCall(" + JSON.toJSONString(handlerName) + ", "
                + JSON.toJSONString(data) + ") : null";
        evaluateJavascript(js, callBack == null ? null : new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                // the page's return value arrives as JSON: a string comes unquoted, null as null
                Object result = value == null ? null : JSON.parse(value);
                // A missing onNativeCall, or a null or undefined return, gives the callback null.
                // Objects come back as fastjson's JSON text, and numbers come back as their text.
                callBack.onCallBack(result == null ? null : result.toString());
            }
        });
    }

    private void answerPage(String callbackId, String data) {
        // A null or empty id means the page asked for no answer, so the handler's result is
        // dropped.
        if (TextUtils.isEmpty(callbackId)) {
            return;
        }
        // The answer always reaches the page as a JavaScript string, even when it holds JSON: the
        // handler's {} becomes the string "{}".
        final String js = "window.onNativeCallback && window.onNativeCallback(" + JSON.toJSONString(callbackId)
                + ", " + JSON.toJSONString(data) + ")";
        // handlers may answer from any thread; the page is only touched on the main thread
        post(new Runnable() {
            @Override
            public void run() {
                evaluateJavascript(js, null);
            }
        });
    }

    /**
     * Only methods marked with JavascriptInterface are visible to the page, so send is the single
     * entry point.
     */
    private class JsInterface {
        // called on the WebView's JavaBridge thread
        @JavascriptInterface
        public void send(final String handlerName, final String data, final String callbackId) {
            // Dispatch runs on the main thread, so handlers may touch views, but a slow handler
            // holds up the UI.
            post(new Runnable() {
                @Override
                public void run() {
                    dispatch(handlerName, data, new CallBackFunction() {
                        @Override
                        public void onCallBack(String answer) {
                            answerPage(callbackId, answer);
                        }
                    });
                }
            });
        }
    }

    /** Keeps navigation inside the can-load list; a WebViewClient set over it should extend it. */
    public static class BridgeWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true cancels the navigation; a WebView of any other class is never
            // blocked.
            return view instanceof BridgeWebView && !((BridgeWebView) view).canLoadUrl(url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // The request form is routed through the string form, so both forms apply the same
            // rule.
            return shouldOverrideUrlLoading(view, request.getUrl().toString());
        }
    }
}
