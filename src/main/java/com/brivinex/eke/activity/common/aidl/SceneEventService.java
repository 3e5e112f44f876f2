/*
 * Lets a web page pass scene events to a service bound in the same process. The service returns a
 * SceneEventServiceStub subclass as its binder. The client turns that binder back into the
 * interface with asInterface and calls sendEvent, which runs onSceneEvent directly on the caller's
 * thread with no marshalling.
 */
package com.brivinex.eke.activity.common.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.qiakr.lib.manager.mq.SceneEventMessage;

/**
 * 网页向 WebviewService 发送场景事件（同一进程内绑定）
 */
public interface SceneEventService extends IInterface {

    void sendEvent(SceneEventMessage msg) throws RemoteException;

    /**
     * 服务端：收到的事件交给 onSceneEvent
     */
    abstract class SceneEventServiceStub extends Binder implements SceneEventService {
        private static final String DESCRIPTOR = "com.brivinex.eke.activity.common.aidl.SceneEventService";

        public SceneEventServiceStub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** 绑定服务得到的 IBinder 转成接口，不是本接口时为 null */
        public static SceneEventService asInterface(IBinder binder) {
            // queryLocalInterface only finds the object attached under DESCRIPTOR in this process,
            // so a binder from another process or for another interface gives null rather than a
            // proxy.
            IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof SceneEventService ? (SceneEventService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public void sendEvent(SceneEventMessage msg) throws RemoteException {
            onSceneEvent(msg);
        }

        public abstract void onSceneEvent(SceneEventMessage msg) throws RemoteException;
    }
}
