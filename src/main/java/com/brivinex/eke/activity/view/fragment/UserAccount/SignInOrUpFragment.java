/*
 * Runs the sign-in screen. A digits-only username and a password are checked locally and then
 * posted as a SALES_LOGIN event, and onHttpResponse saves the login from the response and opens
 * the sales main tab activity. Sign-in and sign-up taps first pass the agreement box (sign-in
 * only), a possible settings dialog and a storage and camera permission check; a permission grant
 * for code 102 continues in onRequestPermissionsResult. Sign-up opens a web page for result code
 * 1045, and onActivityResult either logs in automatically through requestLogin or opens the
 * sign-in activity. requestLogin keeps the plain sign-up password in signUpPassword so that a
 * later SALES_LOGIN response can save it.
 */
package com.brivinex.eke.activity.view.fragment.UserAccount;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.NumberKeyListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.PermissionUtils;
import com.brivinex.eke.activity.common.utils.AppUtils;
import com.brivinex.eke.activity.controller.SaleMainTabActivity;
import com.brivinex.eke.activity.controller.SignInActivity;
import com.brivinex.eke.activity.controller.WebViewActivity;
import com.brivinex.eke.activity.controller.WebViewUIActivity;
import com.brivinex.eke.activity.controller.business.RecoveryAccountControlActivity;
import com.brivinex.eke.activity.http.UserHttpAction;
import com.brivinex.eke.activity.view.fragment.NormalWebViewFragment;
import com.brivinex.eke.activity.view.widget.ATagTextView;
import com.qiakr.lib.manager.common.utils.EncryptUtils;
import com.qiakr.lib.manager.common.utils.DeviceUtils;
import com.qiakr.lib.manager.common.utils.SpUtils;
import com.qiakr.lib.manager.common.utils.ToastUtils;
import com.qiakr.lib.manager.model.vo.OneMultiEvent;
import com.qiakr.lib.manager.mq.EventStatusEnum;
import com.qiakr.lib.manager.mq.HttpResponseEventMessage;
import com.qiakr.lib.manager.view.fragment.BaseMultiFragment;
import com.qiakr.lib.manager.view.widget.ClearableEditText;

import java.util.HashMap;
import java.util.Map;

/**
 * 登陆或注册Fragment
 */
public class SignInOrUpFragment extends BaseMultiFragment<GuideAppLike> implements View.OnClickListener, TextView.OnEditorActionListener {
    private Button signInButton;
    private TextView signUpTextView;
    private ClearableEditText usernameEditText;
    private ClearableEditText passwordEditText;
    private TextView forgetPasswordTextView;
    /**
     * 连续按下后退退出应用的间隔毫秒值
     */
    private long backPressIntervalMs = 2000;
    /**
     * 上次按下后退的时间
     */
    private long lastBackPressTime = 0;

    private TextView logoTextView;
    private ImageView logoImageView;
    /**
     * Holds the last trimmed username that attemptLogin read from the field.
     */
    private String username;
    /** 注册页给的明文密码：刷新 token 时按明文发送 (enc=false) */
    private String signUpPassword;
    private ATagTextView secretTextView;
    private CheckBox agreeCheckBox;
    /**
     * secretTextView renders this text with a link, and the link's href is the url that
     * onUrlSpanClick receives.
     */
    private static final String agreementText = "已同意《<a href=\"file:///android_asset/html/agreement.html\">隐私政策和用户协议</a>》";

    @Override
    protected void initData() {
        // Pan instead of resize, so when the keyboard opens the window shifts to keep the focused
        // field visible and the layout is not squeezed.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sign_in_or_up;
    }

    @Override
    protected void initViews() {
        signInButton = (Button) findView(R.id.sign_in_button);
        signUpTextView = (TextView) findView(R.id.sign_up_text_view);
        usernameEditText = (ClearableEditText) findView(R.id.username_edit_text);
        passwordEditText = (ClearableEditText) findView(R.id.password_edit_text);
        forgetPasswordTextView = (TextView) findView(R.id.forget_password_text_view);
        logoTextView = (TextView) findView(R.id.logo_text_view);
        logoImageView = (ImageView) findView(R.id.logo_image_view);
        secretTextView = (ATagTextView) findView(R.id.secret);
        agreeCheckBox = (CheckBox) findView(R.id.cb_selected);

        secretTextView.setTextViewContext(agreementText);
        // Tapping the agreement link opens its url in WebViewActivity under the "data" extra.
        secretTextView.setURLSpanClickListener(new ATagTextView.UrlSpanClickListener() {
            @Override
            public void onUrlSpanClick(String url) {
                Intent i = new Intent(getActivity(), WebViewActivity.class);
                i.putExtra("data", url);
                startActivity(i);
            }
        });
    }

    @Override
    protected void setupViews() {
        // The username field takes only the digits 0-9 from key input and asks for a numeric
        // keyboard.
        usernameEditText.setKeyListener(new NumberKeyListener() {
            @Override
            protected char[] getAcceptedChars() {
                return new char[]{'1', '2', '3', '4', '5', '6', '7', '8', '9', '0'};
            }

            @Override
            public int getInputType() {
                return InputType.TYPE_CLASS_NUMBER;
            }
        });
        // Both fields send the keyboard's Done action to onEditorAction, which takes the same path
        // as tapping sign in.
        usernameEditText.setOnEditorActionListener(this);
        passwordEditText.setOnEditorActionListener(this);
        forgetPasswordTextView.setOnClickListener(this);
        signInButton.setOnClickListener(this);
        signUpTextView.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.forget_password_text_view:
                // onActivityResult matches result codes 1026 and 1027 before it looks at the
                // request code, so those codes take effect even when this screen returns them.
                startActivityForResult(new Intent(getActivity(), RecoveryAccountControlActivity.class), 0);
                break;
            //登录
            case R.id.sign_in_button:
                // Nothing else happens on sign-in, not even the permission check, until the
                // agreement box is ticked.
                if (!agreeCheckBox.isChecked()) {
                    Toast.makeText(getContext(),"请勾选用户协议",1).show();
                    return;
                }
                // A tap that shows the settings dialog stops there. Otherwise login runs only when
                // checkPermissions returns true, and onRequestPermissionsResult has no case for
                // 101, so a grant made then does not start login by itself.
                if (!showOpenSettingDialog()) {
                    if (PermissionUtils.checkPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 101)) {
                        attemptLogin();
                    }
                }
                break;
            //点击注册
            case R.id.sign_up_text_view:
                if (!showOpenSettingDialog()) {
                    // Code 102 is handled in onRequestPermissionsResult, which opens the same
                    // registration page once the grant succeeds.
                    if (PermissionUtils.checkPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 102)) {
                        //跳转注册页面
                        Intent registerIntent = new Intent(context, WebViewUIActivity.class);
                        registerIntent.putExtra("name", NormalWebViewFragment.class.getSimpleName());
                        registerIntent.putExtra("data", "https://shop.example/mall5/supplier.html");
                        // When request 1045 comes back with RESULT_OK, onActivityResult opens
                        // SignInActivity.
                        startActivityForResult(registerIntent, 1045);
                    }
                }

                break;
        }
    }

    @Override
    public void onHttpResponse(HttpResponseEventMessage event) {
        // The role-login branch only updates the stored supplier settings and reports failures; it
        // opens no screen.
        if (UserHttpAction.ROLE_LOGIN.equals(event.actionEnum)) {//角色登录
            dismissProgressDialog();
            JSONObject object = JSONObject.parseObject((String) event.obj);
            //包含供应商商场设置
            if (object != null && object.containsKey("supplierMallConfig")) {//显示供应商商场
                SpUtils.putString(context, "supplier_mall_config ", object.getString("supplierMallConfig"));
            } else {
                SpUtils.putString(context, "supplier_mall_config ", null);
            }

            //包含供应商线下小程序设置
            if (object != null && object.containsKey("supplierMiniapp")) {
                SpUtils.putString(context, "supplier_miniapp_config ", "supplierMiniapp");
            } else {
                SpUtils.putString(context, "supplier_miniapp_config ", null);
            }

            if (event.eventType != EventStatusEnum.SUCCESS.ordinal()) {// 失败
                AppUtils.handleHttpError(context, event, R.string.tip_login_in_fail);
                return;
            }
            return;
        }
        if (UserHttpAction.SALES_LOGIN.equals(event.actionEnum)) {
            dismissProgressDialog();
            // On failure the progress dialog is already gone and AppUtils reports the error;
            // nothing is saved.
            if (event.eventType != EventStatusEnum.SUCCESS.ordinal()) {// 失败
                AppUtils.handleHttpError(context, event, R.string.tip_login_in_fail);
                return;
            }
            // Bundles built by attemptLogin carry login_type, so the typed password is saved. Any
            // other bundle falls back to signUpPassword, the plain password that requestLogin
            // kept.
            String password = event.getData().containsKey("login_type") ? event.getData().getString("password") : signUpPassword;
            AppUtils.saveLoginInfo(context, app, (String) event.obj, event.getData().getString("username"), password, 0);
            launchActivity(new Intent(context, SaleMainTabActivity.class));
            // The hosting activity is finished after the main tab opens, so pressing back there
            // does not return to sign-in.
            finishActivity();
        }

    }

    /**
     * 显示 open setting dialog
     *
     * @return 是否显示了对话框
     */
    private boolean showOpenSettingDialog() {
        // Returns true whenever AppUtils reports the dialog is due, and callers then skip the
        // permission step for that tap. The OK button only closes the dialog.
        if (AppUtils.shouldShowSettingDialog(context)) {
            final MaterialDialog dialog = new MaterialDialog.Builder(context)
                    .title(R.string.common_dialog_title)
                    .customView(R.layout.dialog_ask_open_setting, true)//自定义基础view

                    .cancelable(true)
                    .positiveColorRes(R.color.dominant_color)
                    .positiveText(R.string.ok)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            dialog.dismiss();
                        }
                    })
                    .build();
            CheckBox checkBox = (CheckBox) dialog.getCustomView().findViewById(R.id.no_prompt_later);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Each toggle writes the current state to not_prompt_tag at once, without
                    // waiting for OK.
                    if (isChecked)
                        SpUtils.putBoolean(context, "not_prompt_tag", true);
                    else
                        SpUtils.putBoolean(context, "not_prompt_tag", false);

                }
            });
            dialog.show();
            return true;
        }

        return false;
    }

    @Override
    public boolean onBackPressed() {
        /**
         * 双击返回退出应用
         */
        long currentTime = System.currentTimeMillis();
        // Example: a first press at t=10000 shows the tip and records 10000. A second press at
        // 11500 falls within 2000 ms and exits, while one at 12000 or later only shows the tip
        // again. lastBackPressTime starts at 0, so the very first press always shows the tip.
        if ((currentTime - lastBackPressTime) >= backPressIntervalMs) {
            lastBackPressTime = currentTime;
            Toast.makeText(context, R.string.app_exit_tip, Toast.LENGTH_SHORT).show();
        } else {
            app.forceExit();
            finishActivity();
        }

        // The press is consumed in both branches, so the host never applies its own back handling.
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);


        // When checkGrantResults does not report PERMISSION_GRANTED, a hint dialog lists the
        // denied permissions if the hint is non-empty, and no action resumes.
        if (PermissionUtils.checkGrantResults(grantResults) != PackageManager.PERMISSION_GRANTED) {
            String hintPermissions = PermissionUtils.getDeniedHint(context, permissions, grantResults);
            if (!TextUtils.isEmpty(hintPermissions)) {
                PermissionUtils.showDeniedDialog(context, hintPermissions);
            }
            return;
        }

        // Only request 102 resumes an action here; it repeats the registration launch from
        // onClick.
        switch (requestCode) {
            case 102:
                Intent registerIntent = new Intent(context, WebViewUIActivity.class);
                registerIntent.putExtra("name", NormalWebViewFragment.class.getSimpleName());
                registerIntent.putExtra("data", "https://shop.example/mall5/supplier.html");
                startActivityForResult(registerIntent, 1045);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bundle bundle;
        // resultCode is checked before requestCode. Code 1026 expects extras holding the sign-up
        // credentials, which requestLogin then uses.
        if (resultCode == 1026) {//注册后登陆
            bundle = data.getExtras();
            requestLogin(bundle);
        } else if (resultCode == 1027) {//跳转登陆页面
            ToastUtils.show(context, "注册成功，请登录");
            //跳转登录
            launchActivity(new Intent(getActivity(), SignInActivity.class));
        } else if (requestCode == 1045 && resultCode == Activity.RESULT_OK) {// 注册成功返回
            launchActivity(new Intent(getActivity(), SignInActivity.class));
        }
    }

    /**
     * 登陆校验
     */
    private void attemptLogin() {
        // Store values at the time of the login attempt.
        username = usernameEditText.getText().toString().trim();
        // Both values are trimmed, so surrounding spaces never count toward the six-character
        // minimum: " 12345 " is rejected as too short.
        String password = passwordEditText.getText().toString().trim();
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            ToastUtils.show(context, R.string.login_input_empty_hint);
        } else if (password.length() < 6) {
            ToastUtils.show(context, R.string.tip_password_six);
        } else {
            showProgressDialog(R.string.logging_in, false);
            //登录逻辑
            OneMultiEvent event = new OneMultiEvent();
            Map<String, String> map = new HashMap<>();
            map.put("username", username);
            map.put("password", password);
            map.put("", String.valueOf(false));
            map.put("clientType", String.valueOf(AppUtils.getClientType(context)));
            map.put("", DeviceUtils.getDeviceId(context));
            map.put("androidToken", JPushInterface.getRegistrationID(context));
            event.setHttpRequestParams(map);
            Bundle responseBundle = new Bundle();
            responseBundle.putInt("login_type", 1);
            responseBundle.putString("username", username);
            responseBundle.putString("password", password);

            event.setBundle(responseBundle);
            event.setActionEnum(UserHttpAction.SALES_LOGIN);
            postEvent(event);
        }
    }

    /**
     * 自动登录
     *
     * @param bundle
     */
    private void requestLogin(Bundle bundle) {

        showProgressDialog();
        OneMultiEvent event = new OneMultiEvent();
        // The plain value is kept before the bundle's password is replaced by its encrypted form.
        // Because of the "" concatenation, a missing password is encrypted as the string "null".
        signUpPassword = bundle.getString("password");
        String password = EncryptUtils.encrypt(bundle.getString("password") + "");
        bundle.remove("password");
        bundle.putString("password", password);
        bundle.putString("loginRole", "" + 1);
        event.setBundle(bundle);
        // This event is identified by the method name "login" instead of an action enum, and the
        // bundle from the result intent is reused with loginRole 1 added.
        event.setMethodName("login");
        postEvent(event);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only IME_ACTION_DONE is consumed; any other action returns false, so the editor's
        // default handling still runs.
        if (actionId == EditorInfo.IME_ACTION_DONE) {

            hideSoftInput();
            // Reusing onClick means the agreement, settings-dialog and permission checks all apply
            // before login.
            onClick(signInButton);
            return true;
        }
        return false;
    }


}
