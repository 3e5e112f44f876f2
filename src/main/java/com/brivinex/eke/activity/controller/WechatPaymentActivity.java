/*
 * Runs the checkout screen for one order. It shows the amount due and lets permitted staff change
 * that amount. Payment is collected either by showing a server-made QR code (when
 * defaultPaymentMethod is 0) or by scanning the customer's payment code with the camera (any other
 * value), and cash is a manual alternative. initData relies on the fields set by initIntent and
 * the views found by initViews, and from them picks one of the two layouts. Every server call goes
 * through sendHttpRequest, and every reply comes back through onReceiveHttpResponseEvent, which
 * dispatches on the action enum. The shared fields orderPaymentType and paymentType choose the
 * endpoint, the layout and where navigateAfterPayment leads once a payment is confirmed by a
 * reply, a local broadcast or cash.
 */
package com.brivinex.eke.activity.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.adapter.PaymentTypeAdapter;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.Enum.PaymentEnum;
import com.brivinex.eke.activity.common.utils.AppUtils;
import com.brivinex.eke.activity.common.utils.PermissionHelper;
import com.brivinex.eke.activity.common.utils.ViewUtils;
import com.brivinex.eke.activity.http.OrderHttpAction;
import com.brivinex.eke.activity.model.vo.CouponPaymentTypeInfo;
import com.brivinex.eke.activity.model.vo.SalesBean;
import com.brivinex.eke.activity.zxing.camera.CameraManager;
import com.brivinex.eke.activity.zxing.decoding.CaptureActivityHandler;
import com.brivinex.eke.activity.zxing.decoding.InactivityTimer;
import com.brivinex.eke.activity.zxing.view.ViewfinderView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.WriterException;
import com.qiakr.lib.manager.common.utils.SpUtils;
import com.qiakr.lib.manager.common.utils.ToastUtils;
import com.qiakr.lib.manager.mq.EventStatusEnum;
import com.qiakr.lib.manager.mq.HttpResponseEventMessage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description:收款页面：主要有1）各种二维码收款  2）扫一扫收款
 */
public class WechatPaymentActivity extends ZxingCaptureBaseActivity<GuideAppLike> implements View.OnClickListener {

    private RelativeLayout rootLayout;
    // 二维码布局
    private LinearLayout qrcodeLayout;
    // 扫一扫布局
    private RelativeLayout scanLayout;
    // 二维码支付图片
    private ImageView qrcodeImageView;
    // 扫一扫图片
    private ImageView scanImageView;
    // 应收款背景布局
    private LinearLayout amountContainer;
    // 订单标题
    private TextView orderTitleView;
    // 应收款
    private TextView accountReceivableView;
    // 应收款标识
    private TextView accountReceivableFlagView;
    // 修改订单金额
    private TextView modifyAmountView;
    // 支付方式选择布局
    private RelativeLayout paymentMethodContainer;
    // 现金收取布局
    private TextView receivedCashButton;
    // 支付宝二维码
    private ImageView alipayQrcodeView;
    // 微信二维码
    private ImageView wechatQrcodeView;
    // 改变支付方式
    private TextView changePaymentView;
    // 原始订单金额
    private TextView orderOriginalPriceView;
    // 修改后的金额
    private TextView orderModifiedPriceView;
    // 按金额修改
    private TextView modifyByCountView;
    // 按折扣系数修改
    private TextView modifyByDiscountView;
    // 输入的金额或折扣系数
    private EditText countEditText;
    // 对应的单位
    private TextView unitTextView;

    // 支付类型适配器
    private PaymentTypeAdapter paymentTypeAdapter;
    // 等待框
    private MaterialDialog loadingDialog;
    // 支付方式选择框
    private MaterialDialog paymentTypeDialog;
    // 取消订单
    private MaterialDialog cancelOrderDialog;
    // 修改订单金额对话框
    private MaterialDialog modifyAmountDialog;
    // 错误提示对话框
    private MaterialDialog errorDialog;
    // 修改金额，折扣系数
    private int priceModifyMode;



    // 支付类型集合
    private List<CouponPaymentTypeInfo> paymentTypeInfos = new ArrayList<>(4);
    // 用于检测权限
    private Set<String> permissions = new HashSet<>();
    /**
     * Optional caption from the "order_title" extra; initData shows the title view only when this
     * is non-empty.
     */
    private String orderTitle;
    // 商户默认的支付能力
    private int defaultPaymentMethod;
    /**
     * Amount read from the "order_payment" extra, set only when "order_id_key" is present. It
     * stays fixed and is the base for discount-mode modifications, so a discount is never applied
     * to an already modified amount.
     */
    private Double originalPrice;
    /**
     * Amount currently shown as receivable. It starts equal to originalPrice and is replaced only
     * by the server-confirmed value in the MODIFY_ORDER_PAYMENT success branch.
     */
    private Double modifiedPrice;
    // 支付方式
    private int orderPaymentType = 0;
    /**
     * Where checkout was started from. It selects the back-press behaviour, the deposit or regular
     * endpoints, and the navigateAfterPayment destination. initIntent sets NONE when no
     * "data_type" extra is given.
     */
    private PaymentEnum paymentType;
    /**
     * Server order id. It is sent as the "orderId" parameter on every request and forwarded as
     * "order_id_key" to the detail screens.
     */
    private long orderId;
    // 订单是否有被修改过
    private boolean paymentModified;
    /**
     * Camera preview surface. Its holder callback (surfaceCallback) flips surfaceReady and opens
     * the preview once the surface exists.
     */
    private SurfaceView previewSurfaceView;

    //dialog里的优惠说明 ，控制它的显示
    private TextView discountTipTextView;


    /**
     * No-argument constructor; all setup happens in the lifecycle hooks below.
     */
    public WechatPaymentActivity() {
    }

    @Override
    protected int getLayoutId() {
        // Layout holding both the QR-code area and the scanning area. initViews finds all of its
        // children.
        return R.layout.activity_wechat_payment;
    }

    @Override
    protected void initIntent() {
        // Without extras the screen has no order to collect for, so the else branch finishes
        // immediately.
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            // 获取客户ID
            if (intent.getExtras().containsKey("data"))
                customerId = intent.getLongExtra("data", 0);
            // 支付类型
            if (intent.getExtras().containsKey("data_type"))
                paymentType = (PaymentEnum) intent.getSerializableExtra("data_type");
            else
                paymentType = PaymentEnum.NONE;
            // 订单支付方式
            if (intent.getExtras() != null && intent.getExtras().containsKey("order_payment_type"))
                orderPaymentType = intent.getExtras().getInt("order_payment_type");
            // 获取订单ID
            if (intent.hasExtra("order_id_key")) {
                // orderId, originalPrice and modifiedPrice are only set when "order_id_key" is
                // present. Otherwise they keep their defaults of 0 and null.
                orderId = getIntent().getExtras().getLong("order_id_key");
                originalPrice = getIntent().getExtras().getDouble("order_payment");
                // Both prices start equal, so the receivable label shows the original amount until
                // a modification succeeds.
                modifiedPrice = originalPrice;
            }
            // 获取订单标题
            if (intent.getExtras() != null && intent.getExtras().containsKey("order_title"))
                orderTitle = intent.getExtras().getString("order_title");
            // 获取商户默认的支付能力
            if (intent.getExtras() != null && intent.getExtras().containsKey("order_default_payment_method"))
                defaultPaymentMethod = intent.getExtras().getInt("order_default_payment_method");
            else
                defaultPaymentMethod = SpUtils.getInt(mContext, "default_payment_method");

            // The permission set is cleared and reloaded on each call. Later checks such as
            // "modify_order_price", "net_pay" and "cash_pay" all read this set.
            permissions.clear();
            PermissionHelper.loadPermissions(mContext, permissions);
            // The adapter wraps the same list instance that loadPaymentTypes clears and refills.
            // It must therefore not be replaced by a new list, or the adapter would show stale
            // entries.
            paymentTypeAdapter = new PaymentTypeAdapter(mContext, paymentTypeInfos);

        } else finish();
    }

    @Override
    protected void initViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.root_layout);
        qrcodeImageView = (ImageView) findViewById(R.id.qrcode_payment_image_view);
        scanImageView = (ImageView) findViewById(R.id.scan_payment_image_view);
        qrcodeLayout = (LinearLayout) findViewById(R.id.qrcode_payment_linear_layout);
        scanLayout = (RelativeLayout) findViewById(R.id.scan_relative_layout);
        amountContainer = (LinearLayout) findViewById(R.id.payment_amount_container_linear_layout);
        orderTitleView = (TextView) findViewById(R.id.order_title_text_view);
        accountReceivableView = (TextView) findViewById(R.id.account_receivable_text_view);
        accountReceivableFlagView = (TextView) findViewById(R.id.account_receivable_flag_text_view);
        modifyAmountView = (TextView) findViewById(R.id.modify_order_amount_text_view);
        paymentMethodContainer = (RelativeLayout) findViewById(R.id.payment_method_container_relative_layout);
        receivedCashButton = (TextView) findViewById(R.id.received_cash_button);
        alipayQrcodeView = (ImageView) findViewById(R.id.alipay_rqcode_image_view);
        wechatQrcodeView = (ImageView) findViewById(R.id.wechat_rqcode_image_view);
        changePaymentView = (TextView) findViewById(R.id.change_payment_text_view);
        previewSurfaceView = (SurfaceView) findViewById(R.id.preview_view);
        // viewfinderView is declared lower in the class next to the other scanning fields, but it
        // is bound here with the rest of the layout.
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);

    }

    @Override
    protected void initData() {
        mTitleTextView.setText(R.string.order_collection);
        rightTextView.setText(R.string.refresh_payment_result);
        // The refresh-result button is made visible only for non-cash payment types (99 is cash).
        // A cash payment has no remote status to poll.
        if(orderPaymentType != 99)
            rightTextView.setVisibility(View.VISIBLE);
        rightTextView.setOnClickListener(this);
        if (!TextUtils.isEmpty(orderTitle)) {
            orderTitleView.setVisibility(View.VISIBLE);
            orderTitleView.setText(orderTitle);
        }
        // Shows modifiedPrice, which at this point equals originalPrice.
        refreshReceivableAmount();
        qrcodeImageView.setOnClickListener(this);
        scanImageView.setOnClickListener(this);
        changePaymentView.setOnClickListener(this);
        receivedCashButton.setOnClickListener(this);
        // 按权限修改支付金额
        if (permissions.contains("modify_order_price")) {
            modifyAmountView.setVisibility(View.VISIBLE);
            modifyAmountView.setOnClickListener(this);
        } else
            modifyAmountView.setVisibility(View.GONE);
        // 如果有二维码支付能力
        if (defaultPaymentMethod == 0) {
            applyPaymentMethodUi();
        } else {
            applyPaymentLayout();
        }
    }

    /**
     * 注册支付结果广播
     */
    private void registerPayResultReceiver() {
        // Listens on the app-local broadcast for the order-paid action, so the screen can leave as
        // soon as a payment is reported without a manual refresh.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.qiakr.guide.service_orderpay");
        localBroadcastManager.registerReceiver(payResultReceiver, intentFilter);
    }

    private LocalBroadcastManager localBroadcastManager;
    /**
     * For cash orders (type 99) the broadcast is ignored, because those only complete through the
     * cash endpoint's reply.
     */
    BroadcastReceiver payResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(orderPaymentType != 99 && intent.getAction().equals("com.qiakr.guide.service_orderpay")){
                navigateAfterPayment();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The manager must be set before registering. onDestroy reuses the same instance to
        // unregister.
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        registerPayResultReceiver();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_image_view:
                onBackPressed();
                break;
            // 刷新支付结果
            case R.id.right_text_view:
                refreshPaymentStatus();
                break;
            // 修改订单金额
            case R.id.modify_order_amount_text_view:
                showModifyAmountDialog();
                break;
            // 现金收取提示
            case R.id.received_cash_button:
                // Cash is recorded only after an explicit confirmation. The request is sent from
                // the positive callback, and cancelling leaves the order untouched.
                new MaterialDialog.Builder(mContext)
                        .content(R.string.tip_received_cash)
                        .cancelable(true)
                        .positiveColorRes(R.color.dominant_color)
                        .positiveText(R.string.confirm)
                        .negativeColorRes(R.color.grey_text)
                        .negativeText(R.string.cancel)
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                dialog.dismiss();
                                payByCash();
                            }
                        })
                        .build().show();
                break;
            // 改变支付方式
            case R.id.change_payment_text_view:
                showPaymentTypeDialog();
                break;
            // The two tab ids belong to the custom view of the modify-amount dialog, whose tabs
            // use this activity as their listener. The isSelected guard makes a tap on the active
            // tab a no-op, so the typed value is not cleared.
            case R.id.modify_by_count_text_view:
                if (!modifyByCountView.isSelected()) {
                    // Mode 0 means the input is an absolute amount. The unit, hint and discount
                    // tip change with it, and the input is cleared so a discount value is never
                    // read as an amount.
                    priceModifyMode = 0;
                    modifyByCountView.setSelected(true);
                    modifyByDiscountView.setSelected(false);
                    //修改的数值是金额模式
                    unitTextView.setText(R.string.yuan);
                    countEditText.setText("");
                    countEditText.setHint(R.string.hint_amount);
                    //把这个字隐藏
                    discountTipTextView.setVisibility(View.GONE);

                    showSoftInput(countEditText);
                }
                break;
            case R.id.modify_by_discount_text_view:
                if (!modifyByDiscountView.isSelected()) {
                    // Mode 1 means the input is a discount factor in which 10 equals the full
                    // price, e.g. 8.5 charges 85 percent. The onTextChanged limits and the
                    // onPositive check both branch on this field.
                    priceModifyMode = 1;
                    modifyByCountView.setSelected(false);
                    modifyByDiscountView.setSelected(true);
                    unitTextView.setText(R.string.discount);
                    countEditText.setText("");
                    countEditText.setHint(R.string.hint_discount);
                    //把这个字显示出来
                    discountTipTextView.setVisibility(View.VISIBLE);
                    showSoftInput(countEditText);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 加载二维码
     *
     * @param orderId
     */
    private void loadQrcode(String orderId) {
        // The loading dialog is created lazily and shared by all request methods. Each response
        // branch dismisses it and nulls it, so the next request builds a fresh one.
        if (loadingDialog == null) {
            loadingDialog = new MaterialDialog.Builder(mContext)
                    .content(R.string.app_loading)
                    .progress(true, 0)
                    .progressIndeterminateStyle(false)
                    .build();

        }
        loadingDialog.show();
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("token", mApp.getToken());
        paramMap.put("orderId", orderId);
        // 判断逻辑：由用户订单或押金订单，充值余额二维码与微信扫一扫
        if (paymentType.equals(PaymentEnum.DEPOSIT_ORDER)) {
            if (orderPaymentType == 1)
                sendHttpRequest(paramMap, OrderHttpAction.RECHARGE_BALANCE_ALIPAY_PAY_QRCODE);
            else
                sendHttpRequest(paramMap, OrderHttpAction.RECHARGE_BALANCE_WECHAT_PAY_QRCODE);
        } else {
            if (orderPaymentType == 1)
                sendHttpRequest(paramMap, OrderHttpAction.ALIPAY_PAY_QRCODE);
            else
                sendHttpRequest(paramMap, OrderHttpAction.WECHAT_PAY_QRCODE);
        }
    }

    /**
     * 扫码支付
     *
     * @param orderId
     * @param authCode
     */
    private void scanPay(Long orderId, String authCode) {
        if (loadingDialog == null) {
            loadingDialog = new MaterialDialog.Builder(mContext)
                    .content(R.string.app_loading)
                    .progress(true, 0)
                    .progressIndeterminateStyle(false)
                    .build();
        }
        loadingDialog.show();
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("token", mApp.getToken());
        // authCode is the text decoded from the customer's payment code, passed through unchanged
        // from handleDecode.
        paramMap.put("orderId", String.valueOf(orderId));
        paramMap.put("authCode", authCode);
        // 判断逻辑：由用户订单或押金订单，充值余额二维码与微信扫一扫
        if (paymentType.equals(PaymentEnum.DEPOSIT_ORDER)) {
            if (orderPaymentType == 1)
                sendHttpRequest(paramMap, OrderHttpAction.RECHARGE_BALANCE_ALIPAY_SCAN_PAY);
            else
                sendHttpRequest(paramMap, OrderHttpAction.RECHARGE_BALANCE_WECHAT_SCAN_PAY);
        } else {
            if (orderPaymentType == 1)
                sendHttpRequest(paramMap, OrderHttpAction.ALIPAY_SCAN_PAY);
            else if (orderPaymentType == 2)
                sendHttpRequest(paramMap, OrderHttpAction.WECHAT_SCAN_PAY);
            else
                sendHttpRequest(paramMap, OrderHttpAction.BALANCE_SCAN_PAY);
        }
    }

    /**
     * 修改订单金额
     */
    private void modifyPayment(Double payment) {
        if (loadingDialog == null) {
            loadingDialog = new MaterialDialog.Builder(mContext)
                    .content(R.string.app_loading)
                    .progress(true, 0)
                    .progressIndeterminateStyle(false)
                    .build();
        }
        loadingDialog.show();
        // Clamps zero or negative amounts up to the smallest currency unit. For example, an input
        // of 0.004, or a discount of 0.001 on a 20.00 order (which yields 0.002), becomes 0.01.
        if (payment < 0.01)
            payment = 0.01;
        // Set before the reply arrives. onBackPressed uses it to report RESULT_OK to the caller
        // for ORDER_DETAIL and DEPOSIT_ORDER, so the caller reloads the order even if it then
        // leaves unpaid.
        paymentModified = true;
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("orderId", String.valueOf(orderId));
        paramMap.put("payment", AppUtils.formatPrice(payment));
        paramMap.put("token", mApp.getToken());
        Bundle extra = new Bundle();
        // The same formatted amount travels in the extras bundle, because the success handler
        // reads the new price back from message.getData() rather than from the response body.
        extra.putString("data", AppUtils.formatPrice(payment));
        sendHttpRequest(paramMap, OrderHttpAction.MODIFY_ORDER_PAYMENT, extra);
    }

    /**
     * 用户选择现金支付
     */
    private void payByCash() {
        if (loadingDialog == null) {
            loadingDialog = new MaterialDialog.Builder(mContext)
                    .content(R.string.app_loading)
                    .progress(true, 0)
                    .progressIndeterminateStyle(false)
                    .build();
        }
        loadingDialog.show();
        // Disabled while the request is in flight so a second tap cannot record the cash payment
        // twice. The cash branch of the response handler enables it again on every outcome.
        receivedCashButton.setEnabled(false);
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("token", mApp.getToken());
        paramMap.put("orderId", String.valueOf(orderId));
        // 判断逻辑：由用户订单或押金订单，充值余额现金支付
        if (paymentType.equals(PaymentEnum.DEPOSIT_ORDER)) sendHttpRequest(paramMap, OrderHttpAction.RECHARGE_BALANCE_PAY_ORDER_BY_CASH);
        else
            sendHttpRequest(paramMap, OrderHttpAction.PAY_ORDER_BY_CASH);
    }

    /**
     * 刷新支付结果
     */
    private void refreshPaymentStatus() {
        if (loadingDialog == null) {
            loadingDialog = new MaterialDialog.Builder(mContext)
                    .content(R.string.app_loading)
                    .progress(true, 0)
                    .progressIndeterminateStyle(false)
                    .build();
        }
        loadingDialog.show();
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("token", mApp.getToken());
        paramMap.put("orderId", String.valueOf(orderId));
        // 判断逻辑：由用户订单或押金订单，充值余额
        if (paymentType.equals(PaymentEnum.DEPOSIT_ORDER)) {
            if (orderPaymentType == 1)
                sendHttpRequest(paramMap, OrderHttpAction.RECHARGE_BALANCE_ALIPAY_REFRESH_PAYMENT_STATUS);
            else
                sendHttpRequest(paramMap, OrderHttpAction.RECHARGE_BALANCE_WECHAT_REFRESH_PAYMENT_STATUS);
        } else {
            if (orderPaymentType == 1)
                sendHttpRequest(paramMap, OrderHttpAction.ALIPAY_REFRESH_PAYMENT_STATUS);
            else
                sendHttpRequest(paramMap, OrderHttpAction.WECHAT_REFRESH_PAYMENT_STATUS);
        }
    }

    @Override
    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage message) {
        // A true return from the base handler means it already consumed the message. Otherwise the
        // action enum selects one branch below, and this method always reports the event as
        // handled.
        if (!super.onReceiveHttpResponseEvent(message)) {
            if (OrderHttpAction.MODIFY_ORDER_PAYMENT.equals(message.actionEnum)) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }

                // Each branch treats the three event types alike. FAIL means the request itself
                // failed. NOT_ZERO means the server answered with an error body that may carry
                // "errmsg". SUCCESS means the operation went through.
                if (message.eventType == EventStatusEnum.FAIL.ordinal())
                    ToastUtils.show(mContext, R.string.modify_payment_fail);
                else if (message.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
                    JSONObject result = JSONObject.parseObject((String) message.obj);
                    if (result != null && !result.isEmpty() && result.containsKey("errmsg")) {
                        Toast.makeText(mContext, result.getString("errmsg"), Toast.LENGTH_LONG).show();
                    } else
                        ToastUtils.show(mContext, R.string.modify_payment_fail);
                } else if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    Bundle bundle = message.getData();
                    // Takes the confirmed amount from the bundle that modifyPayment attached, not
                    // from the response body. Example: an input of 0.004 was sent and stored as
                    // "0.01", so 0.01 is shown.
                    modifiedPrice = Double.parseDouble(bundle.getString("data"));
                    // 重新加载二维码
                    if (defaultPaymentMethod == 0 && orderPaymentType != 99) {
                        if (orderPaymentType == 1)
                            alipayQrcodeView.setImageBitmap(null);
                        else
                            wechatQrcodeView.setImageBitmap(null);
                        loadQrcode(String.valueOf(orderId));
                    }
                    refreshReceivableAmount();
                }
            } else if (!OrderHttpAction.PAY_ORDER_BY_CASH.equals(message.actionEnum)&&!OrderHttpAction.RECHARGE_BALANCE_PAY_ORDER_BY_CASH.equals(message.actionEnum)) {
                if (OrderHttpAction.ALIPAY_REFRESH_PAYMENT_STATUS.equals(message.actionEnum)||OrderHttpAction.RECHARGE_BALANCE_ALIPAY_REFRESH_PAYMENT_STATUS.equals(message.actionEnum)) {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }

                    if (message.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
                        JSONObject result = JSONObject.parseObject((String) message.obj);
                        // If the body cannot be parsed, the switch gets "" and falls to the
                        // generic failure toast. A missing "status" becomes "null" and does the
                        // same. Status "0" reports unpaid and "2" reports payment in progress.
                        switch (result == null ? "" : String.valueOf(result.getString("status"))) {
                            case "0":
                                ToastUtils.show(mContext, R.string.tip_order_unpaid);
                                break;
                            case "2":
                                ToastUtils.show(mContext, R.string.tip_order_waiting_paid);
                                break;
                            default:
                                if (result != null && !result.isEmpty() && result.containsKey("errmsg")) {
                                    ToastUtils.show(mContext, result.getString("errmsg"));
                                } else
                                    ToastUtils.show(mContext, R.string.tip_order_fail);
                                break;
                        }
                    } else if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                        navigateAfterPayment();
                    }
                } else if (OrderHttpAction.WECHAT_REFRESH_PAYMENT_STATUS.equals(message.actionEnum)||OrderHttpAction.RECHARGE_BALANCE_WECHAT_REFRESH_PAYMENT_STATUS.equals(message.actionEnum)) {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }

                    // Same status handling as the Alipay refresh branch above. Only a SUCCESS
                    // event counts as paid and leaves the screen.
                    if (message.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
                        JSONObject result = JSONObject.parseObject((String) message.obj);
                        switch (result == null ? "" : String.valueOf(result.getString("status"))) {
                            case "0":
                                ToastUtils.show(mContext, R.string.tip_order_unpaid);
                                break;
                            case "2":
                                ToastUtils.show(mContext, R.string.tip_order_waiting_paid);
                                break;
                            default:
                                if (result != null && !result.isEmpty() && result.containsKey("errmsg")) {
                                    ToastUtils.show(mContext, result.getString("errmsg"));
                                } else
                                    ToastUtils.show(mContext, R.string.tip_order_fail);
                                break;
                        }
                    } else if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                        navigateAfterPayment();
                    }
                } else if (OrderHttpAction.ALIPAY_PAY_QRCODE.equals(message.actionEnum)||
                        OrderHttpAction.WECHAT_PAY_QRCODE.equals(message.actionEnum)||
                        OrderHttpAction.RECHARGE_BALANCE_ALIPAY_PAY_QRCODE.equals(message.actionEnum)||
                        OrderHttpAction.RECHARGE_BALANCE_WECHAT_PAY_QRCODE.equals(message.actionEnum)) {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }

                    // FAIL and NOT_ZERO only show a toast, so the QR image view stays blank and
                    // the user can change the payment type to trigger another request.
                    if (message.eventType == EventStatusEnum.FAIL.ordinal())
                        ToastUtils.show(mContext, R.string.payment_qrcode_fail);
                    else if (message.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
                        JSONObject result = JSONObject.parseObject((String) message.obj);
                        if (result != null && !result.isEmpty() && result.containsKey("errmsg")) {
                            Toast.makeText(mContext, result.getString("errmsg"), Toast.LENGTH_LONG).show();
                        } else ToastUtils.show(mContext, R.string.payment_qrcode_fail);
                    } else if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                        if (message.obj != null) {
                            JSONObject result = JSONObject.parseObject((String) message.obj);
                            if (result != null && !result.isEmpty()) {
                                // The server's "codeUrl" string is rendered locally into a bitmap
                                // sized by qrcode_width_in_dp. If rendering throws a
                                // RuntimeException, the bitmap stays null and the view is shown
                                // empty.
                                String qrcodeContent = result.getString("codeUrl");
                                Bitmap qrcodeBitmap = null;
                                try {
                                    qrcodeBitmap = AppUtils.createQrCodeBitmap(mContext, qrcodeContent, R.dimen.qrcode_width_in_dp);
                                } catch (RuntimeException e) {
                                    e.printStackTrace();
                                }

                                // The image goes to the view matching the current type. Type 1
                                // fills the Alipay view and any other type fills the WeChat view,
                                // mirroring how loadQrcode chose the endpoint.
                                if (orderPaymentType == 1) {
                                    alipayQrcodeView.setImageBitmap(qrcodeBitmap);
                                    alipayQrcodeView.setVisibility(View.VISIBLE);
                                } else {
                                    wechatQrcodeView.setImageBitmap(qrcodeBitmap);
                                    wechatQrcodeView.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                } else if (OrderHttpAction.WECHAT_SCAN_PAY.equals(message.actionEnum)||OrderHttpAction.RECHARGE_BALANCE_WECHAT_SCAN_PAY.equals(message.actionEnum)) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    // Scan failures use showErrorDialog, not a toast. Its confirm button sets
                    // scanEnabled again and restarts the preview, which is the only way scanning
                    // resumes after handleDecode switched it off.
                    if (message.eventType == EventStatusEnum.FAIL.ordinal()) {
                        showErrorDialog(getResources().getString(R.string.scan_wechat_payment_fail));
                    } else if (message.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
                        JSONObject result = JSONObject.parseObject((String) message.obj);
                        // Status "2" shows the refresh button and returns without the error
                        // dialog, so scanning stays paused while the result is pending. The
                        // default case shows one error dialog and returns. Statuses "0" and "1"
                        // leave the switch and reach the error dialog below, "0" after a toast.
                        switch (result == null ? "" : String.valueOf(result.getString("status"))) {
                            case "0":
                                Toast.makeText(mContext, R.string.tip_order_success, Toast.LENGTH_LONG).show();
                                break;
                            case "1":
                                break;
                            case "2":
                                rightTextView.setVisibility(View.VISIBLE);
                                Toast.makeText(mContext, R.string.tip_order_waiting_paid, Toast.LENGTH_LONG).show();
                                return true;
                            default:
                                if (result != null && !result.isEmpty() && result.containsKey("errmsg")) {
                                    showErrorDialog(result.getString("errmsg"));
                                } else
                                    showErrorDialog(getResources().getString(R.string.scan_wechat_payment_fail));
                                return true;
                        }
                        if (result != null && !result.isEmpty() && result.containsKey("errmsg")) {
                            showErrorDialog(result.getString("errmsg"));
                        } else
                            showErrorDialog(getResources().getString(R.string.scan_wechat_payment_fail));
                    } else if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                        navigateAfterPayment();
                    }
                } else if (OrderHttpAction.BALANCE_SCAN_PAY.equals(message.actionEnum)) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    // Balance scan replies follow the same status rules as the WeChat scan branch,
                    // differing only in the fallback error text.
                    if (message.eventType == EventStatusEnum.FAIL.ordinal()) {
                        showErrorDialog(getResources().getString(R.string.scan_balance_payment_fail));
                    } else if (message.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
                        JSONObject result = JSONObject.parseObject((String) message.obj);
                        switch (result == null ? "" : String.valueOf(result.getString("status"))) {
                            case "0":
                                Toast.makeText(mContext, R.string.tip_order_success, Toast.LENGTH_LONG).show();
                                break;
                            case "1":
                                break;
                            case "2":
                                rightTextView.setVisibility(View.VISIBLE);
                                Toast.makeText(mContext, R.string.tip_order_waiting_paid, Toast.LENGTH_LONG).show();
                                return true;
                            default:
                                if (result != null && !result.isEmpty() && result.containsKey("errmsg")) {
                                    showErrorDialog(result.getString("errmsg"));
                                } else
                                    showErrorDialog(getResources().getString(R.string.scan_balance_payment_fail));
                                return true;
                        }
                        if (result != null && !result.isEmpty() && result.containsKey("errmsg")) {
                            showErrorDialog(result.getString("errmsg"));
                        } else
                            showErrorDialog(getResources().getString(R.string.scan_balance_payment_fail));
                    } else if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                        navigateAfterPayment();
                    }
                } else if (OrderHttpAction.ALIPAY_SCAN_PAY.equals(message.actionEnum)||
                        OrderHttpAction.RECHARGE_BALANCE_ALIPAY_SCAN_PAY.equals(message.actionEnum)) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    // Alipay scan replies follow the same status rules as the WeChat scan branch,
                    // differing only in the fallback error text.
                    if (message.eventType == EventStatusEnum.FAIL.ordinal()) {
                        showErrorDialog(getResources().getString(R.string.scan_alipay_payment_fail));
                    } else if (message.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
                        JSONObject result = JSONObject.parseObject((String) message.obj);
                        switch (result == null ? "" : String.valueOf(result.getString("status"))) {
                            case "0":
                                Toast.makeText(mContext, R.string.tip_order_success, Toast.LENGTH_LONG).show();
                                break;
                            case "1":
                                break;
                            case "2":
                                rightTextView.setVisibility(View.VISIBLE);
                                Toast.makeText(mContext, R.string.tip_order_waiting_paid, Toast.LENGTH_LONG).show();
                                return true;
                            default:
                                if (result != null && !result.isEmpty() && result.containsKey("errmsg")) {
                                    showErrorDialog(result.getString("errmsg"));
                                } else
                                    showErrorDialog(getResources().getString(R.string.scan_alipay_payment_fail));
                                return true;
                        }
                        if (result != null && !result.isEmpty() && result.containsKey("errmsg")) {
                            showErrorDialog(result.getString("errmsg"));
                        } else
                            showErrorDialog(getResources().getString(R.string.scan_alipay_payment_fail));
                    } else if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                        navigateAfterPayment();
                    }
                } else if (OrderHttpAction.CLOSE_ORDER.equals(message.actionEnum)) {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    if (message.eventType == EventStatusEnum.FAIL.ordinal()) {
                        ToastUtils.show(mContext, getString(R.string.close_verify_coupon_failure));
                        Intent intent = new Intent(this, SaleMainTabActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finish();
                    } else if (message.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
                        JSONObject result = JSONObject.parseObject((String) message.obj);
                        if (result != null && !result.isEmpty() && result.containsKey("errmsg")) {
                            ToastUtils.show(mContext, result.getString("errmsg"));
                        }
                        Intent intent = new Intent(this, SaleMainTabActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finish();
                    } else if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                        Toast.makeText(mContext, R.string.cancel_verify_coupon_success, Toast.LENGTH_SHORT).show();
                        setResult(RESULT_OK);
                        finish();
                    }else {
                        ToastUtils.show(mContext, getString(R.string.cancel_verify_coupon_success));
                        Intent intent = new Intent(this, SaleMainTabActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finish();
                    }
                }
            } else {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                // Re-enables the cash button that payByCash disabled, whatever the outcome, so the
                // user can retry.
                receivedCashButton.setEnabled(true);
                if (message.eventType == EventStatusEnum.FAIL.ordinal())
                    ToastUtils.show(mContext, R.string.cash_payment_fail);
                else if (message.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
                    JSONObject result = JSONObject.parseObject((String) message.obj);
                    // An error body whose "errcode" is 2 is treated like success and leads to
                    // navigateAfterPayment. Other error bodies show their "errmsg", or a generic
                    // cash failure if there is none.
                    if (result != null && !result.isEmpty() && result.containsKey("errcode") && result.getIntValue("errcode") == 2) {
                        navigateAfterPayment();
                    } else if (result != null && !result.isEmpty() && result.containsKey("errmsg")) {
                        Toast.makeText(mContext, result.getString("errmsg"), Toast.LENGTH_LONG).show();
                    } else {
                        ToastUtils.show(mContext, R.string.cash_payment_fail);
                    }
                } else if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    navigateAfterPayment();
                }
            }
        }

        return true;
    }

    /**
     * 使用自身所拥有的支付能力
     */
    private void applyPaymentMethodUi() {
        // Light styling for the QR-code flow. The switch then shows the cash button for type 99,
        // or the QR view matching type 1 or 2 with its previous image cleared before a new code is
        // requested. Other types change nothing beyond the styling.
        rootLayout.setBackgroundResource(R.color.dominant_color);
        amountContainer.setBackgroundResource(R.drawable.order_payment_amount_container_bg);
        paymentMethodContainer.setBackgroundResource(R.drawable.order_payment_method_container_bg);
        accountReceivableFlagView.setTextColor(getResources().getColor(R.color.grey_text));

        switch (orderPaymentType) {
            case 99:
                changePaymentView.setText(getString(R.string.cash_payment) + getString(R.string.change_payment));
                receivedCashButton.setVisibility(View.VISIBLE);
                alipayQrcodeView.setVisibility(View.GONE);
                wechatQrcodeView.setVisibility(View.GONE);
                break;
            case 1:
                changePaymentView.setText(getString(R.string.alipay_payment) + getString(R.string.change_payment));
                receivedCashButton.setVisibility(View.GONE);
                alipayQrcodeView.setVisibility(View.VISIBLE);
                alipayQrcodeView.setImageBitmap(null);
                wechatQrcodeView.setVisibility(View.GONE);
                loadQrcode(String.valueOf(orderId));
                break;
            case 2:
                changePaymentView.setText(getString(R.string.wechat_payment) + getString(R.string.change_payment));
                receivedCashButton.setVisibility(View.GONE);
                alipayQrcodeView.setVisibility(View.GONE);
                wechatQrcodeView.setVisibility(View.VISIBLE);
                wechatQrcodeView.setImageBitmap(null);
                loadQrcode(String.valueOf(orderId));
                break;
            default:
                break;
        }
    }

    /**
     * 根据支付类型配置扫码支付的布局
     */
    private void applyPaymentLayout() {
        //整个布局的背景颜色
        if (orderPaymentType == 99) {
            rootLayout.setBackgroundResource(R.color.dominant_color);
            amountContainer.setBackgroundResource(R.drawable.order_payment_amount_container_bg);
            paymentMethodContainer.setBackgroundResource(R.drawable.order_payment_method_container_bg);
            accountReceivableFlagView.setTextColor(getResources().getColor(R.color.grey_text));
            changePaymentView.setText(getString(R.string.cash_payment) + getString(R.string.change_payment));
            receivedCashButton.setVisibility(View.VISIBLE);
            stopScanning();
            scanEnabled = false;
            scanLayout.setVisibility(View.GONE);
        } else {
            rootLayout.setBackgroundResource(R.color.black);
            amountContainer.setBackgroundResource(R.color.transparent);
            paymentMethodContainer.setBackgroundResource(R.color.transparent);
            accountReceivableFlagView.setTextColor(getResources().getColor(R.color.white));
            receivedCashButton.setVisibility(View.GONE);
            if (orderPaymentType == 1) {
                changePaymentView.setText(getString(R.string.alipay_payment) + getString(R.string.change_payment));
            } else if (orderPaymentType == 2) {
                changePaymentView.setText(getString(R.string.wechat_payment) + getString(R.string.change_payment));
            } else {
                // Types other than 1 and 2 reach this branch, e.g. 111 from the balance entry in
                // loadPaymentTypes, and are labelled as balance payment.
                changePaymentView.setText(getString(R.string.balance_payment) + getString(R.string.change_payment));
            }
            // Posted so it runs after layout. startScanning measures paymentMethodContainer's
            // on-screen rectangle, which is empty before the first layout pass.
            rootLayout.post(new Runnable() {
                @Override
                public void run() {
                    startScanning();
                }
            });
        }
    }

    /**
     * 修改订单支付金额
     */
    private void showModifyAmountDialog() {
        // A new dialog and custom view are built on every call, and the fields below are rebound
        // to the new views. onClick and the text watcher therefore always act on the dialog that
        // is currently open.
        modifyAmountDialog = new MaterialDialog.Builder(mContext)
                .title(R.string.modify_order_amount)
                .customView(R.layout.dialog_modify_price, true)
                .positiveColorRes(R.color.dominant_color)
                .positiveText(R.string.confirm)
                .negativeColorRes(R.color.grey_text)
                .negativeText(R.string.cancel)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        //用户所要输入的数值
                        String countStr = countEditText.getText().toString().trim();
                        //按金额修改折扣

                        if (priceModifyMode == 0) {
                            // In amount mode the typed value is sent as is, apart from the 0.01
                            // floor in modifyPayment. dismiss is called only after valid input, so
                            // invalid input only produces a toast.
                            if (!AppUtils.isValidNumber(countStr)) {
                                ToastUtils.show(mContext, R.string.tip_amount_error);
                            } else {

                                modifyPayment(Double.parseDouble(countStr));
                                dialog.dismiss();
                            }
                            //按折扣修改
                        } else {
                            if (!AppUtils.isValidNumber(countStr)) {
                                ToastUtils.show(mContext, R.string.tip_discount_error);
                            } else {
                                Double discount = Double.parseDouble(countStr);
                                // Factors above 9.99 are refused because 10 would equal the full
                                // price. The charged amount is factor × original × 0.1, e.g. 8.5
                                // on 200.00 gives 170.00.
                                if (discount > 9.99) {
                                    ToastUtils.show(mContext, R.string.tip_discount_error);
                                } else {
                                    modifyPayment(discount * originalPrice * 0.1);
                                    dialog.dismiss();
                                }
                            }

                        }

                    }
                }).build();

        View promptView = modifyAmountDialog.getCustomView();

        orderOriginalPriceView = (TextView) promptView.findViewById(R.id.order_amount_text_view);
        orderOriginalPriceView.setText(getResources().getString(R.string.order_original_total_price) + AppUtils.formatPrice(originalPrice));

        orderModifiedPriceView = (TextView) promptView.findViewById(R.id.order_amount_modified_text_view);
        orderModifiedPriceView.setText(getResources().getString(R.string.order_modified_total_price));

        discountTipTextView = (TextView) promptView.findViewById(R.id.discount_tip_text_view);

        unitTextView = (TextView) promptView.findViewById(R.id.unit_text_view);
        unitTextView.setText(R.string.yuan);

        modifyByCountView = (TextView) promptView.findViewById(R.id.modify_by_count_text_view);
        modifyByCountView.setOnClickListener(this);
        // Amount mode is the visual default of a fresh view. onClick's isSelected guard then lets
        // the discount click below switch the mode.
        modifyByCountView.setSelected(true);
        modifyByDiscountView = (TextView) promptView.findViewById(R.id.modify_by_discount_text_view);
        modifyByDiscountView.setOnClickListener(this);

        countEditText = (EditText) promptView.findViewById(R.id.count_edit_text);
        countEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        //按照折扣的方式打开
        if (priceModifyMode != 0) {
            onClick(modifyByDiscountView);
        }

        countEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            //用户修改会触发这个，就在这里，动态的修改折后的价格
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //按折扣系数修改时，整数部分只允许一位
                if (priceModifyMode != 0) {
                    // In discount mode the integer part may have one digit. "12" is cut to "1",
                    // and "12.5" (dot at index 2) is also cut to "1". setText re-enters this
                    // watcher with the shortened text, which updates the preview, so the outer
                    // call returns.
                    if (!s.toString().contains(".") && s.toString().trim().length() >= 2) {
                        countEditText.setText(s.subSequence(0, 1));
                        countEditText.setSelection(1);
                        return;
                    } else if (s.toString().contains(".") && s.toString().indexOf(".") >= 2) {
                        countEditText.setText(s.subSequence(0, 1));
                        countEditText.setSelection(1);
                        return;
                    }
                }
                //小数点后最多保留两位
                if (s.toString().contains(".") && (s.length() - 1 - s.toString().indexOf(".") > 2)) {
                    s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                    countEditText.setText(s);
                    countEditText.setSelection(s.length());
                }
                //只输入了点，在点前面补 0
                if (s.toString().trim().equals(".")) {
                    s = "0" + s;
                    countEditText.setText(s);
                    countEditText.setSelection(2);
                }
                //以 0 开头且后面不是点，只保留 0
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        countEditText.setText(s.subSequence(0, 1));
                        countEditText.setSelection(1);
                        return;
                    }
                }
                //输入的是整数，最多就7位
                if (!s.toString().contains(".")) {
                    if (s.toString().trim().length() > 7) {
                        countEditText.setText(s.subSequence(0, 7));
                        countEditText.setSelection(7);
                        return;
                    }
                } else {
                    //有数字，有点，点前面又超过7位
                    if (s.toString().indexOf(".") > 7) {
                        countEditText.setText(s.subSequence(0, 7).toString() + s.subSequence(8, s.length()).toString());
                        countEditText.setSelection(7);
                        return;
                    }
                }
                //修改后的金额
                String countStr = countEditText.getText().toString().trim();
                if (priceModifyMode != 0) {
                    if (!AppUtils.isValidNumber(countStr)) {
                        orderModifiedPriceView.setText(getResources().getString(R.string.order_modified_total_price));
                    } else {
                        Double discount = Double.parseDouble(countStr);
                        if (discount > 9.99) {
                            orderModifiedPriceView.setText(getResources().getString(R.string.order_modified_total_price));
                        } else {
                            //以这么折扣，算出来的金额小于了一分钱
                            if (discount * originalPrice * 0.1 < 0.01) {
                                orderModifiedPriceView.setText(getResources().getString(R.string.order_modified_total_price) + AppUtils.formatPrice(0.01));
                            } else {
                                orderModifiedPriceView.setText(getResources().getString(R.string.order_modified_total_price) + AppUtils.formatPrice(discount * originalPrice * 0.1));
                            }
                        }
                    }
                } else {
                    //现在是按金额修改
                    if (AppUtils.isValidNumber(countStr)) {
                        orderModifiedPriceView.setText(getResources().getString(R.string.order_modified_total_price) + AppUtils.formatPrice(Double.parseDouble(countStr)));
                    } else {
                        orderModifiedPriceView.setText(getResources().getString(R.string.order_modified_total_price));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        modifyAmountDialog.show();

        // Posted so the keyboard request runs after the dialog window has been attached and can
        // take focus.
        qrcodeLayout.post(new Runnable() {
            @Override
            public void run() {
                showSoftInput(countEditText);
            }
        });
    }

    private void refreshReceivableAmount() {
        // Shows only modifiedPrice. The original amount appears only inside the modify dialog.
        String payment = AppUtils.formatPrice(modifiedPrice);
        accountReceivableView.setText(payment);
    }

    /**
     * 加载支付类型
     */
    private void loadPaymentTypes() {
        // Rebuilds the list on each dialog opening in a fixed order: Alipay, WeChat, balance, then
        // cash. Each entry is added only when its permission or status check passes. When an added
        // entry's type equals orderPaymentType, the adapter's selection moves to that entry's
        // index.
        paymentTypeInfos.clear();
        // 通过权限判断商家是否有在线支付的能力
        if (permissions.contains("net_pay")) {
            SalesBean salesBean = AppUtils.getSalesBean(mContext);
            if (salesBean != null && salesBean.getPayStatus() != null) {
                SalesBean.PayStatus payStatus = salesBean.getPayStatus();
                // A status of 0 is the condition for offering that online method. All three online
                // entries also depend on the "net_pay" permission and a non-null pay status on the
                // stored sales profile.
                if (payStatus.getAlipayStatus() == 0) {
                    CouponPaymentTypeInfo couponPaymentTypeInfo = new CouponPaymentTypeInfo(R.drawable.zhifubao_payment,
                            R.string.zhifubao_payment, R.string.zhifubao_payment_hint, 1);
                    paymentTypeInfos.add(couponPaymentTypeInfo);
                    if (orderPaymentType == 1)
                        paymentTypeAdapter.setSelectedIndex(paymentTypeInfos.size() - 1);
                }
                if (payStatus.getWechatStatus() == 0) {
                    CouponPaymentTypeInfo couponPaymentTypeInfo = new CouponPaymentTypeInfo(R.drawable.wechat_payment,
                            R.string.wechat_payment, R.string.wechat_payment_hint, 2);
                    paymentTypeInfos.add(couponPaymentTypeInfo);
                    if (orderPaymentType == 2)
                        paymentTypeAdapter.setSelectedIndex(paymentTypeInfos.size() - 1);
                }
                //增加余额支付
                if (payStatus.getBalanceStatus() == 0) {
                    // Balance is offered only for regular orders in scan mode
                    // (defaultPaymentMethod 1). It never appears for deposit orders or in the
                    // QR-code flow.
                    if (!paymentType.equals(PaymentEnum.DEPOSIT_ORDER) &&
                            defaultPaymentMethod == 1) {
                        CouponPaymentTypeInfo couponPaymentTypeInfo = new CouponPaymentTypeInfo(R.drawable.balance_payment,
                                R.string.balance_payment, R.string.balance_payment_hint, 111);
                        paymentTypeInfos.add(couponPaymentTypeInfo);
                        if (orderPaymentType == 111)
                            paymentTypeAdapter.setSelectedIndex(paymentTypeInfos.size() - 1);
                    }
                }
            }
        }
        // 通过权限判断商家是否有现金支付的能力
        if (permissions.contains("cash_pay")) {
            CouponPaymentTypeInfo couponPaymentTypeInfo = new CouponPaymentTypeInfo(R.drawable.casher_payment,
                    R.string.cash_payment, R.string.cash_payment_hint, 99);
            paymentTypeInfos.add(couponPaymentTypeInfo);
            if (orderPaymentType == 99)
                paymentTypeAdapter.setSelectedIndex(paymentTypeInfos.size() - 1);
        }
    }

    /**
     * 显示支付方式选择框
     */
    private void showPaymentTypeDialog() {
        // Refreshes the entries and the pre-selected index before the dialog is built, so it
        // reflects the current permissions and the current payment type.
        loadPaymentTypes();
        paymentTypeDialog = new MaterialDialog.Builder(mContext)
                .title(R.string.payment_type_choice_hint)
                .positiveColorRes(R.color.dominant_color)
                .positiveText(R.string.confirm)
                .negativeColorRes(R.color.grey_text)
                .negativeText(R.string.cancel)
                .customView(new android.widget.ListView(mContext) { final MaterialDialog.ListCallback cb = new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                        if (position >= 0 && position < paymentTypeInfos.size()) {
                            paymentTypeAdapter.setSelectedIndex(position);
                            paymentTypeAdapter.notifyDataSetChanged();
                        }
                    }
                }; { setAdapter(paymentTypeAdapter); setOnItemClickListener((parent, view, which, id) -> cb.onSelection(paymentTypeDialog, view, which, null)); } }, false).callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        dialog.dismiss();
                        // A selection outside the list's bounds is ignored, so confirming with
                        // nothing valid selected leaves orderPaymentType and the layout as they
                        // were.
                        int selectedIndex = paymentTypeAdapter.getSelectedIndex();
                        if (selectedIndex >= 0 && selectedIndex < paymentTypeInfos.size()) {
                            orderPaymentType = paymentTypeInfos.get(selectedIndex).payType;
                            // 二维码支付
                            if (defaultPaymentMethod == 0) {
                                // In QR mode each type swaps the visible widgets directly. Cash
                                // also hides the refresh button, while the online types show it
                                // and request a fresh code. Other types, such as 111, match no
                                // case and leave the screen unchanged.
                                switch (orderPaymentType) {
                                    case 99:
                                        changePaymentView.setText(getString(R.string.cash_payment) + getString(R.string.change_payment));
                                        receivedCashButton.setVisibility(View.VISIBLE);
                                        alipayQrcodeView.setVisibility(View.GONE);
                                        wechatQrcodeView.setVisibility(View.GONE);
                                        rightTextView.setVisibility(View.GONE);
                                        break;
                                    case 1:
                                        changePaymentView.setText(getString(R.string.alipay_payment) + getString(R.string.change_payment));
                                        receivedCashButton.setVisibility(View.GONE);
                                        alipayQrcodeView.setVisibility(View.VISIBLE);
                                        alipayQrcodeView.setImageBitmap(null);
                                        wechatQrcodeView.setVisibility(View.GONE);
                                        rightTextView.setVisibility(View.VISIBLE);
                                        loadQrcode(String.valueOf(orderId));
                                        break;
                                    case 2:
                                        changePaymentView.setText(getString(R.string.wechat_payment) + getString(R.string.change_payment));
                                        receivedCashButton.setVisibility(View.GONE);
                                        alipayQrcodeView.setVisibility(View.GONE);
                                        wechatQrcodeView.setVisibility(View.VISIBLE);
                                        wechatQrcodeView.setImageBitmap(null);
                                        rightTextView.setVisibility(View.VISIBLE);
                                        loadQrcode(String.valueOf(orderId));
                                        break;
                                    default:
                                        break;
                                }
                            }
                            // 扫码支付
                            else {
                                // In scan mode applyPaymentLayout runs only when the camera state
                                // has to change: from scanning to cash, or from cash to an online
                                // type. Switching between online types while scanning only updates
                                // the label.
                                if (orderPaymentType == 99) {
                                    if (scanEnabled)
                                        applyPaymentLayout();
                                } else {
                                    if (!scanEnabled) {
                                        applyPaymentLayout();
                                    } else if (orderPaymentType == 1) {
                                        changePaymentView.setText(getString(R.string.alipay_payment) + getString(R.string.change_payment));
                                    } else {
                                        changePaymentView.setText(getString(R.string.wechat_payment) + getString(R.string.change_payment));
                                    }
                                }
                            }
                        }
                        super.onPositive(dialog);
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        dialog.dismiss();
                        super.onNegative(dialog);
                    }
                }).build();

        paymentTypeDialog.show();
    }

    /**
     * 提示取消订单
     */
    private void showCancelOrderDialog() {
        // Built once and reused until onStop dismisses and nulls it. Confirming opens the order
        // detail screen for this order and finishes this one.
        if (cancelOrderDialog == null) {
            cancelOrderDialog = new MaterialDialog.Builder(mContext)
                    .content(R.string.tip_cancel_order)
                    .cancelable(true)
                    .positiveColorRes(R.color.dominant_color)
                    .positiveText(R.string.confirm)
                    .negativeColorRes(R.color.grey_text)
                    .negativeText(R.string.cancel)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            dialog.dismiss();
                            Intent intent = new Intent(WechatPaymentActivity.this, OrderDetailActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("order_id_key", String.valueOf(orderId));
                            intent.putExtras(bundle);
                            startActivity(intent);
                            finish();
                        }
                    }).build();
        }
        cancelOrderDialog.show();
    }

    private void closeOrder() {
        // Always builds a new loading dialog, replacing any lazily shared one. The request carries
        // a fixed close comment, and the reply is handled in the CLOSE_ORDER branch of
        // onReceiveHttpResponseEvent.
        loadingDialog = new MaterialDialog.Builder(mContext)
                .content(R.string.loading_data)
                .progress(true, 0)
                .progressIndeterminateStyle(false)
                .build();
        loadingDialog.show();
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("token", mApp.getToken());
        paramMap.put("orderId", String.valueOf(orderId));
        paramMap.put("closeComment", "线下开单，用户没有进行支付");
        sendHttpRequest(paramMap, OrderHttpAction.CLOSE_ORDER);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Scan mode with an online type only. After onPause released the camera, it is initialised
        // again if the surface is not ready, and the preview is reopened or queued until the
        // surface exists.
        if (defaultPaymentMethod != 0
                && orderPaymentType != 99) {
            if (!surfaceReady)
                initCamera();
            initSurface();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Releases the capture handler and camera driver whenever the screen is not in front.
        // onResume reverses this.
        stopScanning();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dialogs are dismissed and nulled to avoid leaking their windows while stopped. The
        // request methods rebuild the loading dialog lazily, and showCancelOrderDialog rebuilds
        // its own dialog.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (paymentTypeDialog != null) {
            paymentTypeDialog.dismiss();
            paymentTypeDialog = null;
        }
        if (cancelOrderDialog != null) {
            cancelOrderDialog.dismiss();
            cancelOrderDialog = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Back never leaves the screen directly. Each origin asks for confirmation first, and
        // VERIFY_COUPON additionally closes the order on the server before finishing.
        switch (paymentType) {
            case CONFIRM_ORDER:
                showCancelOrderDialog();
                break;
            case ORDER_DETAIL:
                new MaterialDialog.Builder(this)
                        .content(R.string.tip_cancel_order)
                        .cancelable(true)
                        .positiveColorRes(R.color.dominant_color)
                        .positiveText(R.string.confirm)
                        .negativeColorRes(R.color.grey_text)
                        .negativeText(R.string.cancel)
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                dialog.dismiss();
                                // An amount change is reported back as RESULT_OK even if the order
                                // is left unpaid, because the caller's copy of the order now holds
                                // an old amount.
                                if (paymentModified)
                                    setResult(RESULT_OK);
                                finish();
                            }
                        }).show();
                break;
            case VERIFY_COUPON:
                new MaterialDialog.Builder(this)
                        .title(R.string.cancel_verify_coupon_title)
                        .content(R.string.cancel_verify_coupon_content)
                        .positiveColorRes(R.color.dominant_color)
                        .positiveText(R.string.confirm)
                        .negativeColorRes(R.color.grey_text)
                        .negativeText(R.string.cancel)
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                dialog.dismiss();
                                closeOrder();
                            }
                        }).show();
                break;
            case DEPOSIT_ORDER:
                new MaterialDialog.Builder(this)
                        .content(R.string.tip_cancel_order)
                        .cancelable(true)
                        .positiveColorRes(R.color.dominant_color)
                        .positiveText(R.string.confirm)
                        .negativeColorRes(R.color.grey_text)
                        .negativeText(R.string.cancel)
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                dialog.dismiss();
                                if (paymentModified)
                                    setResult(RESULT_OK);
                                finish();
                            }
                        }).show();
                break;
            default:
                new MaterialDialog.Builder(this)
                        .content(R.string.tip_cancel_order)
                        .cancelable(true)
                        .positiveColorRes(R.color.dominant_color)
                        .positiveText(R.string.confirm)
                        .negativeColorRes(R.color.grey_text)
                        .negativeText(R.string.cancel)
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                dialog.dismiss();
                                finish();
                            }
                        }).show();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The timer exists only if initCamera ran, i.e. in scan mode. The receiver registered in
        // onCreate is removed here.
        if (inactivityTimer != null)
            inactivityTimer.shutdown();
        if (localBroadcastManager != null && payResultReceiver != null)
            localBroadcastManager.unregisterReceiver(payResultReceiver);
        super.onDestroy();
    }

    private ViewfinderView viewfinderView;
    /**
     * Cached scan area in preview-window coordinates. It is computed once in startScanning and
     * reused on later calls.
     */
    private Rect viewfinderRect;
    /**
     * Non-null only while a preview is open. It is created in openCameraPreview and cleared by
     * stopScanning. showErrorDialog sends it the restart message.
     */
    private CaptureActivityHandler captureHandler;
    /**
     * Tracks whether the preview surface currently exists. It is set in surfaceCreated and cleared
     * in surfaceDestroyed, and it decides whether initSurface opens the camera now or waits for
     * the callback.
     */
    private boolean surfaceReady;
    /**
     * Set from the "data" extra and used only to open the customer detail screen after a deposit
     * payment.
     */
    private long customerId = 0;

    /**
     * Both are reset to null by initSurface, and those nulls are what openCameraPreview passes
     * when it creates the capture handler.
     */
    private Vector<BarcodeFormat> decodeFormats;
    private String decodeCharacterSet;
    private InactivityTimer inactivityTimer;
    private MediaPlayer beepPlayer;
    private boolean playBeepEnabled;
    private boolean vibrateEnabled;
    /**
     * Gate for handleDecode. Set by startScanning and by the error dialog's confirm. Cleared on
     * the first accepted decode and when switching to cash, so only one payment request is sent
     * per scan.
     */
    private boolean scanEnabled;
    private final float beepVolume = 0.10f;
    private final long vibrateDuration = 200L;

    @Override
    public Handler getHandler() {
        return captureHandler;
    }

    /**
     * 如果扫描成功，则调用该方法
     *
     * @param result 扫描的结果
     * @param barcode 扫描到的图像
     */
    @Override
    public void handleDecode(Result result, Bitmap barcode) {
        // Decodes that arrive while a payment request is pending, or after scanning was turned
        // off, are dropped. The flag is cleared first so that a burst of frames produces one
        // request.
        if (scanEnabled) {
            scanEnabled = false;
            inactivityTimer.onActivity();
            playBeepAndVibrate();
            String authCode = result.getText();
            // An empty decode shows a toast, but scanEnabled stays false, so scanning does not
            // resume on its own.
            if (authCode.equals(""))
                Toast.makeText(this, "Scan failed!", Toast.LENGTH_SHORT).show();
            else
                scanPay(orderId, authCode);
        }
    }

    @Override
    public void drawViewfinder() {
        viewfinderView.drawViewfinder();
    }

    @Override
    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    /**
     * 开始进行扫码支付
     */
    private void startScanning() {
        // getGlobalVisibleRect returns window coordinates, which include the status bar.
        // Subtracting its height aligns the rectangle with the viewfinder overlay. With a 0 status
        // bar height the rectangle is used as measured.
        if (viewfinderRect == null) {
            viewfinderRect = new Rect();
            paymentMethodContainer.getGlobalVisibleRect(viewfinderRect);
            viewfinderRect.top -= getStatusBarHeight();
            viewfinderRect.bottom -= getStatusBarHeight();
        }
        viewfinderView.setViewFinderRect(viewfinderRect);
        if (!surfaceReady)
            initCamera();
        initSurface();
        // Enabled after the preview setup call, which may only queue the surface callback, and
        // then the scanning area is made visible.
        scanEnabled = true;
        ViewUtils.show(scanLayout);
    }

    private void initCamera() {
        CameraManager.init(getApplication());
        // Beep is enabled only when the ringer mode is normal, so silent and vibrate modes give a
        // vibration alone. Vibration is always on.
        inactivityTimer = new InactivityTimer(this);
        playBeepEnabled = true;
        vibrateEnabled = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL)
            playBeepEnabled = false;
        initBeep();
    }

    private void initSurface() {
        SurfaceHolder surfaceHolder = previewSurfaceView.getHolder();
        // If the surface already exists the preview opens at once. Otherwise surfaceCallback opens
        // it in surfaceCreated. The push-buffers type is set on the holder when the callback is
        // registered.
        if (surfaceReady) {
            openCameraPreview(surfaceHolder);
        } else {
            surfaceHolder.addCallback(surfaceCallback);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        decodeFormats = null;
        decodeCharacterSet = null;
    }

    /**
     * 停止扫描
     */
    private void stopScanning() {
        if (captureHandler != null) {
            captureHandler.quit();
            captureHandler = null;
        }
        // Guarded because CameraManager.get() is null until initCamera has called init, e.g. when
        // a cash screen in the QR flow is paused.
        if (CameraManager.get() != null)
            CameraManager.get().closeDriver();
    }

    private void openCameraPreview(SurfaceHolder surfaceHolder) {
        try {
            // If opening the driver throws, the method returns without a capture handler, so no
            // frames are decoded until the next onResume or startScanning call.
            CameraManager.get().openDriver(surfaceHolder);
        } catch (IOException e) {
            return;
        } catch (RuntimeException e) {
            return;
        }

        // At most one capture handler exists at a time. stopScanning must null it before a new one
        // is made.
        if (captureHandler == null)
            captureHandler = new CaptureActivityHandler(this, decodeFormats, decodeCharacterSet);
    }

    private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // The guard makes repeated surfaceCreated calls harmless. The camera is opened only on
            // the first one after a destroy.
            if (!surfaceReady) {
                surfaceReady = true;
                openCameraPreview(holder);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            surfaceReady = false;
        }
    };

    private void initBeep() {
        // The player is created once and kept. If the raw resource cannot be loaded, beepPlayer
        // stays null and playBeepAndVibrate skips the sound.
        if (playBeepEnabled && beepPlayer == null) {
            // Routes the hardware volume keys to the same music stream the beep plays on.
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            beepPlayer = new MediaPlayer();
            beepPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            beepPlayer.setOnCompletionListener(beepCompletionListener);
            AssetFileDescriptor fileDescriptor = getResources().openRawResourceFd(R.raw.beep);
            try {
                beepPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
                fileDescriptor.close();
                beepPlayer.setVolume(beepVolume, beepVolume);
                beepPlayer.prepare();
            } catch (IOException e) {
                beepPlayer = null;
            }
        }
    }

    private final MediaPlayer.OnCompletionListener beepCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // Rewinds after each play so the next start replays the beep from its beginning.
            mp.seekTo(0);
        }
    };

    private void playBeepAndVibrate() {
        if (playBeepEnabled && beepPlayer != null)
            beepPlayer.start();
        if (vibrateEnabled) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            // vibrateDuration is 200 ms, paired with the beep on each accepted decode.
            vibrator.vibrate(vibrateDuration);
        }
    }

    /**
     * 显示错误信息
     *
     * @param errorMessage
     */
    private void showErrorDialog(String errorMessage) {
        // A new non-cancelable dialog is built for each error. Confirming is the only way out, and
        // it re-enables scanning and asks the capture handler to restart the preview.
        errorDialog = null;
        errorDialog = new MaterialDialog.Builder(mContext)
                .content(errorMessage)
                .cancelable(false)
                .positiveColorRes(R.color.dominant_color)
                .positiveText(R.string.confirm)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        dialog.dismiss();
                        scanEnabled = true;
                        captureHandler.sendEmptyMessage(R.id.restart_preview);
                    }
                }).build();
        errorDialog.show();
    }

    public int getStatusBarHeight() {
        int result = 0;
        // Looks up the system dimension resource by name and returns 0 when it is not found.
        // startScanning subtracts the result from both edges of the viewfinder rectangle.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    private void showCancelVerifyDialog(View v) {
        // Acts only for VERIFY_COUPON, where confirming closes the order through closeOrder. For
        // any other origin it shows nothing.
        switch (paymentType) {
            case VERIFY_COUPON:
                new MaterialDialog.Builder(this)
                        .title(R.string.cancel_verify_coupon_title)
                        .content(R.string.cancel_verify_coupon_content)
                        .positiveColorRes(R.color.dominant_color)
                        .positiveText(R.string.confirm)
                        .negativeColorRes(R.color.grey_text)
                        .negativeText(R.string.cancel)
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                closeOrder();
                                super.onPositive(dialog);
                            }
                        }).show();
                break;
            default:
                break;
        }
    }

    private void navigateAfterPayment() {
        // Exit route after a confirmed payment, reached from the broadcast, a refresh, a scan or a
        // cash reply. Each branch finishes this screen. ORDER_DETAIL returns RESULT_OK to its
        // caller. DEPOSIT_ORDER opens the customer's detail with customerId. Every other origin
        // opens the order or coupon detail screen for orderId.
        switch (paymentType) {
            case CONFIRM_ORDER:
                Intent intent2DetailActivity = new Intent(this, OrderDetailActivity.class);
                Bundle bundle2DetailActivity = new Bundle();
                bundle2DetailActivity.putString("order_id_key", String.valueOf(orderId));
                intent2DetailActivity.putExtras(bundle2DetailActivity);
                startActivity(intent2DetailActivity);
                finish();
                break;
            case ORDER_DETAIL:
                setResult(RESULT_OK);
                finish();
                break;
            case VERIFY_COUPON:
                Intent intent2CouponPayShowActivity = new Intent(this, CouponPayShowActivity.class);
                Bundle bundle2CouponPayShowActivity = new Bundle();
                bundle2CouponPayShowActivity.putString("order_id_key", String.valueOf(orderId));
                intent2CouponPayShowActivity.putExtras(bundle2CouponPayShowActivity);
                startActivity(intent2CouponPayShowActivity);
                finish();
                break;
            case DEPOSIT_ORDER:
                Intent intent2CustomerDetailActivity = new Intent(this, CustomerDetailActivity.class);
                intent2CustomerDetailActivity.putExtra("customer_id", customerId);
                startActivity(intent2CustomerDetailActivity);
                finish();
                break;
            default:
                Intent intent = new Intent(this, OrderDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("order_id_key", String.valueOf(orderId));
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
                break;
        }
    }
}
