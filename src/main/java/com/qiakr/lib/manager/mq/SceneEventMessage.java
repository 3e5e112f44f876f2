/*
 * Parcelable event holding an int type, an int action, a message id and an optional Bundle, so it
 * can be passed across processes in an Intent or Binder call.
 */
package com.qiakr.lib.manager.mq;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 页面场景事件，可跨进程传递
 */
public class SceneEventMessage implements Parcelable {
    public int eventType;
    public int actionEnum;
    public long msgId;
    private Bundle data;

    /**
     * Always returns a fresh instance; nothing is pooled or reused.
     */
    public static SceneEventMessage obtain() {
        return new SceneEventMessage();
    }

    public Bundle getData() {
        return data;
    }

    public void setData(Bundle data) {
        this.data = data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in createFromParcel: two ints, a long, then
        // the Bundle.
        dest.writeInt(eventType);
        dest.writeInt(actionEnum);
        dest.writeLong(msgId);
        dest.writeBundle(data);
    }

    public static final Creator<SceneEventMessage> CREATOR = new Creator<SceneEventMessage>() {
        @Override
        public SceneEventMessage createFromParcel(Parcel in) {
            SceneEventMessage msg = obtain();
            msg.eventType = in.readInt();
            msg.actionEnum = in.readInt();
            msg.msgId = in.readLong();
            // Reading with this class's loader lets Parcelables stored in the Bundle be rebuilt.
            msg.data = in.readBundle(SceneEventMessage.class.getClassLoader());
            return msg;
        }

        @Override
        public SceneEventMessage[] newArray(int size) {
            return new SceneEventMessage[size];
        }
    };
}
