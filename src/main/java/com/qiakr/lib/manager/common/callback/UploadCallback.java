/*
 * Callback interface for one file upload, reported from start, through progress, to success or
 * failure.
 */
package com.qiakr.lib.manager.common.callback;

/** Progress of one file upload; key names the upload, localPath the file sent. */
public interface UploadCallback {
    void onStart(String key, String localPath);

    void onProgress(String key, String localPath, int percent);

    /** path is the uploaded file's address, response the server's answer */
    void onSuccess(String path, String fileKey, String response);

    void onFailure(String key, String localPath, String tips);
}
