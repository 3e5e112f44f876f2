/*
 * Resets a forgotten password in two steps: request an SMS code for a phone number, then submit
 * that code with a new password. Both buttons route through onClick, which starts one params map
 * with the trimmed mobile and adds fields per button. onHttpResponse handles the two replies
 * separately. Only the password change shows a progress dialog, and its reply always dismisses the
 * dialog before checking the outcome; success closes the screen.
 */
package com.brivinex.eke.activity.view.fragment.UserAccount;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.AppUtils;
import com.brivinex.eke.activity.http.UserHttpAction;
import com.qiakr.lib.manager.common.utils.ToastUtils;
import com.qiakr.lib.manager.mq.EventStatusEnum;
import com.qiakr.lib.manager.mq.HttpResponseEventMessage;
import com.qiakr.lib.manager.view.fragment.BaseTitleHttpEventDispatchMultiFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * 找回密码：手机号获取验证码，凭验证码设置新密码
 */
public class RecoveryAccountFragment extends BaseTitleHttpEventDispatchMultiFragment<GuideAppLike> {
    private EditText phoneEditText;
    private EditText verifyCodeEditText;
    private EditText newPasswordEditText;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recovery_account;
    }

    @Override
    protected void initViews() {
        phoneEditText = findView(R.id.phone_edit_text);
        verifyCodeEditText = findView(R.id.verify_code_edit_text);
        newPasswordEditText = findView(R.id.new_password_edit_text);
    }

    @Override
    protected void setupViews() {
        titleTextView.setText(R.string.recovery_account);
        findView(R.id.get_verify_code_button).setOnClickListener(this);
        findView(R.id.confirm_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Read before the switch because both buttons send "mobile"; other views ignore it.
        String phone = phoneEditText.getText().toString().trim();
        Map<String, String> params = new HashMap<>();
        params.put("mobile", phone);
        switch (v.getId()) {
            case R.id.get_verify_code_button:
                // The code request checks only that the phone is non-empty; no format check is
                // made here.
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.show(context, R.string.username_hint);
                    return;
                }
                sendHttpRequest(params, UserHttpAction.GET_MODIFY_PASSWORD_SMS_VERIFY_CODE);
                break;
            case R.id.confirm_button:
                String verifyCode = verifyCodeEditText.getText().toString().trim();
                String password = newPasswordEditText.getText().toString().trim();
                // Checks run in order. Any empty field shows one combined hint, and only then is
                // length tested, so "  12345 " (five characters after trimming) gets the
                // six-character hint.
                if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(verifyCode) || TextUtils.isEmpty(password)) {
                    ToastUtils.show(context, R.string.recovery_input_empty_hint);
                } else if (password.length() < 6) {
                    ToastUtils.show(context, R.string.tip_password_six);
                } else {
                    // The dialog is shown only after validation passes, so each showProgressDialog
                    // here is matched by the dismiss in the MODIFY_PASSWORD reply.
                    showProgressDialog();
                    params.put("verifyCode", verifyCode);
                    params.put("password", password);
                    sendHttpRequest(params, UserHttpAction.MODIFY_PASSWORD);
                }
                break;
            default:
                // Clicks from any other view go to the base class handler.
                super.onClick(v);
        }
    }

    @Override
    public void onHttpResponse(HttpResponseEventMessage event) {
        if (UserHttpAction.GET_MODIFY_PASSWORD_SMS_VERIFY_CODE.equals(event.actionEnum)) {
            if (event.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                ToastUtils.show(context, R.string.verify_code_sent);
            } else {
                AppUtils.handleHttpError(context, event);
            }
        } else if (UserHttpAction.MODIFY_PASSWORD.equals(event.actionEnum)) {
            // Dismissed before the success check so that a failed change does not leave the dialog
            // on screen.
            dismissProgressDialog();
            if (event.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                ToastUtils.show(context, R.string.modify_password_success);
                finish();
            } else {
                AppUtils.handleHttpError(context, event);
            }
        }
    }
}
