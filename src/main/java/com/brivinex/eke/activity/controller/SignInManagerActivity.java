/*
 * Checks whether the user has signed in today, shows the result and lets them sign in. Both the
 * check and the sign-in response carry a signTime, which showStatus turns into text and a button
 * state. The button stays disabled while a sign-in request is in flight.
 */
package com.brivinex.eke.activity.controller;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.AppUtils;
import com.brivinex.eke.activity.http.SignInHttpAction;
import com.qiakr.lib.manager.activity.BaseTitleHttpEventDispatchActivity;
import com.qiakr.lib.manager.common.utils.DateUtils;
import com.qiakr.lib.manager.common.utils.ToastUtils;
import com.qiakr.lib.manager.mq.EventStatusEnum;
import com.qiakr.lib.manager.mq.HttpResponseEventMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * 签到：今天是否已签到，未签到时可签到
 */
public class SignInManagerActivity extends BaseTitleHttpEventDispatchActivity<GuideAppLike> {
    private TextView statusTextView;
    private Button signInButton;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sign_in_manager;
    }

    @Override
    protected void initViews() {
        statusTextView = (TextView) findViewById(R.id.sign_status_text_view);
        signInButton = (Button) findViewById(R.id.sign_in_button);
        signInButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        mTitleTextView.setText(R.string.sign_in_manager);
        sendHttpRequest(tokenParams(), SignInHttpAction.CHECK_TODAY_SALES_SIGN);
    }

    /**
     * Both requests send only the token.
     */
    private Map<String, String> tokenParams() {
        Map<String, String> params = new HashMap<>();
        params.put("token", mApp.getToken());
        return params;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.sign_in_button) {
            // The button is disabled first, so repeated taps cannot send more sign-ins until a
            // response arrives.
            signInButton.setEnabled(false);
            sendHttpRequest(tokenParams(), SignInHttpAction.SIGN_IN);
        } else {
            super.onClick(v);
        }
    }

    @Override
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage event) {
        if (!SignInHttpAction.CHECK_TODAY_SALES_SIGN.equals(event.actionEnum) && !SignInHttpAction.SIGN_IN.equals(event.actionEnum)) {
            return false;
        }
        if (event.eventType == EventStatusEnum.SUCCESS.ordinal()) {
            JSONObject result = JSON.parseObject((String) event.obj);
            // Only a successful sign-in shows the toast; the check response updates the status
            // without one.
            if (SignInHttpAction.SIGN_IN.equals(event.actionEnum)) {
                ToastUtils.show(mContext, R.string.sign_in_success);
            }
            // getLong yields null when signTime is absent, and showStatus treats null as not
            // signed in.
            showStatus(result.getLong("signTime"));
        } else {
            AppUtils.handleHttpError(mContext, event);
            // After a failed sign-in the button is enabled again for a retry, and after a failed
            // check it is disabled.
            signInButton.setEnabled(SignInHttpAction.SIGN_IN.equals(event.actionEnum));
        }
        return true;
    }

    /** signTime 为 null 表示今天还没签到 */
    private void showStatus(Long signTime) {
        statusTextView.setText(signTime == null ? getString(R.string.not_sign_in_today)
                : getString(R.string.signed_in_at, DateUtils.formatTime(signTime)));
        // Enabled only when no sign time was returned, so a user who has already signed in cannot
        // sign again from here.
        signInButton.setEnabled(signTime == null);
    }
}
