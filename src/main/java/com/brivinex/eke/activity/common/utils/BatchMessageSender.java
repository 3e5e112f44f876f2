package com.brivinex.eke.activity.common.utils;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.brivinex.eke.activity.db.ChatMessageHelper;
import com.brivinex.eke.activity.http.MessageHttpAction;
import com.brivinex.eke.activity.model.dto.BatchMsgInfo;
import com.brivinex.eke.activity.model.vo.CustomerVo;
import com.qiakr.lib.manager.http.RequestManager;
import com.qiakr.lib.manager.mq.EventStatusEnum;
import com.qiakr.lib.manager.mq.HttpResponseEventMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.HashMap;
import java.util.Map;

import de.greenrobot.dao.AbstractDaoSession;

/**
 * 导购给顾客发消息：发给一位顾客（SEND_MSG，成功后存本地聊天记录），或群发（SEND_MORE_CUSTOMER）。
 * 消息内容为 ImageMessageUtil 拼好的 Map，其中 type 作 contentType；结果交给 callback
 */
public class BatchMessageSender {

    public interface BatchSendCallback {
        void onResponse(HttpResponseEventMessage msg);
    }

    public static void send(final Context context, final AbstractDaoSession daoSession, String token, final CustomerVo customer,
                            Map<String, Object> message, final BatchSendCallback callback) {
        final String content = JSON.toJSONString(message);
        final int contentType = contentType(message);
        Map<String, String> params = params(token, content, contentType);
        params.put("to", String.valueOf(customer.getId()));
        request(context, MessageHttpAction.SEND_MSG, params, new BatchSendCallback() {
            @Override
            public void onResponse(HttpResponseEventMessage msg) {
                if (msg.eventType == EventStatusEnum.SUCCESS.ordinal() && daoSession != null) {
                    ChatMessageHelper.saveChatMessage(daoSession, content, contentType, customer, null,
                            AppUtils.getSalesId(context), 0, false, System.currentTimeMillis());
                }
                if (callback != null) {
                    callback.onResponse(msg);
                }
            }
        });
    }

    /** 群发：对象为 info 里的顾客 id、标签名或筛选条件 */
    public static void send(Context context, String token, BatchMsgInfo info, Map<String, Object> message,
                            BatchSendCallback callback) {
        Map<String, String> params = params(token, JSON.toJSONString(message), contentType(message));
        if (info != null) {
            putIfSet(params, "customerIds", info.getCustomerIds());
            putIfSet(params, "tagName", info.getTagName());
            putIfSet(params, "filter", info.getFilter());
        }
        request(context, MessageHttpAction.SEND_MORE_CUSTOMER, params, callback);
    }

    private static int contentType(Map<String, Object> message) {
        Object type = message.get("type");
        return type instanceof Number ? ((Number) type).intValue() : 0;
    }

    /** 导购（角色 2）发给顾客（角色 3） */
    private static Map<String, String> params(String token, String content, int contentType) {
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("fromRole", "2");
        params.put("toRole", "3");
        params.put("content", content);
        params.put("contentType", String.valueOf(contentType));
        return params;
    }

    private static void putIfSet(Map<String, String> params, String key, String value) {
        if (value != null && !value.isEmpty()) {
            params.put(key, value);
        }
    }

    /** 请求结果从 EventBus 上按这次请求的 Bundle 认出来 */
    private static void request(Context context, MessageHttpAction action, Map<String, String> params, BatchSendCallback callback) {
        Bundle tag = new Bundle();
        EventBus.getDefault().register(new ResponseWaiter(tag, callback));
        RequestManager.getInstance(context).send(action, params, tag);
    }

    public static class ResponseWaiter {
        private final Bundle tag;
        private final BatchSendCallback callback;

        ResponseWaiter(Bundle tag, BatchSendCallback callback) {
            this.tag = tag;
            this.callback = callback;
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onResponse(HttpResponseEventMessage msg) {
            if (msg.getData() == tag) {
                EventBus.getDefault().unregister(this);
                if (callback != null) {
                    callback.onResponse(msg);
                }
            }
        }
    }
}
