/*
 * Callback interface for uploading a local file to a file store under a key. Progress, success,
 * failure to start and store errors are reported separately.
 */
package com.qiakr.lib.manager.common.upload;

/** Upload of a local file to the file store under key, with the store's upload token. */
public interface UploadCallback {
    void onUploadProgress(String localPath, String key, int progress);

    void onUploadSuccess(String localPath, String key, String uptoken);

    /** the upload could not start, e.g. no token or no file */
    void onUploadFailed(String localPath, String message);

    /** the store refused or lost the upload */
    void onUploadError(String localPath, String key, String uptoken);
}
