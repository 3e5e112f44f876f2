/*
 * Handles a tapped push notification. It reads the message id and extras from the intent, parses
 * the extras as JSON, and asks PushIntentFactory for the page to open. When no page is found or
 * parsing fails, it opens the main tab instead. Other broadcast actions are ignored.
 */
package com.brivinex.eke.activity.common.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brivinex.eke.activity.model.vo.JPushNotificationMessage;
import com.qiakr.lib.manager.common.utils.LogUtils;

import cn.jpush.android.api.JPushInterface;

/**
 * 推送通知被点开：附加信息 {"messageType":..,"content":..,"type":..} 交给 PushIntentFactory，
 * 打开对应页面；没有对应页面的消息打开首页
 */
public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            JPushNotificationMessage message = new JPushNotificationMessage();
            message.setMsgId(intent.getStringExtra(JPushInterface.EXTRA_MSG_ID));
            message.setNotificationExtras(intent.getStringExtra(JPushInterface.EXTRA_EXTRA));
            onNotifyMessageOpened(context, message);
        }
    }

    private void onNotifyMessageOpened(Context context, JPushNotificationMessage message) {
        Intent target = null;
        // type is set before buildIntent so that the main tab intent still gets the pushed type if
        // building fails or returns null. It stays 0 when the extras are missing or cannot be
        // parsed.
        int type = 0;
        try {
            JSONObject extras = JSON.parseObject(message.getNotificationExtras());
            if (extras != null) {
                type = extras.getIntValue("type");
                target = PushIntentFactory.buildIntent(context, extras.getIntValue("messageType"), extras.getString("content"), type);
            }
        } catch (RuntimeException e) {
            // 内容不全的消息
            LogUtils.e("PushReceiver", "bad push " + message.getMsgId() + ": " + e);
        }
        // A page is opened on every path that reaches here, so a tap always leads somewhere.
        context.startActivity(target != null ? target : PushIntentFactory.buildMainTabIntent(context, type));
    }
}
