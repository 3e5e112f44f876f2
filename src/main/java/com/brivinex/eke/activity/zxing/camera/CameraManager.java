/*
 * Process-wide camera holder for barcode scanning. init must run once before get returns anything.
 * openDriver then opens the default camera on a surface and records the preview size and
 * orientation, and startPreview and stopPreview toggle the preview. The request methods hand a
 * single frame or a focus result to a Handler as messages, and buildLuminanceSource turns a
 * received frame into a ZXing source, rotated in portrait to match the screen.
 */
package com.brivinex.eke.activity.zxing.camera;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;

/**
 * 扫码用的相机：打开、预览，按需取一帧画面交给解码线程
 */
public final class CameraManager {
    private static final long AUTO_FOCUS_INTERVAL_MS = 1500L;
    /**
     * Created by init and null before it, so get returns null until init has run.
     */
    private static CameraManager cameraManager;

    private final Context context;
    private Camera camera;
    private boolean previewing;
    private boolean portrait;
    private int previewWidth;
    private int previewHeight;

    private CameraManager(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        if (cameraManager == null) {
            // The application context is kept rather than the caller's, since the instance lives
            // for the whole process.
            cameraManager = new CameraManager(context.getApplicationContext());
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    /**
     * 打开相机并把预览画到 holder 上，打不开时抛 IOException
     */
    public void openDriver(SurfaceHolder holder) throws IOException {
        // A second call while the camera is open does nothing, and the new holder is ignored.
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("没有可用的相机");
            }
            camera.setPreviewDisplay(holder);
            Camera.Size size = camera.getParameters().getPreviewSize();
            previewWidth = size.width;
            previewHeight = size.height;
            // 竖屏时相机画面转 90 度显示，解码时也转过来
            portrait = context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
            camera.setDisplayOrientation(portrait ? 90 : 0);
        }
    }

    public void closeDriver() {
        if (camera != null) {
            // Preview is stopped before the camera is released.
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            // Clears any pending one-shot frame request, so no frame arrives after stopping.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /**
     * 下一帧画面以 message（arg1 宽、arg2 高、obj 数据）发给 handler
     */
    public void requestPreviewFrame(final Handler handler, final int message) {
        // Does nothing unless a camera is open and previewing. The callback fires for one frame
        // only, so each decode round must ask again.
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    // Width and height are the preview size recorded at open, not read from the
                    // frame.
                    handler.obtainMessage(message, previewWidth, previewHeight, data).sendToTarget();
                }
            });
        }
    }

    /**
     * 对焦一次，对焦结束后隔一会儿发 message 给 handler 再对焦
     */
    public void requestAutoFocus(final Handler handler, final int message) {
        // The reply is delayed by AUTO_FOCUS_INTERVAL_MS whether focus succeeded or not, so the
        // receiver can start the next focus.
        if (camera != null && previewing) {
            try {
                camera.autoFocus(new Camera.AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean success, Camera camera) {
                        handler.sendEmptyMessageDelayed(message, AUTO_FOCUS_INTERVAL_MS);
                    }
                });
            } catch (RuntimeException e) {
                // 定焦的相机不支持对焦
            }
        }
    }

    /**
     * 一帧 YUV 画面的亮度部分，竖屏时先顺时针转 90 度，与屏幕上看到的方向一致
     */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        if (!portrait) {
            // Landscape frames are used as they are, with the crop covering the whole frame.
            return new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        }
        // Only the luminance plane of width*height bytes is copied; the bytes after it are not
        // used.
        byte[] rotated = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Pixel (x, y) moves to row x, column height-1-y of an image height pixels wide.
                // With width 4 and height 3, source (0,0) lands at index 2 and (3,2) at index 9.
                rotated[x * height + height - y - 1] = data[x + y * width];
            }
        }
        // Width and height swap after rotation, and the crop still covers the whole frame.
        return new PlanarYUVLuminanceSource(rotated, height, width, 0, 0, height, width, false);
    }
}
