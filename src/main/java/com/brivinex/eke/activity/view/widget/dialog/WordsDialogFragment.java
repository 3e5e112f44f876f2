/*
 * Confirm dialog whose message and optional button labels come from fragment arguments.
 * onCreateDialog fills the describe text and replaces a button's label only when its key is
 * present, otherwise keeping the layout's own label. Both buttons route to onClick, which forwards
 * to the listener and leaves closing to it, or dismisses when no listener is set.
 */
package com.brivinex.eke.activity.view.widget.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.brivinex.eke.activity.R;

/**
 * 文字确认框。参数：describe 提示文字，confirmbutton / conclebutton 两个按钮的文字(可省略)。
 * 按钮只回调，由调用方 dismiss
 */
public class WordsDialogFragment extends DialogFragment implements View.OnClickListener {
    private OnWordsDialogClickListener listener;

    public static WordsDialogFragment newInstance(Bundle bundle) {
        WordsDialogFragment fragment = new WordsDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setListener(OnWordsDialogClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.pop_window_dialog);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_words, null);
        // Missing arguments count as an empty bundle, leaving both default button labels.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        ((TextView) view.findViewById(R.id.words_describe_text)).setText(args.getString("describe"));
        TextView confirmButton = (TextView) view.findViewById(R.id.words_confirm_button);
        TextView cancelButton = (TextView) view.findViewById(R.id.words_cancel_button);
        if (args.getString("confirmbutton") != null) {
            confirmButton.setText(args.getString("confirmbutton"));
        }
        // The cancel label is read from the key conclebutton exactly as spelled here, so callers
        // must use the same key.
        if (args.getString("conclebutton") != null) {
            cancelButton.setText(args.getString("conclebutton"));
        }
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onClick(View v) {
        // Without a listener either button just dismisses. With one, the clicked view is passed
        // along and the dialog stays open until the listener dismisses it.
        if (listener == null) {
            dismiss();
        } else if (v.getId() == R.id.words_confirm_button) {
            listener.onConfirm(v);
        } else {
            listener.onCancel(v);
        }
    }

    public interface OnWordsDialogClickListener {
        void onConfirm(View view);

        void onCancel(View view);
    }
}
