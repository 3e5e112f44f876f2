/*
 * One native function the page can call; BridgeWebView picks it by name and always passes it a
 * non-null callback.
 */
package com.qiakr.lib.manager.common.jsbridge;

/** Native side of a call from the page: data is what the page sent, function answers it. */
public interface BridgeHandler {
    void handle(String data, CallBackFunction function);
}
