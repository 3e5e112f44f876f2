/*
 * Callback interface for an upload tied to an action and a ticket; progress arrives between the
 * start and an end in success, cancel or failure.
 */
package com.qiakr.lib.manager.common.listener;

/** Upload of a file for an action (e.g. "add_goods"); ticket names the upload. */
public interface UploadListener {
    void onSuccess(String action, String ticket, String response);

    void onProgress(String action, String ticket, int progress);

    void onCancel(String action, String ticket);

    void onFailure(String action, String ticket, String message);
}
