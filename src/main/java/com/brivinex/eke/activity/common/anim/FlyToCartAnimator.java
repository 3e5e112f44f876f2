/*
 * Plays an add-to-cart effect. A temporary ImageView showing the source image is laid over the
 * window's decor view at the source's position. It then slides to the cart icon's center while
 * shrinking to a tenth of its size, and is removed when done. The listener and endObj are read
 * when the animation starts and ends, so they should be set before start.
 */
package com.brivinex.eke.activity.common.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * 加入购物车的动画：商品图的一份拷贝从商品图飞到购物车图标并缩小
 */
public class FlyToCartAnimator {
    private final Activity activity;
    private final ImageView fromView;
    private final ImageView toView;
    private AnimationListener listener;
    private Object endObj;

    public interface AnimationListener {
        void onAnimationStart(Object endObj);

        void onAnimationEnd(Object endObj);
    }

    public FlyToCartAnimator(Activity activity, ImageView fromView, ImageView toView) {
        this.activity = activity;
        this.fromView = fromView;
        this.toView = toView;
    }

    /** endObj 原样交回给 listener */
    public void setAnimationListener(AnimationListener listener, Object endObj) {
        this.listener = listener;
        this.endObj = endObj;
    }

    /**
     * Both views must already be laid out, because their window positions and sizes are read here;
     * before layout the sizes are 0 and the copy has no size.
     */
    public void start(long duration) {
        final ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
        int[] rootAt = new int[2];
        int[] from = new int[2];
        int[] to = new int[2];
        root.getLocationInWindow(rootAt);
        fromView.getLocationInWindow(from);
        toView.getLocationInWindow(to);

        final ImageView flying = new ImageView(activity);
        flying.setImageDrawable(fromView.getDrawable());
        flying.setScaleType(fromView.getScaleType());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(fromView.getWidth(), fromView.getHeight());
        // Margins are relative to the decor view, so the copy lands exactly over fromView; the
        // decor view is a FrameLayout, which is why FrameLayout params apply.
        params.leftMargin = from[0] - rootAt[0];
        params.topMargin = from[1] - rootAt[1];
        root.addView(flying, params);

        // 飞到购物车图标的中心，同时缩小
        float dx = to[0] + toView.getWidth() / 2f - (from[0] + fromView.getWidth() / 2f);
        float dy = to[1] + toView.getHeight() / 2f - (from[1] + fromView.getHeight() / 2f);
        flying.animate().translationX(dx).translationY(dy).scaleX(0.1f).scaleY(0.1f)
                .setInterpolator(new AccelerateInterpolator()).setDuration(duration)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        if (listener != null) {
                            listener.onAnimationStart(endObj);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Removing the copy here keeps each start call from leaving an extra view
                        // in the window.
                        root.removeView(flying);
                        if (listener != null) {
                            listener.onAnimationEnd(endObj);
                        }
                    }
                });
    }
}
