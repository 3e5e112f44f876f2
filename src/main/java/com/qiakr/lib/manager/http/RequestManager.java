/*
 * Sends backend requests through one Volley queue and reports each outcome on the default
 * EventBus. A request arrives either as a OneMultiEvent from EventBus or through a direct send
 * call. send builds the form, rewrites the url and queues a StringRequest whose callbacks post an
 * HttpResponseEventMessage. That message carries the action, a status, a payload and the caller's
 * Bundle unchanged. Actions can also be looked up by name in a map filled by registerMethod.
 */
package com.qiakr.lib.manager.http;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.qiakr.lib.manager.model.vo.OneMultiEvent;
import com.qiakr.lib.manager.mq.EventStatusEnum;
import com.qiakr.lib.manager.mq.HttpResponseEventMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求队列：收到 OneMultiEvent 后按接口发出请求，结果以 HttpResponseEventMessage 发到 EventBus
 */
public class RequestManager {
    /**
     * 设置此项(如 http://127.0.0.1:8080)后，后台地址的协议和主机换成它
     */
    public static final String SERVER_PROPERTY = "eke.server";

    private static RequestManager instance;
    private final RequestQueue requestQueue;
    private final Map<String, HttpAction> methods = new HashMap<>();

    private RequestManager(Context context) {
        // The application context keeps the queue from holding on to whatever Activity or Fragment
        // context first asked for the instance.
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static synchronized RequestManager getInstance(Context context) {
        if (instance == null) {
            // Only the first caller's context is used; contexts passed later are ignored.
            instance = new RequestManager(context);
        }
        return instance;
    }

    public static String resolveUrl(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        // A null url, one not starting with http, or an unset or empty property leaves the url
        // untouched.
        if (TextUtils.isEmpty(server) || url == null || !url.startsWith("http")) {
            return url;
        }
        Uri uri = Uri.parse(url);
        // Keeps everything after the host and port, path and query included, and puts the server
        // value in front of it in place of the original scheme and authority.
        String rest = url.substring(url.indexOf(uri.getAuthority()) + uri.getAuthority().length());
        return server + rest;
    }

    public void addRequest(Request<?> request) {
        requestQueue.add(request);
    }

    /**
     * 只带 methodName 的请求发往 action，参数取自其 Bundle
     */
    public void registerMethod(String methodName, HttpAction action) {
        methods.put(methodName, action);
    }

    @Subscribe
    public void onRequestEvent(OneMultiEvent event) {
        // An action set on the event wins over the method name. A name with no registered action
        // drops the event, and no response message is posted.
        HttpAction action = event.getActionEnum() != null ? event.getActionEnum() : methods.get(event.getMethodName());
        if (action == null) {
            return;
        }
        Map<String, String> params = event.getHttpRequestParams();
        // Bundle values become the params only when no explicit map was given; String.valueOf
        // turns each value, a null one included, into text.
        if (params == null && event.getBundle() != null) {
            params = new HashMap<>();
            for (String key : event.getBundle().keySet()) {
                params.put(key, String.valueOf(event.getBundle().get(key)));
            }
        }
        send(action, params, event.getBundle());
    }

    public void send(final HttpAction action, Map<String, String> params, final Bundle data) {
        final Map<String, String> form = new HashMap<>();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // 值为 null 的参数不发送（Volley 不接受）
                if (entry.getKey() != null && entry.getValue() != null) {
                    // The copy is taken now, so later changes to the caller's map do not reach the
                    // request body that Volley reads through getParams.
                    form.put(entry.getKey(), entry.getValue());
                }
            }
        }
        String url = resolveUrl(action.getUrl());
        // A method of 0 means GET, and every other value means POST.
        int method = action.getHttpMethod() == 0 ? Request.Method.GET : Request.Method.POST;
        // GET carries the params in the query string; for POST, Volley sends the same form from
        // getParams as the url-encoded body.
        if (method == Request.Method.GET) {
            Uri.Builder builder = Uri.parse(url).buildUpon();
            for (Map.Entry<String, String> entry : form.entrySet()) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
            url = builder.build().toString();
        }
        StringRequest request = new StringRequest(method, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                post(action, response, data);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // An error without a message is described by its toString, so the payload is never
                // null.
                String message = error.getMessage() != null ? error.getMessage() : error.toString();
                EventBus.getDefault().post(new HttpResponseEventMessage(action, EventStatusEnum.FAIL, message, data));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return form;
            }
        };
        // Volley retries up to the action's retry count with its default timeout and backoff
        // multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, action.getRetryCount(),
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // With caching off, every call reaches the server instead of being answered from Volley's
        // cache.
        request.setShouldCache(false);
        addRequest(request);
    }

    private static void post(HttpAction action, String response, Bundle data) {
        HttpResponseEventMessage message;
        try {
            JSONObject body = JSON.parseObject(response);
            // getString also turns a numeric status 0 into the text 0, so either form counts as
            // success.
            if ("0".equals(body.getString("status"))) {
                Object result = body.get("result");
                // A string result is passed on as it is, an object or array is written back to
                // JSON text, and a missing result stays null.
                Object obj = result == null || result instanceof String ? result : JSON.toJSONString(result);
                message = new HttpResponseEventMessage(action, EventStatusEnum.SUCCESS, obj, data);
            } else {
                message = new HttpResponseEventMessage(action, EventStatusEnum.NOT_ZERO, response, data);
            }
        } catch (RuntimeException e) {
            // A body that fails to parse, or any other RuntimeException while reading it, becomes
            // ERROR with the exception message.
            message = new HttpResponseEventMessage(action, EventStatusEnum.ERROR, e.getMessage(), data);
        }
        EventBus.getDefault().post(message);
    }
}
