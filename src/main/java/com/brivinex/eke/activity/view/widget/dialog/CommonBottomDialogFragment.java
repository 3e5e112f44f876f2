/*
 * Bottom sheet of text buttons built from the fragment arguments. onCreateDialog reads
 * dialogbtn_1, dialogbtn_2 and so on and adds one button per key. Each button dismisses the sheet
 * and then reports its number and text to the listener, while the separate cancel button only
 * dismisses. The window is pinned to the screen bottom at full width.
 */
package com.brivinex.eke.activity.view.widget.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivinex.eke.activity.R;

/**
 * 底部弹出的按钮列表。参数 dialogbtn_1、dialogbtn_2 … 是按钮文字，点击后回调按钮序号(从 1 开始)和文字
 */
public class CommonBottomDialogFragment extends DialogFragment {
    private OnBottomButtonClickListener listener;

    public static CommonBottomDialogFragment newInstance(Bundle bundle) {
        CommonBottomDialogFragment fragment = new CommonBottomDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The listener is a plain field, not an argument, so a fragment recreated by the system has
     * none until it is set again.
     */
    public void setListener(OnBottomButtonClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.pop_window_dialog);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_common_bottom, null);
        LinearLayout container = (LinearLayout) view.findViewById(R.id.bottom_button_container);
        // Missing arguments count as an empty bundle, giving a sheet with only the cancel button.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        // Stops at the first missing index, so a gap ends the list: with keys 1, 2 and 4, only two
        // buttons appear.
        for (int i = 1; args.getString("dialogbtn_" + i) != null; i++) {
            final int position = i;
            final String title = args.getString("dialogbtn_" + i);
            TextView button = (TextView) LayoutInflater.from(getActivity())
                    .inflate(R.layout.dialog_common_bottom_item, container, false);
            button.setText(title);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismiss comes first, so the sheet closes even without a listener.
                    dismiss();
                    if (listener != null) {
                        listener.onButtonClick(position, title);
                    }
                }
            });
            container.addView(button);
        }
        view.findViewById(R.id.bottom_cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        // Guarded because getWindow may return null; gravity and size are only applied when a
        // window exists.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }

    public interface OnBottomButtonClickListener {
        void onButtonClick(int position, String title);
    }
}
