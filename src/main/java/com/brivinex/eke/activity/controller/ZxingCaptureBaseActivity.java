/*
 * Base class for barcode scanning screens. It asks for the camera permission before the activity
 * is built and captures the title bar's right text view once the layout is set. Subclasses supply
 * the decode handler, the viewfinder and drawViewfinder, and receive each recognised barcode
 * through handleDecode.
 */
package com.brivinex.eke.activity.controller;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.zxing.view.ViewfinderView;
import com.google.zxing.Result;
import com.qiakr.lib.manager.activity.BaseTitleHttpEventDispatchActivity;
import com.qiakr.lib.manager.app.QiakrApp;

/**
 * 扫码页面的基类：子类打开相机、建 CaptureActivityHandler，识别出的条码经 handleDecode 交给子类
 */
public abstract class ZxingCaptureBaseActivity<T extends QiakrApp> extends BaseTitleHttpEventDispatchActivity<T> {
    private static final int REQUEST_CAMERA = 4097;
    protected TextView rightTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 没有相机权限时先申请，授权框关闭后 onResume 重新打开相机
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // The request is only sent here; nothing in this class waits for the answer, and
            // onCreate continues straight away.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        // The right text view is looked up right after the layout is inflated, so subclasses can
        // use it from their own init steps.
        super.setContentView(layoutResID);
        rightTextView = (TextView) findViewById(R.id.right_text_view);
    }

    /** 接收解码结果的 handler，相机没打开时为 null */
    public abstract Handler getHandler();

    /**
     * The overlay view drawn over the camera preview.
     */
    public abstract ViewfinderView getViewfinderView();

    /**
     * Asks the subclass to redraw its viewfinder overlay.
     */
    public abstract void drawViewfinder();

    /** 识别出条码，barcode 为识别用的画面缩略图 */
    public abstract void handleDecode(Result result, Bitmap barcode);
}
