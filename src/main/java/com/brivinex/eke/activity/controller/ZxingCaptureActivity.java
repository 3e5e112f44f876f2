/*
 * Runs the camera scanner and returns what it finds. With type 3, the raw scanned text is
 * returned. Any other type looks the code up as a product barcode in the current store and returns
 * the ProductSkuListPack from the response. The camera depends on both the activity lifecycle and
 * the preview surface: onResume opens the camera right away if the surface exists, or waits for
 * surfaceCreated, and onPause stops the capture handler and closes the camera. handleDecode
 * receives each decoded result. An empty scan or a failed lookup restarts scanning instead of
 * closing.
 */
package com.brivinex.eke.activity.controller;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.AppUtils;
import com.brivinex.eke.activity.http.GoodsHttpAction;
import com.brivinex.eke.activity.model.vo.ProductSkuListPack;
import com.brivinex.eke.activity.zxing.camera.CameraManager;
import com.brivinex.eke.activity.zxing.decoding.CaptureActivityHandler;
import com.brivinex.eke.activity.zxing.decoding.InactivityTimer;
import com.brivinex.eke.activity.zxing.view.ViewfinderView;
import com.google.zxing.Result;
import com.qiakr.lib.manager.common.utils.ToastUtils;
import com.qiakr.lib.manager.mq.EventStatusEnum;
import com.qiakr.lib.manager.mq.HttpResponseEventMessage;

import org.greenrobot.eventbus.Subscribe;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 扫一扫：type 为 3 时把扫到的内容以 "data" 交回；其它类型按条码找本店商品，交回 ProductSkuListPack
 */
public class ZxingCaptureActivity extends ZxingCaptureBaseActivity<GuideAppLike> implements SurfaceHolder.Callback {
    /**
     * Type value for returning the raw scanned text; initIntent also uses it as the default when
     * no "type" is given.
     */
    public static final int TYPE_CODE = 3;

    private SurfaceView previewView;
    private ViewfinderView viewfinderView;
    private TextView hintTextView;
    private CaptureActivityHandler captureHandler;
    private InactivityTimer inactivityTimer;
    /**
     * Records whether the preview surface exists now, so onResume can tell whether to open the
     * camera directly or register for surfaceCreated.
     */
    private boolean hasSurface;
    private int type;
    // 1：扫快递单号
    private int status;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_zxing_capture;
    }

    @Override
    protected void initIntent() {
        type = getIntent().getIntExtra("type", TYPE_CODE);
        status = getIntent().getIntExtra("status", 0);
    }

    @Override
    protected void initViews() {
        previewView = (SurfaceView) findViewById(R.id.preview_view);
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        hintTextView = (TextView) findViewById(R.id.scan_hint_text_view);
    }

    @Override
    protected void initData() {
        mTitleTextView.setText(R.string.scan_title);
        // Status 1 takes priority over type when choosing the hint, so an express scan shows its
        // own hint even with type 3.
        hintTextView.setText(status == 1 ? R.string.scan_express_hint : type == TYPE_CODE ? R.string.scan_code_hint : R.string.scan_goods_hint);
        inactivityTimer = new InactivityTimer(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // CameraManager is initialised on every resume, before openCamera calls
        // CameraManager.get().
        CameraManager.init(getApplication());
        SurfaceHolder holder = previewView.getHolder();
        if (hasSurface) {
            openCamera(holder);
        } else {
            // The first resume normally reaches this branch; the camera then opens from
            // surfaceCreated.
            holder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        if (captureHandler != null) {
            // Quitting and dropping the handler on pause makes openCamera build a new one on the
            // next resume.
            captureHandler.quit();
            captureHandler = null;
        }
        CameraManager.get().closeDriver();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The inactivity timer is created in initData and shut down only here, so it lasts as long
        // as the activity.
        inactivityTimer.shutdown();
        super.onDestroy();
    }

    private void openCamera(SurfaceHolder holder) {
        try {
            CameraManager.get().openDriver(holder);
        } catch (IOException | RuntimeException e) {
            ToastUtils.show(mContext, R.string.scan_camera_fail);
            return;
        }
        // An existing handler is reused if the camera is reopened while one is still held.
        if (captureHandler == null) {
            captureHandler = new CaptureActivityHandler(this, null, null);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The flag stops the camera from being opened twice if the callback repeats while the
        // surface is still alive.
        if (!hasSurface) {
            hasSurface = true;
            openCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the flag makes the next onResume wait for a new surface instead of opening the
        // camera on a destroyed one.
        hasSurface = false;
    }

    @Override
    public Handler getHandler() {
        return captureHandler;
    }

    @Override
    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    @Override
    public void drawViewfinder() {
        viewfinderView.drawViewfinder();
    }

    @Override
    public void handleDecode(Result result, Bitmap barcode) {
        // Each decode is reported to the inactivity timer, whether or not the scan turns out to be
        // useful.
        inactivityTimer.onActivity();
        String code = result.getText();
        if (TextUtils.isEmpty(code)) {
            ToastUtils.show(mContext, R.string.scan_fail);
            restartScan();
        } else if (type == TYPE_CODE) {
            setResult(RESULT_OK, new Intent().putExtra("data", code));
            finish();
        } else {
            // 条码即商品规格的条形码，按它查本店商品
            Map<String, String> params = new HashMap<>();
            params.put("token", mApp.getToken());
            params.put("storeId", String.valueOf(AppUtils.getStoreId(mContext)));
            params.put("shapeCode", code);
            sendHttpRequest(params, GoodsHttpAction.GET_STOCK_BY_SHAPE_CODE);
        }
    }

    private void restartScan() {
        // Without a handler (camera not open) there is nothing to restart, so the call does
        // nothing.
        if (captureHandler != null) {
            captureHandler.sendEmptyMessage(R.id.restart_preview);
        }
    }

    @Override
    @Subscribe
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage event) {
        // Only runs when the base class did not handle the event and it is the barcode lookup
        // started in handleDecode.
        if (!super.onReceiveHttpResponseEvent(event) && GoodsHttpAction.GET_STOCK_BY_SHAPE_CODE.equals(event.actionEnum)) {
            // A failed request or a response without "stockVo" both leave pack null, so the user
            // sees the same error path and scanning restarts.
            JSONObject root = event.eventType == EventStatusEnum.SUCCESS.ordinal() ? JSONObject.parseObject((String) event.obj) : null;
            ProductSkuListPack pack = root == null ? null : root.getObject("stockVo", ProductSkuListPack.class);
            if (pack == null) {
                AppUtils.handleHttpError(mContext, event, R.string.scan_goods_not_found);
                restartScan();
            } else {
                setResult(RESULT_OK, new Intent().putExtra("data", pack));
                finish();
            }
        }
        return true;
    }
}
