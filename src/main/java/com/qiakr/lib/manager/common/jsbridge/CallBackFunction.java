/*
 * Receives one string answer, from a bridge handler or from the page.
 */
package com.qiakr.lib.manager.common.jsbridge;

public interface CallBackFunction {
    void onCallBack(String data);
}
