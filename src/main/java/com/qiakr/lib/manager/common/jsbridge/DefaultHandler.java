/*
 * Fallback bridge handler that replies "{}" whatever data it gets, and sends nothing when it is
 * given no callback.
 */
package com.qiakr.lib.manager.common.jsbridge;

/** Answers a call that no handler is registered for with an empty result. */
public class DefaultHandler implements BridgeHandler {
    @Override
    public void handle(String data, CallBackFunction function) {
        if (function != null) {
            function.onCallBack("{}");
        }
    }
}
