/*
 * Logs the path and resulting content URI after a saved image is scanned into the media store; the
 * URI is null when the scan failed.
 */
package com.brivinex.eke.activity.common.listener;

import android.media.MediaScannerConnection;
import android.net.Uri;

import com.qiakr.lib.manager.common.utils.LogUtils;

/**
 * 图片存进相册后的扫描结果，只记日志
 */
public class MediaScanCompletedListener implements MediaScannerConnection.OnScanCompletedListener {

    @Override
    public void onScanCompleted(String path, Uri uri) {
        LogUtils.debug("MediaScan", path + " -> " + uri);
    }
}
