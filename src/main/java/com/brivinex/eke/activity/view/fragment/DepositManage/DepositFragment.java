/*
 * Runs the stored-value deposit (top-up) screen: it loads the deposit-card description and
 * background, lets the user pick a sales person and a customer, validates the amount, posts a
 * deposit order, and then hands off to the payment screen. initData builds the permission set and
 * payment options, requests the card info and registers a local broadcast receiver. Picker
 * results, broadcasts and HTTP responses all write into the shared fields selectedSales,
 * customerId and payType, which submitPayment and postDeposit read later. The broadcast receiver
 * is unregistered in onDestroy, and onStop drops the cached dialogs so they are rebuilt on next
 * use.
 */
package com.brivinex.eke.activity.view.fragment.DepositManage;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.adapter.ProductImagePagerAdapter;
import com.brivinex.eke.activity.adapter.PaymentTypeAdapter;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.Enum.PaymentEnum;
import com.brivinex.eke.activity.common.utils.AppUtils;
import com.brivinex.eke.activity.common.utils.PermissionHelper;
import com.brivinex.eke.activity.controller.ConfirmOrderSelectCustomerActivity;
import com.brivinex.eke.activity.controller.SalesListActivity;
import com.brivinex.eke.activity.controller.WechatPaymentActivity;
import com.brivinex.eke.activity.http.OrderHttpAction;
import com.brivinex.eke.activity.model.vo.CouponPaymentTypeInfo;
import com.brivinex.eke.activity.model.vo.CustomerVo;
import com.brivinex.eke.activity.model.vo.Sales;
import com.brivinex.eke.activity.model.vo.SalesBean;
import com.brivinex.eke.activity.model.vo.StoreSales;
import com.brivinex.eke.activity.view.fragment.NpcBaseTitleHttpEventDispatchFragment;
import com.brivinex.eke.activity.view.widget.SlidingTabLayout;
import com.qiakr.lib.manager.common.utils.SpUtils;
import com.qiakr.lib.manager.common.utils.ToastUtils;
import com.qiakr.lib.manager.mq.EventStatusEnum;
import com.qiakr.lib.manager.mq.HttpResponseEventMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DepositFragment  extends NpcBaseTitleHttpEventDispatchFragment<GuideAppLike> {
    private LinearLayout infoLayout;
    private LinearLayout noInfoLayout;
    private SlidingTabLayout tabLayout;
    private ViewPager imagePager;
    private LinearLayout salesLayout;
    private TextView salesNameView;
    private TextView salesImage;
    private LinearLayout customerLayout;
    private TextView customerNameView;
    private LinearLayout payModeLayout;
    private TextView payModeView;
    private EditText moneyEdit;
    private TextView explainView;
    private TextView payButton;
    private ProductImagePagerAdapter imageAdapter;
    private MaterialDialog loadingDialog;
    private MaterialDialog payTypeDialog;
    private PaymentTypeAdapter payTypeAdapter;
    private List<CouponPaymentTypeInfo> payTypeList = new ArrayList<>(4);
    /**
     * Logged-in sales person read from the stored SalesBean in onCreate; its name is shown when
     * the user lacks the store-cashier permission.
     */
    private Sales sales;
    /**
     * Sales person chosen through SalesListActivity (request 12248); it is required before
     * choosing a customer or paying when the user holds "cashier_store_sales".
     */
    private Sales selectedSales;
    private CustomerVo customer;
    /**
     * Store-level sales record from the same SalesBean; it supplies supplierId for the info
     * request and salesId whenever the cashier permission is absent.
     */
    private StoreSales storeSales;
    /**
     * Permission keys reloaded in initData; "cashier_store_sales", "net_pay" and "cash_pay" drive
     * the branches below.
     */
    private Set<String> permissions=new HashSet<>();
    /**
     * Payment type code passed to the payment screen: 1 and 2 for the online options built in
     * initData, 99 for cash. It stays 99 if no option gets selected.
     */
    private int payType = 99;
    /**
     * Default payment method read from preferences in initData and only forwarded to the payment
     * screen.
     */
    private int defaultPayMethod;
    /**
     * Zero means no customer has been chosen yet; it is set from the customer picker result or
     * from the deposit broadcast.
     */
    private long customerId=0l;
    private MaterialDialog tipDialog;
    private LocalBroadcastManager broadcastManager;
    /**
     * Background image URLs for the card pager, rebuilt on each successful info response.
     */
    private ArrayList<String> cardBgUrls;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_deposit;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no stored SalesBean, sales and storeSales stay null.
        SalesBean salesBean = AppUtils.getSalesBean(context);
        if (salesBean != null) {
            sales=salesBean.getSales();
            storeSales=salesBean.getStoreSales();
        }
        // Clears the "qr_new_customer" preference each time the fragment is created.
        SpUtils.putBoolean(context, "qr_new_customer", false);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (payTypeDialog != null) {
            payTypeDialog.dismiss();
            payTypeDialog = null;
        }
        if(tipDialog != null && tipDialog.isShowing()){
            tipDialog.dismiss();
            tipDialog = null;
        }
    }
    @Override
    protected void initViews(LayoutInflater inflater) {
        infoLayout = findView(R.id.deposit_page_info_ll);
        noInfoLayout = findView(R.id.deposit_page_no_info_ll);
        tabLayout= findView(R.id.sliding_tabs);
        imagePager = findView(R.id.image_pager);
        salesLayout= findView(R.id.choice_sales);
        salesNameView= findView(R.id.sales_name_tv);
        salesImage= findView(R.id.sales_image);
        customerLayout= findView(R.id.choice_customer);
        customerNameView= findView(R.id.customer_name_tv);
        payModeLayout= findView(R.id.pay_for_mode_ll);
        payModeView= findView(R.id.pay_for_mode_tv);
        moneyEdit= findView(R.id.deposit_money_et);
        explainView= findView(R.id.activity_explain_ev);
        payButton= findView(R.id.pay_for_tv);

    }

    @Override
    protected void initData() {
        // Wires click handling for the sales, customer, pay-mode and pay rows, then configures the
        // screen from permissions and payment options before requesting data.
        titleTextView.setText("充值");
        salesLayout.setOnClickListener(this);
        customerLayout.setOnClickListener(this);
        payModeLayout.setOnClickListener(this);
        payButton.setOnClickListener(this);

        // Cleared first so a repeated initData reloads the permission set instead of merging into
        // it.
        permissions.clear();
        PermissionHelper.loadPermissions(context,permissions);

        // A store cashier must pick a sales person, so the row becomes tappable. Other users are
        // fixed to their own sales record and the row is disabled.
        if(permissions.contains("cashier_store_sales")){
            salesLayout.setEnabled(true);
            salesImage.setVisibility(View.VISIBLE);
        }else{
            salesNameView.setText(sales.getName());
            salesLayout.setEnabled(false);
            salesImage.setVisibility(View.GONE);
        }

        // The options are built only while the list is empty, so a repeated initData does not add
        // duplicates. Order is Alipay (1), WeChat (2), cash (99). For example, "net_pay" with both
        // statuses 0 plus "cash_pay" gives [1, 2, 99], while "cash_pay" alone gives [99].
        if (payTypeList.size() == 0) {
            defaultPayMethod = SpUtils.getInt(context, "default_payment_method");
            if (permissions.contains("net_pay")) {
                SalesBean salesBean = AppUtils.getSalesBean(context);
                // Online options are added only when the stored pay status reports 0 for that
                // channel.
                if ( salesBean != null && salesBean.getPayStatus() != null) {
                    SalesBean.PayStatus payStatus = salesBean.getPayStatus();
                    if (payStatus.getAlipayStatus() == 0) {
                        CouponPaymentTypeInfo alipayTypeInfo = new CouponPaymentTypeInfo(R.drawable.zhifubao_payment, R.string.zhifubao_payment, R.string.zhifubao_payment_hint, 1);
                        payTypeList.add(alipayTypeInfo);
                    }
                    if (payStatus.getWechatStatus() == 0) {
                        CouponPaymentTypeInfo wechatTypeInfo = new CouponPaymentTypeInfo(R.drawable.wechat_payment, R.string.wechat_payment, R.string.wechat_payment_hint, 2);
                        payTypeList.add(wechatTypeInfo);
                    }
                }
            }
            if (permissions.contains("cash_pay")) {
                CouponPaymentTypeInfo couponPaymentTypeInfo = new CouponPaymentTypeInfo(R.drawable.casher_payment, R.string.cash_payment, R.string.cash_payment_hint, 99);
                payTypeList.add(couponPaymentTypeInfo);
            }
        }

        // The adapter is created once and shares payTypeList, so its selected index refers to
        // entries in that list.
        if (payTypeAdapter == null) {
            payTypeAdapter = new PaymentTypeAdapter(context, payTypeList);
        }
        // The bounds check leaves payType at 99 and the label unchanged when the adapter has no
        // valid selection, for instance when the list is empty.
        int index = payTypeAdapter.getSelectedIndex();
        if ((index >= 0) && (index < payTypeList.size())) {
            payModeView.setText(payTypeList.get(index).titleResId);
            payType = payTypeList.get(index).payType;
        }
        // Registration happens on every initData call; the receiver is only removed in onDestroy.
        requestDepositInfo();
        registerReceiver();
    }
    @Override
    public void onClick(View v) {
        switch ( v.getId() ) {

            case R.id.back_image_view:
                onBackPressed();
                break;
            case R.id.choice_sales:
                // Request code 12248 returns a sales person that onActivityResult stores in
                // selectedSales.
                startActivityForResult(new Intent(context, SalesListActivity.class), 12248);
                break;
            case R.id.choice_customer:
                // A cashier has to choose a sales person before a customer. The picker is opened
                // with that sales person's id and status 1; otherwise it uses the store's salesId
                // and status 0. Request code 1031 returns the customer.
                if(permissions.contains("cashier_store_sales")){
                    if (selectedSales == null) {
                        new MaterialDialog.Builder(context)
                                .content(R.string.tip_add_sale_for_order)
                                .cancelable(true)
                                .positiveColorRes(R.color.dominant_color).positiveText(R.string.confirm)
                                .negativeColorRes(R.color.grey_text).negativeText(R.string.cancel)
                                .callback(new MaterialDialog.ButtonCallback() {
                                    @Override
                                    public void onPositive(MaterialDialog dialog) {
                                            Intent intent = new Intent(context, SalesListActivity.class);
                                            startActivityForResult(intent, 12248);
                                        }

                                    @Override
                                    public void onNegative(MaterialDialog dialog) {
                                    dialog.dismiss();
                                    }
                                })
                                .build().show();
                    } else {
                        long salesId = selectedSales.getId();
                        Intent intent = new Intent(activity, ConfirmOrderSelectCustomerActivity.class);
                        intent.putExtra("salesId", salesId);
                        intent.putExtra("status",1);
                        startActivityForResult(intent, 1031);
                    }
                }else{
                    Intent intent = new Intent(activity, ConfirmOrderSelectCustomerActivity.class);
                    intent.putExtra("salesId", storeSales.getSalesId());
                    intent.putExtra("status",0);
                    startActivityForResult(intent, 1031);
                }
                break;
            case R.id.pay_for_mode_ll:
               showPayTypeDialog();
                break;
            case R.id.pay_for_tv:
                submitPayment();
                break;
        }
    }

    private void submitPayment() {
        // Checks run in order: customer for non-cashiers, then sales person and customer for
        // cashiers, and finally the amount. Each missing item opens a dialog whose confirm button
        // launches the matching picker.
        if (customerId == 0l&&!permissions.contains("cashier_store_sales")) {
            // Held in tipDialog so onStop can dismiss it while it is showing.
            tipDialog=new MaterialDialog.Builder(context)
                    .content(com.brivinex.eke.activity.R.string.tip_add_customer_for_order)
                    .cancelable(true)
                    .positiveColorRes(com.brivinex.eke.activity.R.color.dominant_color).positiveText(com.brivinex.eke.activity.R.string.confirm)
                    .negativeColorRes(com.brivinex.eke.activity.R.color.grey_text).negativeText(com.brivinex.eke.activity.R.string.cancel)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            dialog.dismiss();
                            Intent intent = new Intent(context, com.brivinex.eke.activity.controller.ConfirmOrderSelectCustomerActivity.class);
                            intent.putExtra("status", 0);
                            intent.putExtra("salesId", storeSales.getSalesId());
                            startActivityForResult(intent, 1031);
                        }

                        @Override
                        public void onNegative(MaterialDialog dialog) {
                            dialog.dismiss();
                        }
                    })
                    .build();
            tipDialog.show();
        }else{
            // Cashier path. A chosen sales person is required first, because the customer picker
            // and postDeposit both use selectedSales.getId().
            if (permissions.contains("cashier_store_sales")) {
                if (selectedSales == null) {
                    new MaterialDialog.Builder(context)
                            .content(R.string.tip_add_sale_for_order)
                            .cancelable(true)
                            .positiveColorRes(R.color.dominant_color).positiveText(R.string.confirm)
                            .negativeColorRes(R.color.grey_text).negativeText(R.string.cancel)
                            .callback(new MaterialDialog.ButtonCallback() {
                                @Override
                                public void onPositive(MaterialDialog dialog) {
                                    Intent intent = new Intent(context, SalesListActivity.class);
                                    startActivityForResult(intent, 12248);
                                }
                            })
                            .build().show();
                } else if (customerId == 0l) {
                    tipDialog=new MaterialDialog.Builder(context)
                            .content(com.brivinex.eke.activity.R.string.tip_add_customer_for_order)
                            .cancelable(true)
                            .positiveColorRes(com.brivinex.eke.activity.R.color.dominant_color).positiveText(com.brivinex.eke.activity.R.string.confirm)
                            .negativeColorRes(com.brivinex.eke.activity.R.color.grey_text).negativeText(com.brivinex.eke.activity.R.string.cancel)
                            .callback(new MaterialDialog.ButtonCallback() {
                                @Override
                                public void onPositive(MaterialDialog dialog) {
                                    dialog.dismiss();
                                    Intent intent = new Intent(context,ConfirmOrderSelectCustomerActivity.class);
                                    intent.putExtra("salesId",selectedSales.getId());
                                    intent.putExtra("status",1);
                                    startActivityForResult(intent, 1031);
                                }
                            })
                            .build();
                    tipDialog.show();
                } else {
                    // The amount must be non-empty and pass AppUtils.isValidNumber. Otherwise the same
                    // toast is shown for both cases.
                    if (moneyEdit.getText() != null && moneyEdit.getText().length() > 0) {
                        if (AppUtils.isValidNumber(moneyEdit.getText().toString())) {
                            // The button is disabled before posting so the same deposit cannot be
                            // sent twice; the POST_DEPOSIT_INFO response handler enables it again.
                            payButton.setEnabled(false);
                            postDeposit(customerId, String.valueOf(moneyEdit.getText()));
                        } else {
                            ToastUtils.show(context, "请填写正确金额");
                        }
                    } else {
                        ToastUtils.show(context, "请填写正确金额");
                    }
                }
            } else {
                // Non-cashier path. customerId is already known to be non-zero here, so only the
                // amount is checked.
                if (moneyEdit.getText() != null && moneyEdit.getText().length() > 0) {
                    if (AppUtils.isValidNumber(moneyEdit.getText().toString())) {
                        payButton.setEnabled(false);
                        postDeposit(customerId, String.valueOf(moneyEdit.getText()));
                    } else {
                        ToastUtils.show(context, "请填写正确金额");
                    }
                } else {
                    ToastUtils.show(context, "请填写正确金额");
                }
            }
        }
    }
    /**
     * Shows a loading dialog and requests the deposit-card info for the store's supplier. The
     * response arrives in onReceiveHttpResponseEvent under GET_DEPOSIT_INFO.
     */
    private void requestDepositInfo(){
        // The loading dialog is built lazily and nulled again on each response or in onStop.
        if (loadingDialog == null) {
            loadingDialog = new MaterialDialog.Builder(context)
                    .content(R.string.app_loading)
                    .progress(true, 0)
                    .progressIndeterminateStyle(false)
                    .build();
        }
        loadingDialog.show();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("token", app.getToken());
        paramsMap.put("supplierId", String.valueOf(storeSales.getSupplierId()));
        sendHttpRequest(paramsMap, OrderHttpAction.GET_DEPOSIT_INFO);
    }
    /**
     * Posts the deposit order for the customer and amount. The sales id comes from the chosen
     * sales person when the user has the cashier permission, and from the store record otherwise.
     * The reply is handled under POST_DEPOSIT_INFO.
     */
    private void postDeposit(Long customerId,String amount){
        if (loadingDialog == null) {
            loadingDialog = new MaterialDialog.Builder(context)
                    .content(R.string.app_loading)
                    .progress(true, 0)
                    .progressIndeterminateStyle(false)
                    .build();
        }
        loadingDialog.show();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("token", app.getToken());
        // customerId is boxed here, so a zero value is sent as "0" if it ever reaches this call.
        paramsMap.put("customerId", customerId.toString());
        if(permissions.contains("cashier_store_sales")){
            paramsMap.put("salesId", String.valueOf(selectedSales.getId()));
        }else {
            paramsMap.put("salesId", String.valueOf(storeSales.getSalesId()));
        }
        paramsMap.put("amount", amount);
        sendHttpRequest(paramsMap, OrderHttpAction.POST_DEPOSIT_INFO);
    }
    @Subscribe(priority = 0, sticky = false,threadMode = ThreadMode.POSTING)
    @Override
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage msg) {
        // Only events that the base class leaves unhandled are processed here. The method returns
        // true in every case.
        if (!super.onReceiveHttpResponseEvent(msg)) {
            if (OrderHttpAction.GET_DEPOSIT_INFO.equals(msg.actionEnum)) {
                if (msg.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    JSONObject jsonObject = JSONObject.parseObject((String) msg.obj);
                    cardBgUrls = new ArrayList<>();
                    // A status of "1" shows the info layout and any other status shows the no-info
                    // layout. A missing status leaves both layouts as they are.
                    if (jsonObject.getString("status") != null) {
                        if (jsonObject.getString("status").equals("1")) {
                            infoLayout.setVisibility(View.VISIBLE);
                            noInfoLayout.setVisibility(View.GONE);
                        } else {
                            infoLayout.setVisibility(View.GONE);
                            noInfoLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    if (jsonObject.getString("valueCardBg") != null) {
                        cardBgUrls.add(jsonObject.getString("valueCardBg"));
                    }
                    if (jsonObject.getString("valueCardDesc") != null) {
                        explainView.setText(jsonObject.getString("valueCardDesc"));
                    }
                    // A new adapter is created for each response, so the pager shows only the
                    // latest URL list.
                    imageAdapter = new ProductImagePagerAdapter(getChildFragmentManager(), cardBgUrls);
                    imagePager.setAdapter(imageAdapter);
                    tabLayout.setViewPager(imagePager);
                    // The page indicator is shown only for two or more images. This handler adds
                    // at most one URL, so after a successful response the indicator ends up
                    // hidden.
                    if (cardBgUrls.isEmpty()||cardBgUrls.size()<2) {
                        tabLayout.setVisibility(View.GONE);
                    } else {
                        tabLayout.setVisibility(View.VISIBLE);
                    }
                }
                // The loading dialog closes for failed responses as well as successful ones.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
            } else if (OrderHttpAction.POST_DEPOSIT_INFO.equals(msg.actionEnum)) {
                if (msg.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    JSONObject jsonObject = JSONObject.parseObject((String) msg.obj);
                    // The payment screen opens only when the response carries an orderId. The
                    // amount is read back from the field, which passed AppUtils.isValidNumber before
                    // posting.
                    if(jsonObject.getString("orderId") != null){
                        long orderId = jsonObject.getLongValue("orderId");
                        //跳转支付界面
                    Intent intent = new Intent(context, WechatPaymentActivity.class);
                    // The payment screen receives the deposit type, the customer id, the new order
                    // id, the amount, and the selected and default payment methods. The fragment
                    // then finishes, so returning from payment does not come back here.
                    intent.putExtra("data_type", PaymentEnum.DEPOSIT_ORDER);
                    intent.putExtra("data", customerId);
                    intent.putExtra("order_id_key", orderId);
                    intent.putExtra("order_payment", Double.valueOf(moneyEdit.getText().toString()));
                    intent.putExtra("order_payment_type", payType);
                    intent.putExtra("order_default_payment_method", defaultPayMethod);
                    startActivity(intent);
                    finish();
                }
                }
                // Runs for every POST response, success or not, which undoes the disable done in
                // submitPayment.
                payButton.setEnabled(true);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
            }
        }
            return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 12248 is the sales-picker result and 1031 the customer-picker result. A cancelled result
        // or one without a "data" extra changes nothing.
        if (requestCode == 12248) {
            // choice sales
            if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null && data.getExtras().containsKey("data")) {
                //返回的是导购
                selectedSales = (Sales) data.getExtras().getSerializable("data");
                salesNameView.setText(selectedSales.getName());
            }
        }else  if (requestCode == 1031) {
            if (resultCode == Activity.RESULT_OK && data != null && data.getExtras
                    () != null && data.getExtras().containsKey("data")) {
                customer = (CustomerVo
                        ) data.getExtras
                        ().getSerializable("data");
                // customerId is only updated when the returned customer has an id, so a customer
                // without an id keeps the earlier choice.
                if(customer!=null &&customer.getId()!=null){
                    String customerName= AppUtils.getCustomerName(customer);
                    customerNameView.setText(customerName);
                    customerId=customer.getId();
                }
            }
        }
    }
    /**
     * Builds the payment-type chooser once and reuses it until onStop clears it. Tapping an item
     * only moves the adapter's selection. Confirm copies that selection into payType and the
     * label, while cancel keeps the old payType but the adapter keeps the new highlight.
     */
    private void showPayTypeDialog() {
        if (payTypeDialog == null) {
            payTypeDialog = new MaterialDialog.Builder(context)
                    .title(R.string.payment_type_choice_hint)
                    .positiveColorRes(R.color.dominant_color).positiveText(R.string.confirm)
                    .negativeColorRes(R.color.grey_text).negativeText(R.string.cancel)
                    .customView(new android.widget.ListView(context) { final MaterialDialog.ListCallback cb = new MaterialDialog.ListCallback() {
                        @Override
                        public void onSelection(MaterialDialog dialog, View view, int which, CharSequence
                                          text) {
                            // Guards against positions outside the shared list, so the selection
                            // always indexes payTypeList.
                            if ((which >= 0) && (which < payTypeList.size())) {
                                payTypeAdapter.setSelectedIndex(which);
                                payTypeAdapter.notifyDataSetChanged();
                            }
                        }
                    }; { setAdapter(payTypeAdapter); setOnItemClickListener((parent, view, which, id) -> cb.onSelection(payTypeDialog, view, which, null)); } }, false)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            dialog.dismiss();
                            int index = payTypeAdapter.getSelectedIndex();
                            if ((index >= 0) && (index < payTypeList.size())) {
                                payType = payTypeList.get(index).payType;
                                payModeView.setText(payTypeList.get(index).titleResId);
                            }
                            super.onPositive(dialog);
                        }
                    })
                    .build();
        }
        payTypeDialog.show();
    }
    /**
     * Listens for the local "open to deposit" broadcast so a customer can be supplied from
     * elsewhere in the app while this screen is open.
     */
    private void registerReceiver() {
        // The manager instance is cached so unregisterReceiver can reach the same instance.
        if (broadcastManager == null) {
            broadcastManager = LocalBroadcastManager.getInstance(context);
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.qiakr.open_to_deposit");
        broadcastManager.registerReceiver(depositReceiver, filter);
    }
    private void unregisterReceiver() {
        if (broadcastManager != null) {
            broadcastManager.unregisterReceiver(depositReceiver);
        }
    }
    /**
     * Expects a "broad_intent_key" extra holding a JSON string. Its "customerVo" member is parsed
     * into a CustomerVo and applied the same way as a picker result, updating the name view and
     * customerId only when the id is non-null.
     */
    private BroadcastReceiver depositReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The action is tested with endsWith, and the extra must be present before it is read.
            if (action.endsWith("com.qiakr.open_to_deposit") && intent.hasExtra("broad_intent_key")) {
                String data = (String) intent.getExtras().getSerializable("broad_intent_key");
                JSONObject jsonObject=JSONObject.parseObject(data);
                if(jsonObject.containsKey("customerVo")){
                    customer = JSONObject.parseObject(jsonObject.getString("customerVo"), CustomerVo.class);
                    if(customer!=null&&customer.getId()!=null){
                        String customerName=AppUtils.getCustomerName(customer);
                        customerNameView.setText(customerName);
                        customerId=customer.getId();
                    }
                }

            }
        }
    };
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the receiver registered in initData once the fragment is destroyed.
        unregisterReceiver();
    }

    @Override
    public void onBackPressed() {
            finish();
    }
}
