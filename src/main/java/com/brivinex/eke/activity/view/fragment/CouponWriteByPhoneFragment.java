/*
 * A fragment that writes off a customer's coupon against an order. It shows the customer and
 * coupon passed in its arguments and takes an order amount, a payment type and, with the right
 * permission, a salesperson. Entering an amount sends a price request. The response sets
 * couponUsable and payment and posts the price to FragmentHandler, which calls updatePriceDisplay
 * to enable or grey the next button. The next button creates the order, and a successful response
 * opens the payment screen with the order id, amount, pay type and a built title, then finishes
 * the activity.
 */
package com.brivinex.eke.activity.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.adapter.PaymentTypeAdapter;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.Enum.PaymentEnum;
import com.brivinex.eke.activity.common.utils.AppUtils;
import com.brivinex.eke.activity.common.utils.PermissionHelper;
import com.brivinex.eke.activity.controller.SalesListActivity;
import com.brivinex.eke.activity.controller.WechatPaymentActivity;
import com.brivinex.eke.activity.http.OrderHttpAction;
import com.brivinex.eke.activity.model.vo.Coupon;
import com.brivinex.eke.activity.model.vo.CouponPaymentTypeInfo;
import com.brivinex.eke.activity.model.vo.CouponPromotionVo;
import com.brivinex.eke.activity.model.vo.CustomerCouponVo;
import com.brivinex.eke.activity.model.vo.CustomerOfCouponInfo;
import com.brivinex.eke.activity.model.vo.Sales;
import com.brivinex.eke.activity.model.vo.SalesBean;
import com.qiakr.lib.manager.common.utils.LogUtils;
import com.qiakr.lib.manager.common.utils.SpUtils;
import com.qiakr.lib.manager.common.utils.TimeUtils;
import com.qiakr.lib.manager.common.utils.ToastUtils;
import com.qiakr.lib.manager.mq.EventStatusEnum;
import com.qiakr.lib.manager.mq.HttpResponseEventMessage;
import com.qiakr.lib.manager.view.fragment.BaseTitleHttpEventDispatchMultiFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 优惠券通过手机验证页面
 */
public class CouponWriteByPhoneFragment extends BaseTitleHttpEventDispatchMultiFragment<GuideAppLike>
{

    /**
     * Log tag used by the price and order requests and by the raw prepare-response log.
     */
    private static final String TAG = "CouponWriteByPhoneFragment";
    /**
     * Customer read from the "customer_info" argument; its id is sent with every price and order
     * request.
     */
    private CustomerOfCouponInfo customerInfo;
    /**
     * Coupon and customer-coupon pair read from the "data" argument; the customer coupon id goes
     * into the requests and the coupon drives the card texts and the payment title.
     */
    private CouponPromotionVo couponPromotion;
    private Button nextButton;
    private TextView hintContentText;
    private LinearLayout paymentTypeLayout;
    private PaymentTypeAdapter paymentTypeAdapter;
    private TextView paymentTypeText;
    private TextView cardNoText;
    private TextView cardTitleText;
    private TextView cardContentText;
    private TextView cardDetailText;
    private TextView customInfoText;
    private LinearLayout salesLayout;
    private TextView saleNameText;
    private TextView customLevelInfoText;
    private TextView customScoreInfoText;
    /**
     * Filled in setupViews and used by updatePriceDisplay for the button colours, so price updates
     * must not run before setupViews.
     */
    private Resources resources;
    private View lineView;

    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_write_by_phone;
    }

    /**
     * Reads the arguments, reloads the permission set and builds the payment type list that
     * setupViews hands to PaymentTypeAdapter.
     */
    @Override
    protected void initData()
    {
        // Without arguments, customerInfo and couponPromotion stay null; setupViews then skips
        // their sections and the amount dialog returns without requesting a price.
        Bundle bundle = getArguments();
        // Created here, on the thread that runs initData, so later price messages are handled on
        // that thread's Looper and not on the thread that posts the HTTP event.
        fragmentHandler = new FragmentHandler(this);
        if (null != bundle)
        {

            if (bundle.containsKey("customer_info"))
            {
                customerInfo = (CustomerOfCouponInfo) bundle.get("customer_info");
            }
            if (bundle.containsKey("data"))
            {
                couponPromotion = (CouponPromotionVo) bundle.get("data");

            }
        }

        // Cleared before loading so a repeat call does not keep permissions from an earlier load.
        permissions.clear();
        PermissionHelper.loadPermissions(context, permissions);

        // paymentTypes is a field, so this guard keeps a second initData on the same instance from
        // adding each entry twice.
        if (paymentTypes.size() == 0)
        {
            // Saved default payment method, later sent as "payPassive" and passed to the payment
            // screen.
            defaultPaymentMethod = SpUtils.getInt(context, "default_payment_method");
            // Online entries need the "net_pay" permission and a stored sales bean with a pay
            // status; each one is added only when its status value equals 0.
            if (permissions.contains("net_pay"))
            {
                SalesBean salesBean = AppUtils.getSalesBean(context);
                if (null != salesBean && null != salesBean.getPayStatus())
                {
                    SalesBean.PayStatus payStatus = salesBean.getPayStatus();
                    // Alipay entry with pay type 1, listed before WeChat, so its list position
                    // comes first.
                    if (payStatus.getAlipayStatus() == 0)
                    {
                        // 支付宝
                        CouponPaymentTypeInfo paymentTypeInfo = new CouponPaymentTypeInfo(R.drawable.zhifubao_payment, R.string.zhifubao_payment, R.string
                                .zhifubao_payment_hint, 1);
                        paymentTypes.add(paymentTypeInfo);
                    }
                    // WeChat entry with pay type 2.
                    if (payStatus.getWechatStatus() == 0)
                    {
                        // 微信
                        CouponPaymentTypeInfo paymentTypeInfo = new CouponPaymentTypeInfo(R.drawable.wechat_payment, R.string.wechat_payment, R.string
                                .wechat_payment_hint, 2);
                        paymentTypes.add(paymentTypeInfo);
                    }
                }
            }
            // The cash entry uses pay type 99, the same value payType and the order code fall back
            // to when nothing is selected.
            if (permissions.contains("cash_pay"))
            {
                CouponPaymentTypeInfo paymentTypeInfo = new CouponPaymentTypeInfo(R.drawable.casher_payment, R.string.cash_payment, R.string.cash_payment_hint,
                        99);
                paymentTypes.add(paymentTypeInfo);
            }
        }
    }

    @Override
    protected void initViews()
    {
        nextButton = (Button) findView(R.id.next_button);
        hintContentText = (TextView) findView(R.id.hint_content_text_view);
        orderTotalText = (TextView) findView(R.id.order_total_edit_text);
        paymentTypeLayout = (LinearLayout) findView(R.id.payment_type_linear_layout);
        saleInputMoneyLayout = (RelativeLayout) findView(R.id.sale_input_money);
        paymentTypeText = (TextView) findView(R.id.payment_type_tv);
        cardNoText = (TextView) findView(R.id.card_no_text_view);
        cardTitleText = (TextView) findView(R.id.card_title_text_view);
        cardContentText = (TextView) findView(R.id.card_content_text_view);
        cardDetailText = (TextView) findView(R.id.card_detail_text_view);
        customInfoText = (TextView) findView(R.id.custom_info_text_view);
        customLevelInfoText = (TextView) findView(R.id.custom_level_info_text_view);
        customScoreInfoText = (TextView) findView(R.id.custom_score_info_text_view);
        salesLayout = (LinearLayout) findView(R.id.sales_linear_layout);
        saleNameText = (TextView) findView(R.id.sale_name_text_view);
        lineView = findView(R.id.line_view);
    }

    /**
     * Fills the views from state loaded in initData: selected payment type, customer block, coupon
     * card and the salesperson row.
     */
    @Override
    protected void setupViews()
    {
        // Kept in the field because updatePriceDisplay needs it later.
        resources = context.getResources();
        titleTextView.setText(R.string.verify_coupons);
        nextButton.setOnClickListener(this);
        saleInputMoneyLayout.setOnClickListener(this);
        hintContentText.setText(AppUtils.formatPrice(payment));
        paymentTypeLayout.setOnClickListener(this);
        paymentTypeAdapter = new PaymentTypeAdapter(context, paymentTypes);
        // Uses the adapter's selected index for the initial label and payType; an out-of-range
        // index leaves the label empty and payType at 99.
        int position = paymentTypeAdapter.getSelectedIndex();
        if (position >= 0 && position < paymentTypes.size())
        {
            paymentTypeText.setText(paymentTypes.get(position).titleResId);
            payType = paymentTypes.get(position).payType;
        }
        // Builds four lines: name, phone, birthday and age.
        if (null != customerInfo)
        {
            StringBuilder builder = new StringBuilder();
            builder.append("姓名：").append(customerInfo.getName()).append("\n");
            builder.append("手机号：").append(customerInfo.getPhone()).append("\n");
            builder.append("生日：");
            // An empty birthday is shown as "/".
            if (TextUtils.isEmpty(customerInfo.getBirthMonDay()))
            {
                builder.append("/");
            }
            else
            {
                builder.append(customerInfo.getBirthMonDay());
            }
            builder.append("\n");
            builder.append("年龄：").append(customerInfo.getAge()).append("\n");
            customInfoText.setText(builder.toString());
            Resources resources = context.getResources();
            // 会员等级
            boolean isVipAvailable = customerInfo.isVipAvailable();
            // The level line is shown only when the customer has VIP available; without a level
            // name it reads "等级：/".
            if (isVipAvailable)
            {
                StringBuilder vipLevelBuilder = new StringBuilder();
                if (!TextUtils.isEmpty(customerInfo.getVipLevelName()))
                {
                    vipLevelBuilder.append("等级：").append(customerInfo.getVipLevelName());
                    SpannableStringBuilder scoreBuilder = new SpannableStringBuilder(vipLevelBuilder.toString());
                    ForegroundColorSpan span = new ForegroundColorSpan(resources.getColor(R.color.dominant_color));
                    // Offset 3 skips the three-character label "等级：", so only the level name is
                    // coloured; for a name "Gold" the span covers characters 3 to 7.
                    scoreBuilder.setSpan(span, 3, vipLevelBuilder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    customLevelInfoText.setText(scoreBuilder);
                }
                else
                {
                    customLevelInfoText.setText("等级：/");
                }
                customLevelInfoText.setVisibility(View.VISIBLE);
            }
            else
            {
                customLevelInfoText.setVisibility(View.GONE);
            }
            // 本店积分
            boolean isPointAvailable = customerInfo.isPointAvailable();
            if (isPointAvailable)
            {
                StringBuilder pointBuilder = new StringBuilder();
                // Appends the point count and then the custom point name, or the word "积分" when
                // there is none; the same offset 3 colours everything after "积分：".
                if (!TextUtils.isEmpty(customerInfo.getPointName()))
                {
                    pointBuilder.append("积分：").append(customerInfo.getPoint()).append(customerInfo.getPointName());
                }
                else
                {
                    pointBuilder.append("积分：").append(customerInfo.getPoint()).append("积分");
                }

                SpannableStringBuilder scoreBuilder = new SpannableStringBuilder(pointBuilder.toString());
                ForegroundColorSpan span = new ForegroundColorSpan(resources.getColor(R.color.dominant_color));
                scoreBuilder.setSpan(span, 3, pointBuilder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                customScoreInfoText.setText(scoreBuilder);
                customScoreInfoText.setVisibility(View.VISIBLE);
            }
            else
            {
                customScoreInfoText.setVisibility(View.GONE);
            }
            // The divider is shown when either line is visible and is never hidden here.
            if (isPointAvailable || isVipAvailable)
            {
                lineView.setVisibility(View.VISIBLE);
            }
        }
        // Card text uses the coupon name, the formatted start and end times and the coupon
        // description.
        if (null != couponPromotion)
        {
            Coupon coupon = couponPromotion.getCoupon();
            String start = TimeUtils.formatTime(coupon.getStartTime());
            String end = TimeUtils.formatTime(coupon.getEndTime());
            String cardDetail = "优惠券名：" + coupon.getCouponName() + "\n有效期：" + start + " - " + end + "\n使用限制：" + coupon.getCouponDescription();
            cardDetailText.setText(cardDetail);
            // 判断优惠券类型，设置优惠券相关的显示信息
            if (coupon.getCouponType() == 2)
            {
                // 兑换券
                cardTitleText.setText(getString(R.string.coupon_present));
                String orderLimit = "";
                // A limit of 0 or less hides the content view and sets it to an empty string; a
                // positive limit fills the coupon_present_content format.
                if (coupon.getOrderLimitValue() <= 0)
                {
                    cardContentText.setVisibility(View.GONE);
                }
                else
                {
                    orderLimit = String.format(context.getString(R.string.coupon_present_content), String.valueOf(coupon.getOrderLimitValue()));
                }
                cardContentText.setText(orderLimit);
            }
            else
            {
                String couponName = String.format(context.getString(R.string.coupon_title), String.valueOf(coupon.getCouponValue()));
                cardTitleText.setText(couponName);
                String content = String.format(context.getString(R.string.coupon_content), String.valueOf(coupon.getOrderLimitValue()));
                cardContentText.setVisibility(View.VISIBLE);
                cardContentText.setText(content);
            }
            CustomerCouponVo customerCouponVo = couponPromotion.getCustomerCoupon();
            // Shows the coupon code when it is set and falls back to the bar code when it is
            // empty, both prefixed with "NO：".
            String barCode = TextUtils.isEmpty(customerCouponVo.getCouponCode()) ? "NO：" + customerCouponVo.getBarCode() : "NO：" + customerCouponVo
                    .getCouponCode();

            cardNoText.setText(barCode);
        }
        // The salesperson row is clickable and visible only with "coupon_write_off_for_sales";
        // without it the order uses the stored sales bean's id.
        if (permissions.contains("coupon_write_off_for_sales"))
        {
            salesLayout.setOnClickListener(this);
            salesLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            salesLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Dispatches clicks for back, salesperson, payment type, amount entry and the next button.
     */
    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.back_image_view:
                finish();
                break;
            case R.id.sales_linear_layout:
                // Request code 12248 is the same one checkSalesSelected uses, so both picker
                // launches end in onActivityResult.
                if (permissions.contains("coupon_write_off_for_sales"))
                {
                    Intent listIntent = new Intent(context, SalesListActivity.class);
                    startActivityForResult(listIntent, 12248);
                }
                break;
            case R.id.payment_type_linear_layout:
                MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
                // The dialog shows the shared paymentTypeAdapter in a ListView; a row tap only
                // moves the adapter's selection, and the choice is applied when the positive
                // button is pressed.
                builder.title(R.string.payment_type_choice_hint).positiveColorRes(R.color.dominant_color).positiveText(R.string.confirm).negativeColorRes(R.color.grey_text).negativeText(R.string
                        .cancel).customView(new android.widget.ListView(context) { final MaterialDialog.ListCallback cb = new MaterialDialog.ListCallback()
                {
                    @Override
                    public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text)
                    {
                        // Ignores taps outside the list, so the selection stays within
                        // paymentTypes.
                        if (which >= 0 && which < paymentTypes.size())
                        {
                            paymentTypeAdapter.setSelectedIndex(which);
                            paymentTypeAdapter.notifyDataSetChanged();
                        }

                    }
                }; { setAdapter(paymentTypeAdapter); setOnItemClickListener((parent, view, which, id) -> cb.onSelection(null, view, which, null)); } }, false).callback(new MaterialDialog.ButtonCallback()
                {

                    // Applies the selection and asks for a new price only if the pay type changed,
                    // the coupon is usable and a real amount has been entered; switching from cash
                    // (99) to Alipay (1) with a total of 100 sends requestPrice with 100.0.
                    @Override
                    public void onPositive(MaterialDialog dialog)
                    {
                        dialog.dismiss();
                        int position = paymentTypeAdapter.getSelectedIndex();
                        if (position >= 0 && position < paymentTypes.size())
                        {
                            paymentTypeText.setText(paymentTypes.get(position).titleResId);
                            String orderTotalStr = orderTotalText.getText().toString();
                            int oldPT = payType;
                            payType = paymentTypes.get(position).payType;
                            // The hint string check tells a reset field apart from an entered
                            // amount, since updatePriceDisplay writes the hint back when a price
                            // fails.
                            if (oldPT != payType && couponUsable && !TextUtils.isEmpty(orderTotalStr) && !orderTotalStr.equals(getString(R.string
                                    .input_money_hint)))
                            {
                                double totalPrice = Double.valueOf(orderTotalStr);
                                requestPrice(0, customerInfo.getId(), couponPromotion.getCustomerCoupon().getId(), null, totalPrice);
                            }
                        }
                        super.onPositive(dialog);
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog)
                    {
                        dialog.dismiss();
                        super.onNegative(dialog);
                    }
                }).show();
                break;
            case R.id.next_button:
                String orderTotal = orderTotalText.getText().toString();
                // Blocks order creation until a price response has marked the coupon usable with a
                // non-negative payment and an amount is shown; otherwise it shows the no-price
                // toast.
                if (!couponUsable || payment < 0 || orderTotal.equals(getString(R.string.input_money_hint)))
                {
                    ToastUtils.show(context, R.string.non_price_hint);
                }
                else
                {
                    double price = Double.valueOf(orderTotal);
                    // The entered total is sent as the special payment along with the customer and
                    // customer coupon ids.
                    createOrderFromSales(price, customerInfo.getId(), couponPromotion.getCustomerCoupon().getId());
                }
                break;
            case R.id.sale_input_money:
                // The input callback does nothing; the amount is read from the edit text in
                // onPositive.
                final MaterialDialog dialog = new MaterialDialog.Builder(context).title("订单金额").input("请输入金额", "", new MaterialDialog.InputCallback()
                {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input)
                    {
                    }
                }).positiveColorRes(R.color.dominant_color).positiveText(R.string.confirm).negativeColorRes(R.color.grey_text).negativeText(R.string.cancel).inputType(InputType.TYPE_CLASS_NUMBER | InputType
                        .TYPE_NUMBER_FLAG_DECIMAL).callback(new MaterialDialog.ButtonCallback()
                {
                    @Override
                    public void onPositive(MaterialDialog dialog)
                    {
                        // Trimmed text; an empty entry only shows the no-price toast.
                        String totalPrice = dialog.getInputEditText().getText().toString().trim();
                        if (!TextUtils.isEmpty(totalPrice))
                        {
                            // Returns before the parent onPositive when the customer or coupon
                            // argument is missing.
                            if (null == customerInfo || null == couponPromotion)
                            {
                                return;
                            }
                            double price = Double.valueOf(totalPrice);
                            // Shows the amount before the salesperson check, so it stays on screen
                            // even when the request is held back.
                            orderTotalText.setText(AppUtils.formatPrice(price));
                            // When a salesperson is required and not chosen, the dialog is shown
                            // and no price request is sent; the amount has to be confirmed again
                            // after choosing.
                            if (!checkSalesSelected())
                            {
                                return;
                            }
                            requestPrice(0, customerInfo.getId(), couponPromotion.getCustomerCoupon().getId(), null, price);
                        }
                        else
                        {
                            ToastUtils.show(context, R.string.non_price_hint, 0);
                        }
                        super.onPositive(dialog);
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog)
                    {
                        dialog.dismiss();
                        super.onNegative(dialog);
                    }
                }).build();
                // The edit text exists only because the dialog was built with input(), so the null
                // check guards the listeners below.
                EditText totalText = dialog.getInputEditText();
                if (totalText != null)
                {
                    totalText.setHint("不能超过8位金额");
                    //过滤数字小数点
                    totalText.addTextChangedListener(new TextWatcher()
                    {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i1, int i2, int i3)
                        {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count)
                        {

                            // Caps the amount at two decimal places and eight integer digits by
                            // rewriting the text and moving the cursor to the end.
                            if (s.toString().contains("."))
                            {
                                // Trims extra decimals: for "12.345" the digits after the dot are
                                // 6 - 1 - 2 = 3, so the text is cut at the dot index plus 3 to
                                // "12.34".
                                if (s.length() - 1 - s.toString().indexOf(".") > 2)
                                {
                                    s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                                    totalText.setText(s);
                                    totalText.setSelection(s.length());
                                }
                                //整数部分限制八位
                                if (s.toString().substring(0, s.toString().indexOf(".")).length() > 8)
                                {
                                    s = s.toString().substring(0, 8) + s.toString().substring(s.toString().indexOf("."));
                                    totalText.setText(s);
                                    totalText.setSelection(s.length());
                                }
                            }
                            else
                            { //限制八位整数
                                // Without a dot the whole text is the integer part; "123456789" is
                                // cut to "12345678".
                                if (s.toString().length() > 8)
                                {
                                    s = s.toString().subSequence(0, 8);
                                    totalText.setText(s);
                                    totalText.setSelection(s.length());
                                }
                            }
                            // A lone dot becomes "0." with the cursor after it.
                            if (s.toString().trim().equals("."))
                            {
                                s = "0" + s;
                                totalText.setText(s);
                                totalText.setSelection(2);
                            }

                            // Stops leading zeros: "05" starts with 0 and its second character is
                            // not a dot, so it is cut back to "0", while "0.5" is kept.
                            if (s.toString().startsWith("0") && s.toString().trim().length() > 1)
                            {
                                if (!s.toString().substring(1, 2).equals("."))
                                {
                                    totalText.setText(s.subSequence(0, 1));
                                    totalText.setSelection(1);
                                }
                            }
                        }

                        @Override
                        public void afterTextChanged(Editable editable)
                        {

                        }
                    });
                    totalText.setOnEditorActionListener(new TextView.OnEditorActionListener()
                    {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
                        {
                            // Hides the keyboard for editor action id 6 and returns false so the
                            // default action handling still runs.
                            if (actionId == 6)
                            {
                                hideSoftInput();
                            }
                            return false;
                        }
                    });
                }

                dialog.show();
                break;
            default:
                break;
        }
    }

    /**
     * Handles only events the parent does not consume: the price response and the order-creation
     * response. It always returns true.
     */
    @Override
    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage event)
    {
        if (!super.onReceiveHttpResponseEvent(event))
        {
            // Price response: sets couponUsable and payment and posts a price message; -1 is
            // posted when the coupon cannot be used.
            if (OrderHttpAction.PREPARE_WRITE_OFF_ORDER_FROM_SALES.equals(event.actionEnum))
            {
                if (event.eventType == EventStatusEnum.SUCCESS.ordinal())
                {
                    dismissProgressDialog();
                    String response = (String) event.obj;
                    LogUtils.info(TAG, response);
                    JSONObject object = JSONObject.parseObject(response);
                    // Without the "couponUseFlag" key the previous couponUsable value is kept.
                    if (object.containsKey("couponUseFlag"))
                    {
                        couponUsable = object.getBoolean("couponUseFlag");
                    }
                    // A usable coupon stores the server "payment" and posts it, and
                    // updatePriceDisplay then enables the next button.
                    if (couponUsable)
                    {
                        payment = object.getDoubleValue("payment");
                        Message msg = fragmentHandler.obtainMessage();
                        msg.what = MESSAGE_UPDATE_PRICE;
                        msg.obj = payment;
                        fragmentHandler.sendMessage(msg);
                    }
                    else
                    {
                        // -1 sends updatePriceDisplay down its negative branch, which resets the
                        // total to the hint and disables the button.
                        Message msg = fragmentHandler.obtainMessage();
                        msg.what = MESSAGE_UPDATE_PRICE;
                        msg.obj = -1d;
                        fragmentHandler.sendMessage(msg);
                        ToastUtils.show(context, R.string.coupon_can_not_apply_to_verify);
                    }
                }
                else
                {
                    // A failed request marks the coupon unusable and posts -1, so the next button
                    // stays blocked until a later price request succeeds.
                    couponUsable = false;
                    Message msg = fragmentHandler.obtainMessage();
                    msg.what = MESSAGE_UPDATE_PRICE;
                    msg.obj = -1d;
                    fragmentHandler.sendMessage(msg);
                    dismissProgressDialog();
                    nextButton.setEnabled(false);
                    AppUtils.handleHttpError(context, event);
                }
            }
            else if (OrderHttpAction.CREATE_WRITE_OFF_ORDER_FROM_SALES.equals(event.actionEnum))
            {
                // Order response: the button is enabled again for both success and failure.
                dismissProgressDialog();
                nextButton.setEnabled(true);
                if (event.eventType == EventStatusEnum.SUCCESS.ordinal())
                {
                    if (event.obj != null)
                    {
                        JSONObject object = JSONObject.parseObject((String) event.obj);
                        int payType = 99;
                        // The pay type is read again from the adapter selection, falling back to
                        // 99 like createOrderFromSales.
                        int position = paymentTypeAdapter.getSelectedIndex();
                        if (position >= 0 && position < paymentTypes.size())
                        {
                            payType = paymentTypes.get(position).payType;
                        }
                        long orderId = object.getLongValue("orderId");
                        Intent intent = new Intent(getActivity(), WechatPaymentActivity.class);
                        intent.putExtra("data_type", PaymentEnum.VERIFY_COUPON);
                        intent.putExtra("order_id_key", orderId);
                        intent.putExtra("order_payment", payment);
                        intent.putExtra("order_payment_type", payType);
                        intent.putExtra("order_default_payment_method", defaultPaymentMethod);
                        Coupon coupon = couponPromotion.getCoupon();
                        // Takes the integer part of the order limit and coupon value through their
                        // string form; for 100.0 this gives "100" and then 100.
                        int minPrice = Integer.parseInt(String.valueOf(coupon.getOrderLimitValue()).split("\\.")[0]);
                        int preferentialPrice = Integer.parseInt(String.valueOf(coupon.getCouponValue()).split("\\.")[0]);
                        String couponTitle;
                        String full;
                        String reduce;
                        // When either value has a fraction, e.g. a limit of 99.5 truncated to 99,
                        // the title uses the full and reduce format strings with the exact values;
                        // otherwise it reads "满" limit "减" value "优惠券", e.g. 满100减20优惠券.
                        if (minPrice < coupon.getOrderLimitValue() || preferentialPrice < coupon.getCouponValue())
                        {
                            couponTitle = "";
                            couponTitle += String.format(context.getString(R.string.coupon_desc_full), coupon.getOrderLimitValue());
                            couponTitle += String.format(context.getString(R.string.coupon_desc_reduce), coupon.getCouponValue());
                        }
                        else
                        {
                            full = String.valueOf(minPrice);
                            reduce = String.valueOf(preferentialPrice);
                            couponTitle = "满" + full + "减" + reduce + "优惠券";
                        }
                        // The coupon string resource is appended in both branches.
                        couponTitle += context.getString(R.string.coupon);

                        StringBuilder desc = new StringBuilder(96);
                        // The order title passed to the payment screen is the formatted total
                        // followed by the coupon title.
                        double orderTotal = Double.valueOf(orderTotalText.getText().toString());
                        desc.append(String.format(context.getString(R.string.coupon_total_price), String.valueOf(orderTotal))).append(couponTitle);
                        intent.putExtra("order_title", desc.toString());
                        startActivity(intent);
                        // Closes the hosting activity after the payment screen starts, so going
                        // back does not return to this form.
                        finishActivity();
                    }
                }
                else
                {
                    AppUtils.handleHttpError(context, event);
                }
            }
        }
        // Returns true even for actions not handled above.
        return true;
    }

    /**
     * Asks the server for the payable amount of a write-off order. The answer arrives as
     * PREPARE_WRITE_OFF_ORDER_FROM_SALES in onReceiveHttpResponseEvent. The next button stays
     * disabled until that response enables it.
     */
    private void requestPrice(int type, long customerId, long customerCouponId, String jsonList, double specialPrice)
    {
        showProgressDialog();
        nextButton.setEnabled(false);
        Map<String, String> params = new HashMap<>();
        params.put("customerId", String.valueOf(customerId));
        params.put("token", app.getToken());
        // Every call here passes null, so the shopping list parameter is always mapped to null.
        params.put("shoppingListJson", jsonList);
        params.put("specialPayment", String.valueOf(specialPrice));
        // A customer coupon id of 0 leaves the parameter out.
        if (customerCouponId != 0)
        {
            params.put("customerCouponId", String.valueOf(customerCouponId));
        }
        params.put("payType", String.valueOf(payType));
        Bundle bundle = new Bundle();
        // type and the coupon id go into the bundle sent with the request and not into the
        // parameters.
        bundle.putInt("data", type);
        bundle.putLong("coupon_id", customerCouponId);
        // 日志中不输出 token
        Map<String, String> logParams = new HashMap<>(params);
        logParams.remove("token");
        LogUtils.debug(TAG, "getPrice: " + logParams.toString());
        sendHttpRequest(params, OrderHttpAction.PREPARE_WRITE_OFF_ORDER_FROM_SALES, bundle);
    }

    /**
     * Sends the create-order request with the selected pay type, the salesperson, the store and
     * the entered price. The response is handled under CREATE_WRITE_OFF_ORDER_FROM_SALES.
     */
    private void createOrderFromSales(double price, long customerId, long customerCouponId)
    {
        // Local pay type from the adapter selection, defaulting to 99; it shadows the payType
        // field.
        int payType = 99;
        int position = paymentTypeAdapter.getSelectedIndex();
        if (position >= 0 && position < paymentTypes.size())
        {
            payType = paymentTypes.get(position).payType;
        }
        SalesBean salesBean = AppUtils.getSalesBean(context);
        long salesId;
        // With the sales permission the salesperson picked in onActivityResult is used, and an
        // unpicked one stops the call before any request.
        if (permissions.contains("coupon_write_off_for_sales"))
        {
            if (!checkSalesSelected())
            {
                return;
            }
            salesId = this.salesId;
        }
        else
        {
            // Without the permission the id comes from the stored sales bean, and 0 is used when
            // the bean or its sales is missing.
            salesId = salesBean != null && salesBean.getSales() != null ? salesBean.getSales().getId() : 0;
        }
        // Store id comes from the stored sales bean and is 0 when that is missing.
        int storeId = salesBean != null && salesBean.getStoreSales() != null ? salesBean.getStoreSales().getStoreId() : 0;
        nextButton.setEnabled(false);
        Map<String, String> params = new HashMap<>();
        params.put("token", app.getToken());
        params.put("customerId", String.valueOf(customerId));
        params.put("salesId", String.valueOf(salesId));
        params.put("storeId", String.valueOf(storeId));
        params.put("payType", String.valueOf(payType));
        params.put("payPassive", String.valueOf(defaultPaymentMethod));
        // No shopping list is sent; the order amount goes only as "specialPayment".
        params.put("shoppingListJson", null);
        params.put("specialPayment", String.valueOf(price));
        if (customerCouponId != 0)
        {
            params.put("customerCouponId", String.valueOf(customerCouponId));
        }
        // 日志中不输出 token
        Map<String, String> logParams = new HashMap<>(params);
        logParams.remove("token");
        LogUtils.debug(TAG, "createOrderFromSales: " + logParams.toString());
        sendHttpRequest(params, OrderHttpAction.CREATE_WRITE_OFF_ORDER_FROM_SALES);
    }

    /**
     * Takes the salesperson chosen in the list screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on request code 12248 with RESULT_OK and a "data" extra; any other result
        // leaves salesId unchanged.
        if (requestCode == 12248 && resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null &&
                data.getExtras().containsKey("data"))
        {
            // The returned Serializable is used as a Sales; its name is shown and its id becomes
            // salesId.
            Sales schoolType = (Sales) data.getExtras().getSerializable("data");
            if (schoolType != null)
            {
                saleNameText.setText(schoolType.getName());
                salesId = schoolType.getId();
            }
        }
    }

    /**
     * Returns true when no salesperson is needed or one is already chosen.
     */
    private boolean checkSalesSelected()
    {
        // A salesId of 0, the field's default, counts as not chosen.
        if (permissions.contains("coupon_write_off_for_sales") && salesId == 0)
        {
            new MaterialDialog.Builder(context).content(R.string.tip_add_sale_for_order).cancelable(true).positiveColorRes(R.color.dominant_color).positiveText(R.string.confirm).negativeColorRes(R.color
                    .grey_text).negativeText(R.string.cancel).callback(new MaterialDialog.ButtonCallback()
            {
                @Override
                public void onPositive(MaterialDialog dialog)
                {
                    Intent listIntent = new Intent(context, SalesListActivity.class);
                    startActivityForResult(listIntent, 12248);
                }
            }).build().show();
            // Returns false at once while the dialog stays open; confirming it opens the picker,
            // and the caller has to be run again after a choice.
            return false;
        }
        return true;
    }

    /**
     * Shows a price received through FragmentHandler: a negative value resets the form, and any
     * other value shows the payable amount and enables the next button.
     */
    private void updatePriceDisplay(double price)
    {
        try
        {
            // -1 is what the price response posts when the coupon cannot be used or the request
            // fails.
            if (price < 0)
            {
                hintContentText.setText(String.valueOf(.0));
                orderTotalText.setText(R.string.input_money_hint);
                nextButton.setBackgroundColor(resources.getColor(R.color.grey));
                nextButton.setEnabled(false);
            }
            else
            {
                // A non-negative price turns the button coupon_red and shows the formatted payable
                // amount.
                nextButton.setBackgroundColor(resources.getColor(R.color.coupon_red));
                hintContentText.setText(AppUtils.formatPrice(price));
                nextButton.setEnabled(true);
            }
        }
        catch (NumberFormatException e)
        {
            // Falls back to the hint text, the confirm-verify label and a grey button, and shows
            // the no-price toast.
            orderTotalText.setText(R.string.input_money_hint);
            nextButton.setText(R.string.confirm_verify);
            nextButton.setBackgroundColor(resources.getColor(R.color.grey));
            ToastUtils.show(context, R.string.non_price_hint);
        }
    }

    /**
     * Read from preferences in initData and sent both with the order request and to the payment
     * screen.
     */
    private int defaultPaymentMethod;
    /**
     * Shows the entered total or the input_money_hint string; code that reads it compares against
     * that hint before parsing.
     */
    private TextView orderTotalText;
    /**
     * Payment choices built once in initData and shared with PaymentTypeAdapter, so list positions
     * and adapter indexes match.
     */
    private List<CouponPaymentTypeInfo> paymentTypes = new ArrayList<>(4);
    private RelativeLayout saleInputMoneyLayout;
    /**
     * Permission names loaded in initData and checked for the sales row, order creation and the
     * salesperson check.
     */
    private Set<String> permissions = new HashSet<>();
    /**
     * Pay type sent with price requests; it starts at 99 and changes from setupViews and the
     * payment dialog.
     */
    private int payType = 99;
    /**
     * Payable amount from the last usable price response; it is sent to the payment screen and
     * must be non-negative for the next button to act.
     */
    private double payment = 0;
    /**
     * Set only by price responses; false until the server reports the coupon as usable.
     */
    private boolean couponUsable = false;
    private FragmentHandler fragmentHandler;
    /**
     * Salesperson chosen in onActivityResult; 0 means none has been picked.
     */
    private long salesId;

    /**
     * Passes price updates from the HTTP event handler to updatePriceDisplay on its own Looper.
     * The weak reference lets the fragment be collected while messages are still queued.
     */
    private static class FragmentHandler extends Handler
    {
        private WeakReference<CouponWriteByPhoneFragment> fragmentRef;

        public FragmentHandler(CouponWriteByPhoneFragment fragment)
        {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            // Drops the message once the fragment has been collected.
            if (null == fragmentRef.get())
            {
                return;
            }
            switch (msg.what)
            {
                case MESSAGE_UPDATE_PRICE:
                    // The object is always a boxed double, the payment or -1d posted by
                    // onReceiveHttpResponseEvent.
                    double price = (double) msg.obj;
                    fragmentRef.get().updatePriceDisplay(price);
                    break;
            }
        }
    }

    /**
     * What value of every price message sent by onReceiveHttpResponseEvent and handled by
     * FragmentHandler.
     */
    private static final int MESSAGE_UPDATE_PRICE = 1;
}
