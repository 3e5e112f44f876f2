/*
 * Hint dialog shown before sharing, whose text and button label depend on the type given to the
 * constructor. Any type other than TYPE_CUSTOMER uses the WeChat wording. With a listener set, the
 * share and cancel buttons only call back and leave the dialog open; without one, either button
 * just dismisses it.
 */
package com.brivinex.eke.activity.view.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brivinex.eke.activity.R;

/**
 * 分享前的提示。type 0：图片分享到微信，文案已复制；type 1：海报发送给客户
 */
public class ShareHintDialog extends Dialog implements View.OnClickListener {
    public static final int TYPE_WECHAT = 0;
    public static final int TYPE_CUSTOMER = 1;

    private final int type;
    private OnShareClickListener listener;

    public ShareHintDialog(Context context, int themeResId, int type) {
        super(context, themeResId);
        this.type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share_hint);
        TextView hintText = (TextView) findViewById(R.id.share_hint_text);
        TextView shareButton = (TextView) findViewById(R.id.share_hint_share_button);
        // The type is fixed at construction and applied once, when the dialog is created.
        if (type == TYPE_CUSTOMER) {
            hintText.setText(R.string.share_hint_customer);
            shareButton.setText(R.string.share_hint_send);
        } else {
            hintText.setText(R.string.share_hint_wechat);
            shareButton.setText(R.string.share_hint_go);
        }
        shareButton.setOnClickListener(this);
        findViewById(R.id.share_hint_cancel_button).setOnClickListener(this);
    }

    public void setListener(OnShareClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // When a listener exists the dialog does not close itself, so the listener must call
        // dismiss.
        if (listener == null) {
            dismiss();
        } else if (v.getId() == R.id.share_hint_share_button) {
            listener.onShare();
        } else {
            listener.onCancel();
        }
    }

    public interface OnShareClickListener {
        void onShare();

        void onCancel();
    }
}
