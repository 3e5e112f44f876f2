/*
 * A dialog without a title that shows a view supplied by the caller. In onCreate it sets the
 * window width to the requested dp converted by display density, capped at 90% of the screen
 * width.
 */
package com.brivinex.eke.activity.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 显示二维码卡片的对话框：内容由调用方给出，宽度单位 dp(不超过屏幕宽的 90%)，点击卡片交给 clickListener
 */
public class QrCodeDialog extends Dialog {
    private final int widthDp;
    private final View contentView;

    public QrCodeDialog(Context context, int widthDp, View contentView, View.OnClickListener clickListener,
                        boolean cancelable) {
        super(context);
        this.widthDp = widthDp;
        this.contentView = contentView;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The caller's listener handles card clicks, and the dialog doesn't dismiss itself on
        // them.
        contentView.setOnClickListener(clickListener);
        setCancelable(cancelable);
        // Outside touches cancel the dialog only when the back key may cancel it too.
        setCanceledOnTouchOutside(cancelable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
        Window window = getWindow();
        if (window != null) {
            int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
            float density = getContext().getResources().getDisplayMetrics().density;
            WindowManager.LayoutParams lp = window.getAttributes();
            // Example: 320 dp at density 3 is 960 px. On a 1080 px screen the cap is 972, so 960
            // is used.
            lp.width = Math.min((int) (widthDp * density), screenWidth * 9 / 10);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }
}
