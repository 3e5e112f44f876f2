/*
 * Modal dialog shown after a group send fails, offering retry or give up. The host sets a
 * RetryDialogListener, and each of the two buttons dismisses the dialog and then reports which one
 * was pressed. With no listener set, a button just closes the dialog.
 */
package com.brivinex.eke.activity.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.brivinex.eke.activity.R;

/**
 * 群发失败后的提示：重试或放弃
 */
public class RetryDialog extends Dialog implements View.OnClickListener {
    private RetryDialogListener listener;

    public RetryDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_retry);
        // The back key and outside touches cannot close it, so the user must pick one of the two
        // buttons.
        setCancelable(false);
        findViewById(R.id.retry_button).setOnClickListener(this);
        findViewById(R.id.retry_cancel_button).setOnClickListener(this);
    }

    public void setListener(RetryDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Dismiss comes first, so the dialog closes even with no listener; any view other than
        // retry_button counts as cancel.
        dismiss();
        if (listener == null) {
            return;
        }
        if (v.getId() == R.id.retry_button) {
            listener.onRetry();
        } else {
            listener.onCancel();
        }
    }

    public interface RetryDialogListener {
        void onRetry();

        void onCancel();
    }
}
