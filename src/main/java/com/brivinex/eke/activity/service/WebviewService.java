/*
 * Bound service that receives scene events through an AIDL stub and acts on three event types: it
 * stores a phone number in preferences, starts a share through ShareUtils, or sends a local
 * refresh broadcast. onCreate sets the application context and builds the share listener, and may
 * initialise the Mob SDK first. MessageBinder reads both the context and the listener, so it
 * relies on onCreate having run, which the platform does before onBind. One binder is created on
 * the first bind and handed to every later client.
 */
package com.brivinex.eke.activity.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import cn.sharesdk.framework.PlatformActionListener;

import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.common.aidl.SceneEventService;
import com.brivinex.eke.activity.common.share.ShareHelper;
import com.qiakr.lib.manager.common.share.ShareUtils;
import com.qiakr.lib.manager.common.utils.ConfigUtils;
import com.qiakr.lib.manager.common.utils.LogUtils;
import com.qiakr.lib.manager.common.utils.SpUtils;
import com.qiakr.lib.manager.mq.SceneEventMessage;

public class WebviewService extends Service{
    /**
     * Set once in onCreate and used by MessageBinder for preference reads and writes and for the
     * local broadcast.
     */
    private Context context = null;
    private MessageBinder binder;
    private PlatformActionListener shareListener;

    @Override
    public void onCreate() {
        super.onCreate();
        this.context = getApplicationContext();
        // Initialisation runs only when shouldInitMob returns true; that check is protected, so a
        // subclass can change when it happens.
        if (shouldInitMob()) {
            com.mob.MobSDK.init(context, "", "");
        }
        // The same listener instance receives the callbacks for every share started by event 1055.
        shareListener = new ShareHelper(context);
    }

    protected boolean shouldInitMob() {
        return "".equals(ConfigUtils.getAppKey(context));
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Created lazily on the first bind, then reused, so all bound clients talk to one binder
        // instance.
        if (binder == null) {
            binder = new MessageBinder();
        }
        return binder;
    }

    /**
     * Dispatches on msg.eventType; any type other than 1054, 1055 or 1056 falls through every
     * branch and is ignored.
     */
    private class MessageBinder extends SceneEventService.SceneEventServiceStub {
        @Override
        public void onSceneEvent(SceneEventMessage msg) throws RemoteException {
            if (msg.eventType == 1054) {
                Bundle bundle = msg.getData();
                if (bundle != null) {
                    if (bundle.containsKey("data")) {
                        String phone = bundle.getString("data");
                        LogUtils.debug("", "phone " + phone);
                        // The incoming number is compared with the stored one so the preference is
                        // written only on a real change.
                        String currentPhone = SpUtils.getString(context, "customer_card_phone_number");
                        LogUtils.debug("", "currentPhone " + currentPhone);

                        // For example, stored "123" with incoming "123" writes nothing, and
                        // incoming null or "" also writes nothing; incoming "456" replaces it.
                        if (!TextUtils.isEmpty(phone) && !phone.equals(currentPhone)) {
                            SpUtils.putString(context, "customer_card_phone_number", phone);
                        }
                    }
                }
            } else if (msg.eventType == 1055) {
                Bundle bundle = msg.getData();
                if (bundle != null) {
                    // Only "url" is required; the other three keys may be missing, and
                    // Bundle.getString then passes null on to ShareUtils.
                    if (bundle.containsKey("url")) {
                        String qrUrl = bundle.getString("url");
                        String imgUrl = bundle.getString("imageUrl");
                        String title = bundle.getString("title");
                        String description = bundle.getString("content");
                        // msgId carries the string resource id of the chosen share target
                        switch ((int) msg.msgId) {
                            case R.string.friends_circle:
                                ShareUtils.shareToWechatMoments(qrUrl, imgUrl, title, description, shareListener);
                                break;
                            case R.string.weixin_friends:
                                ShareUtils.shareToWechatFriends(qrUrl, imgUrl, title, description, shareListener);
                                break;
                            case R.string.qq_friends:
                                ShareUtils.shareToQQ(qrUrl, imgUrl, title, description, shareListener);
                                break;
                            case R.string.qq_space:
                                ShareUtils.shareToQZone(qrUrl, imgUrl, title, description, shareListener);
                                break;
                            default:
                                break;
                        }
                    }
                }
            } else if (msg.eventType == 1056) {
                // Event 1056 reads no data from the message; only receivers registered with this
                // process's LocalBroadcastManager for this action get the intent.
                Intent visitIntent = new Intent("com.qiakr.guide.refresh_store_vist_target");
                LocalBroadcastManager.getInstance(context).sendBroadcast(visitIntent);
            }
        }
    }

    /**
     * Delegates to the default Service behaviour, so starting the service adds nothing beyond
     * binding.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }
}
