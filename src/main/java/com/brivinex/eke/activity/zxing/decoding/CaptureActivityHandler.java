/*
 * Runs the scan loop for the capture screen on two threads. This handler runs on the thread that
 * created it, and a HandlerThread named decode runs the ZXing reader. CameraManager delivers a
 * frame to the decode thread, and after decoding a decode_succeeded or decode_failed message comes
 * back here. A failure asks for the next frame, while a success stops the loop and passes the
 * result to the activity until restart_preview starts it again. Auto focus repeats through
 * auto_focus messages while scanning, and quit stops the preview and the decode thread.
 */
package com.brivinex.eke.activity.zxing.decoding;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.controller.ZxingCaptureBaseActivity;
import com.brivinex.eke.activity.zxing.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

/**
 * 扫码页面的消息处理：在解码线程里识别预览帧，识别出来交给页面的 handleDecode，否则取下一帧
 */
public final class CaptureActivityHandler extends Handler {
    /** 没指定格式时识别二维码和常见的一维码（商品条码、快递单号） */
    private static final BarcodeFormat[] DEFAULT_FORMATS = {BarcodeFormat.QR_CODE, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8,
            BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.CODE_128, BarcodeFormat.CODE_39, BarcodeFormat.CODE_93,
            BarcodeFormat.CODABAR, BarcodeFormat.ITF};

    private final ZxingCaptureBaseActivity<?> activity;
    private final HandlerThread decodeThread;
    private final Handler decodeHandler;
    /**
     * Used only from the decode thread.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    // 正在取帧识别；识别成功后停下，等 restart_preview
    private boolean scanning;

    /**
     * CameraManager.init must have run and the camera must be open, since the constructor starts
     * the preview and the first frame request.
     */
    public CaptureActivityHandler(ZxingCaptureBaseActivity<?> activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        this.activity = activity;
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // A null or empty format list falls back to DEFAULT_FORMATS.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats == null || decodeFormats.isEmpty()
                ? Arrays.asList(DEFAULT_FORMATS) : decodeFormats);
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        reader.setHints(hints);
        decodeThread = new HandlerThread("decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message message) {
                if (message.what == R.id.decode) {
                    decode((byte[]) message.obj, message.arg1, message.arg2);
                }
            }
        };
        // The preview must be running before restartPreviewAndDecode, because frame and focus
        // requests do nothing when the camera is not previewing.
        CameraManager.get().startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == R.id.auto_focus) {
            // Focus only repeats while scanning, so a success or quit ends the loop.
            if (scanning) {
                CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
            }
        } else if (message.what == R.id.restart_preview) {
            restartPreviewAndDecode();
        } else if (message.what == R.id.decode_succeeded) {
            // On success no further frame is requested until restart_preview arrives.
            scanning = false;
            Bitmap barcode = message.getData().getParcelable("barcode_bitmap");
            activity.handleDecode((Result) message.obj, barcode);
        } else if (message.what == R.id.decode_failed && scanning) {
            CameraManager.get().requestPreviewFrame(decodeHandler, R.id.decode);
        }
    }

    /**
     * 停止预览和解码线程，之后不再回调页面
     */
    public void quit() {
        // Clearing scanning first keeps late focus or failure messages from starting new requests.
        scanning = false;
        CameraManager.get().stopPreview();
        // Pending decode messages are dropped, and the thread gets up to 500 ms to finish the
        // frame in progress.
        decodeHandler.removeCallbacksAndMessages(null);
        decodeThread.quit();
        try {
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            // Restores the interrupt flag instead of dropping it.
            Thread.currentThread().interrupt();
        }
        // Removes results the decode thread posted while stopping, so the activity gets no
        // callback after quit.
        removeCallbacksAndMessages(null);
    }

    private void restartPreviewAndDecode() {
        // Does nothing if a scan is already running, so a repeated restart_preview does not start
        // a second chain of requests.
        if (!scanning) {
            scanning = true;
            CameraManager.get().requestPreviewFrame(decodeHandler, R.id.decode);
            CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
            activity.drawViewfinder();
        }
    }

    /** 在解码线程里运行，结果发回页面的 handler */
    private void decode(byte[] data, int width, int height) {
        // Width and height come from message arg1 and arg2; CameraManager rotates the source in
        // portrait.
        PlanarYUVLuminanceSource source = CameraManager.get().buildLuminanceSource(data, width, height);
        Result result = null;
        try {
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            // 这一帧里没有条码
        } finally {
            // The reader is reset after every frame, decoded or not, so no state carries over into
            // the next frame.
            reader.reset();
        }
        Handler target = activity.getHandler();
        // If the activity has no handler, the result is dropped and no further frame is requested.
        if (target == null) {
            return;
        }
        if (result == null) {
            Message.obtain(target, R.id.decode_failed).sendToTarget();
        } else {
            Message message = Message.obtain(target, R.id.decode_succeeded, result);
            Bundle bundle = new Bundle();
            // The thumbnail of the decoded source travels as barcode_bitmap, the key handleMessage
            // reads back.
            bundle.putParcelable("barcode_bitmap", Bitmap.createBitmap(source.renderThumbnail(),
                    source.getThumbnailWidth(), source.getThumbnailHeight(), Bitmap.Config.ARGB_8888));
            message.setData(bundle);
            message.sendToTarget();
        }
    }
}
