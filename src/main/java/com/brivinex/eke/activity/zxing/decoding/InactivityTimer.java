/*
 * Finishes the given activity once five minutes pass on the main looper without a call to
 * onActivity. The constructor starts this countdown, each onActivity restarts it, and shutdown
 * cancels it so the activity is not finished later.
 */
package com.brivinex.eke.activity.zxing.decoding;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * 扫码页面长时间没有扫到东西时关闭页面，省电
 */
public final class InactivityTimer {
    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finishTask;

    public InactivityTimer(final Activity activity) {
        finishTask = new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        };
        onActivity();
    }

    /** 有动静时重新计时 */
    public void onActivity() {
        // Removing first keeps at most one finish pending, so repeated calls push the deadline out
        // instead of stacking several finishes.
        handler.removeCallbacks(finishTask);
        handler.postDelayed(finishTask, INACTIVITY_DELAY_MS);
    }

    public void shutdown() {
        handler.removeCallbacks(finishTask);
    }
}
