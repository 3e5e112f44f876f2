/*
 * Shows a paged order list, either as a keyword search (entryPosition 0) or as a preset list with
 * a title (entryPosition 1 or 2). loadOrders builds the query and picks one of three order
 * endpoints by sourceType. onReceiveHttpResponseEvent parses the replies and posts them to
 * OrderHandler, which merges each page into orderList and ends the refresh layout's loading state.
 * Row menu callbacks from OrderListAdapter2 route each order by its status to payment, chat,
 * shipping, close-order or detail screens. A chat with a customer whose id is unknown first
 * fetches the customer detail, remembering the row in pendingCustomerPosition. A local broadcast
 * that arrives while the QR-code dialog is open closes the dialog and re-fetches that order so its
 * row can be replaced.
 */
package com.brivinex.eke.activity.controller.orders;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.adapter.OrderListAdapter2;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.AppUtils;
import com.brivinex.eke.activity.common.utils.PermissionHelper;
import com.brivinex.eke.activity.controller.ChatCustomerActivity;
import com.brivinex.eke.activity.controller.CheckInvoiceActivity;
import com.brivinex.eke.activity.controller.FillShipGoodsFormActivity;
import com.brivinex.eke.activity.controller.OrderDetailActivity;
import com.brivinex.eke.activity.controller.WechatPaymentActivity;
import com.brivinex.eke.activity.db.dao.CustomerBean;
import com.brivinex.eke.activity.http.OrderHttpAction;
import com.brivinex.eke.activity.http.UserHttpAction;
import com.brivinex.eke.activity.model.vo.CustomerOrder;
import com.brivinex.eke.activity.model.vo.CustomerVo;
import com.brivinex.eke.activity.model.vo.OrderListVo;
import com.brivinex.eke.activity.model.vo.QRcodeBean;
import com.brivinex.eke.activity.model.vo.SalesBean;
import com.brivinex.eke.activity.view.fragment.NpcBaseTitleHttpEventDispatchFragment;
import com.brivinex.eke.activity.view.widget.QrCodeDialog;
import com.google.zxing.WriterException;
import com.qiakr.lib.manager.common.utils.DateUtils;
import com.qiakr.lib.manager.common.utils.ToastUtils;
import com.qiakr.lib.manager.mq.EventStatusEnum;
import com.qiakr.lib.manager.mq.HttpResponseEventMessage;
import com.qiakr.lib.manager.mq.SceneEventMessage;
import com.ycdyng.refreshnestedlayout.RefreshNestedRecyclerViewLayout;
import com.ycdyng.refreshnestedlayout.kernel.RefreshNestedLayout;
import com.ycdyng.refreshnestedlayout.widget.adapter.WrapRecyclerAdapter;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderSearchFragment extends NpcBaseTitleHttpEventDispatchFragment<GuideAppLike>
        implements OrderListAdapter2.OnOrderActionListener {

    private static final String TAG = OrderSearchFragment.class.getSimpleName();

    /**
     * Used both as the intent extra name and as the request parameter name for the status filter.
     */
    private static final String KEY_STATUS = "status";
    private static final String KEY_CUSTOMER_ID = "customer_id";

    /**
     * The pay-time and fuzzyCode keys are request parameter names only; their values come from
     * fields set in onCreate and performSearch.
     */
    private static final String KEY_PAY_TIME_FROM = "payTimeFrom";

    private static final String KEY_PAY_TIME_TO = "payTimeTo";

    private static final String KEY_FUZZY_CODE = "fuzzyCode";

    /**
     * Message codes posted to OrderHandler, so list changes are applied on the thread that created
     * the handler.
     */
    private static final int MSG_LOAD_ORDERS = 1;

    private static final int MSG_UPDATE_ORDER = 2;
    /**
     * isSelfOrder compares an order's customer id against this value to pick the payment, detail
     * and QR-code branches.
     */
    private static final Long SELF_CUSTOMER_ID = 8L;


    private TextView titleTextView;
    private EditText searchEditText;
    private ImageView backImageView;
    private ImageView searchImageView;
    private ImageView searchHintImageView;
    private RefreshNestedRecyclerViewLayout refreshLayout;

    /**
     * Wraps orderAdapter; all change notifications and the no-more-data footer go through this
     * wrapper, not the inner adapter.
     */
    private WrapRecyclerAdapter<OrderListAdapter2> listAdapter;
    private OrderListAdapter2 orderAdapter;
    /**
     * Passed to the OrderListAdapter2 constructor; OrderHandler clears, appends and replaces items
     * in this same instance and never reassigns the field.
     */
    private List<OrderListVo> orderList;
    // 第几页
    private int pageIndex = 0;
    /**
     * Set by showQrCodeDialog and cleared by its close button or by orderReceiver; orderReceiver
     * only acts while this is non-null.
     */
    private QrCodeDialog popupDialog;
    /**
     * 0 selects ORDER_OF_SALES, 1 selects ORDER_OF_STORE with allStore=1, and any other value
     * selects ORDER_OF_CUSTOMER with customerId.
     */
    private int sourceType;
    /**
     * Only sent with the ORDER_OF_CUSTOMER request.
     */
    private String customerId;

    /**
     * Comes from the status extra, but initData overwrites it when entryPosition is 1.
     */
    private String status;

    /**
     * Epoch milliseconds chosen from time_type in onCreate; 0 means the bound is not sent.
     */
    private long payTimeFrom;

    private long payTimeTo;

    /**
     * Set only by performSearch with non-empty trimmed text and sent as fuzzyCode on every later
     * page request.
     */
    private String searchKeyword;

    private String title;
    private OrderHandler handler;

    /**
     * 0 is keyword search mode, which re-runs the search on each resume; 1 or 2 is list mode,
     * which hides the search box and loads at once.
     */
    private int entryPosition = 0;
    /**
     * Row index whose chat is waiting for the GET_CUSTOMER_DETAIL reply; the reply handler reads
     * the row at this index.
     */
    private int pendingCustomerPosition = -1;
    /**
     * Text handed to the chat screen; each menu handler sets it before calling openCustomerChat so
     * an earlier payment hint is not reused.
     */
    private String presetText;
    /**
     * Shared by fetchCustomerDetail and fetchQrCode, and dismissed and nulled by their responses
     * and by onStop, so a new one is built when needed.
     */
    private MaterialDialog loadingDialog;

    //记录权限的名称
    private Set<String> permissions = new HashSet<>();

    /**
     * From the orders_view_type extra; it is passed to the adapter's setMode, and the value 1
     * makes a row tap confirm and send the order instead of opening its detail.
     */
    private int ordersViewType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Any missing extra leaves its field at the default, so entryPosition 0 means keyword
        // search mode and sourceType 0 means the ORDER_OF_SALES list. A list page inside a pager
        // gets its extras as arguments instead of the host's intent.
        Intent intent = getArguments() == null ? activity.getIntent() : new Intent().putExtras(getArguments());
        if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("type")) {
            sourceType = intent.getExtras().getInt("type");
        }

        if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("data")) {
            customerId = intent.getExtras().getString("data");
        }

        if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey(KEY_STATUS)) {
            status = intent.getExtras().getString(KEY_STATUS);
        }

        if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("position")) {
            entryPosition = intent.getExtras().getInt("position");
        }

        if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("title")) {
            title = intent.getExtras().getString("title");
        }

        if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("orders_view_type")) {
            ordersViewType = intent.getExtras().getInt("orders_view_type");
        }

        // time_type 1 spans from the start of today until now; 2, 3 and 4 run from the start of
        // yesterday, a week ago or a month ago up to the start of today. Any other value leaves
        // both bounds at 0, so no pay-time filter is sent.
        if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("time_type")) {
            switch (intent.getExtras().getInt("time_type")) {
                case 1:
                    payTimeFrom = DateUtils.getTodayStart();
                    payTimeTo = System.currentTimeMillis();
                    break;
                case 2:
                    payTimeFrom = DateUtils.getYesterdayStart();
                    payTimeTo = DateUtils.getTodayStart();
                    break;
                case 3:
                    payTimeFrom = DateUtils.getWeekAgoStart();
                    payTimeTo = DateUtils.getTodayStart();
                    break;
                case 4:
                    payTimeFrom = DateUtils.getMonthAgoStart();
                    payTimeTo = DateUtils.getTodayStart();
                    break;
            }
        }

        // The loaded permission names are later checked for new_deliver_goods in
        // onMiddleMenuItemClick.
        permissions.clear();
        PermissionHelper.loadPermissions(context, permissions);

        // Created before the receiver is registered and before any request, because both the list
        // responses and the order updates post to it.
        handler = new OrderHandler(this);

        // Paired with unregisterOrderReceiver in onDestroy.
        registerOrderReceiver();

        orderList = new ArrayList<>();
        // The fragment is the row listener, so row taps and menu buttons arrive at the
        // on...ItemClick methods below.
        orderAdapter = new OrderListAdapter2(context, orderList, 0);
        orderAdapter.setOnOrderActionListener(this);
        orderAdapter.setMode(ordersViewType);
        listAdapter = new WrapRecyclerAdapter<>(orderAdapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_search;
    }

    @Override
    protected void initViews(LayoutInflater inflater) {
        titleTextView = (TextView) findView(R.id.title_text_view);
        searchEditText = (EditText) findView(R.id.search_edit_text);
        backImageView = (ImageView) findView(R.id.back_image_view);
        searchImageView = (ImageView) findView(R.id.search_image_view);
        searchHintImageView = (ImageView) findView(R.id.search_hint_image_view);
        refreshLayout = (RefreshNestedRecyclerViewLayout) findView(R.id.refresh_nested_layout);
    }

    @Override
    protected void initData() {
        // The fragment itself is the click listener; onClick dispatches on the view id.
        backImageView.setOnClickListener(this);
        searchImageView.setOnClickListener(this);
        searchHintImageView.setOnClickListener(this);

        refreshLayout.setAdapter(listAdapter);

        // A pull-to-refresh resets the page so OrderHandler replaces the list rather than
        // appending to it.
        refreshLayout.setOnRefreshListener(new RefreshNestedLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = 0;
                loadOrders();
            }
        });

        // Auto-load keeps pageIndex, so the request asks for the next offset and OrderHandler
        // appends that page.
        refreshLayout.setOnAutoLoadListener(new RefreshNestedLayout.OnAutoLoadListener() {
            @Override
            public void onLoading() {
                loadOrders();
            }
        });

        // List mode hides the search controls, shows the title and loads page 0 right away.
        if(1 == entryPosition || 2 == entryPosition){

            searchHintImageView.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
            titleTextView.setVisibility(View.VISIBLE);
            searchEditText.setVisibility(View.GONE);
            searchImageView.setVisibility(View.GONE);
            titleTextView.setText(title);

            if(1 == entryPosition){
                // Position 1 replaces any status extra with this fixed underscore-joined value,
                // sent as the status parameter.
                status = "2_3_4_5_10_11_14_16";
            }
            pageIndex = 0;
            loadOrders();
        }else {
            // Search mode loads nothing here; it only raises the keyboard on the search box after
            // 500 ms.
            refreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (searchEditText != null) {
                        showSoftInput(searchEditText);
                    }
                }
            }, 500);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_image_view:
                onBackPressed();
                break;
            case R.id.search_image_view:
            case R.id.search_hint_image_view:
                performSearch();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Hides the keyboard before the fragment leaves, so it does not stay up over the previous
        // screen.
        hideSoftInput();
        super.onBackPressed();
    }

    /**
     * Trimmed empty text does nothing, so the current results stay on screen. Otherwise it stores
     * the keyword, shows the loading state and loads page 0. onResume also calls it in search
     * mode, so returning to this screen re-runs the last typed query.
     */
    private void performSearch() {
        String keyword = searchEditText.getText().toString().trim();

        if (!TextUtils.isEmpty(keyword)) {
            hideSoftInput();
            searchHintImageView.setVisibility(View.GONE);
            searchKeyword = keyword;
            refreshLayout.onLoadingStart();

            pageIndex = 0;
            loadOrders();
        }
    }

    /**
     * Builds one page request. Optional filters are added only when set; for example pageIndex 2
     * gives index=36 and length=18, and the endpoint is chosen by sourceType.
     */
    private void loadOrders() {
        int startIndex = pageIndex * 18;

        Map<String, String> params = new HashMap<>();

        if (!TextUtils.isEmpty(status)) {
            params.put(KEY_STATUS, status);
        }

        if (payTimeFrom != 0) {
            params.put(KEY_PAY_TIME_FROM, String.valueOf(payTimeFrom));
        }

        if (payTimeTo != 0) {
            params.put(KEY_PAY_TIME_TO, String.valueOf(payTimeTo));
        }

        if (!TextUtils.isEmpty(searchKeyword)) {
            params.put(KEY_FUZZY_CODE, searchKeyword);
        }



        // The page size 18 appears both here and in the startIndex calculation, so the two must
        // change together.
        params.put("index", String.valueOf(startIndex));
        params.put("length", String.valueOf(18));
        params.put("token", app.getToken());

        if (sourceType == 0) {
            sendHttpRequest(params, OrderHttpAction.ORDER_OF_SALES);
        } else if (sourceType == 1) {
            params.put("allStore", String.valueOf(1));
            sendHttpRequest(params, OrderHttpAction.ORDER_OF_STORE);
        } else {
            params.put("customerId", customerId);
            sendHttpRequest(params, OrderHttpAction.ORDER_OF_CUSTOMER);
        }
    }


    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    @Override
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage event) {
        // The base class gets the first chance; true from it means the event is already consumed.
        if (super.onReceiveHttpResponseEvent(event)) {
            return true;
        }


        // All three list endpoints share one reply format, so they go through handleOrderResponse.
        if (OrderHttpAction.ORDER_OF_SALES.equals(event.actionEnum)) {
            handleOrderResponse(event);
        } else if (OrderHttpAction.ORDER_OF_STORE.equals(event.actionEnum)) {
            handleOrderResponse(event);
        } else if (OrderHttpAction.ORDER_OF_CUSTOMER.equals(event.actionEnum)) {
            handleOrderResponse(event);
        } else if (UserHttpAction.GET_CUSTOMER_DETAIL.equals(event.actionEnum)) {
            // The loading dialog from fetchCustomerDetail is closed whatever the outcome.
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            // Failure and non-zero codes only close the dialog; the chat is not opened.
            if (event.eventType == EventStatusEnum.FAIL.ordinal()) {

            } else if (event.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {

            } else if (event.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                JSONObject resultJson = JSONObject.parseObject((String) event.obj);
                if (resultJson == null || resultJson.isEmpty()) {
                    return true;
                }

                // Only the first customer in the list is used. Its id is copied into the pending
                // row's CustomerVo and openCustomerChat is called again; since the id is now set,
                // that call opens the chat instead of fetching again.
                if (resultJson.containsKey("customerInfoList")) {
                    List<CustomerBean> customerBeanList = JSONArray.parseArray(resultJson.getString("customerInfoList"), CustomerBean.class);
                    if (customerBeanList != null && customerBeanList.size() > 0) {
                        CustomerVo customer = orderList.get(pendingCustomerPosition).getCustomer();
                        customer.setId(customerBeanList.get(0).getId());
                        orderList.get(pendingCustomerPosition).setCustomer(customer);
                        openCustomerChat(pendingCustomerPosition);
                    }
                }
            }
        } else if (OrderHttpAction.QRCODE_BY_ID.equals(event.actionEnum)) {
            // The dialog from fetchQrCode is closed on any outcome; only success shows the QR
            // code.
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            if (event.eventType == EventStatusEnum.FAIL.ordinal()) {

            } else if (event.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {

            } else if (event.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                if (event.obj == null) return true;
                JSONObject resultJson = JSONObject.parseObject((String) event.obj);
                if (resultJson == null || resultJson.isEmpty()) {
                    return true;
                }

                // The qrcode object's url becomes the content of the dialog's QR image.
                QRcodeBean qrcodeBean = JSONObject.parseObject(resultJson.getString("qrcode"), QRcodeBean.class);
                showQrCodeDialog(qrcodeBean.getUrl());
            }
        } else if (OrderHttpAction.GET_ORDER_INFO.equals(event.actionEnum)) {
            if (event.eventType == EventStatusEnum.FAIL.ordinal()) {

            } else if (event.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {

            } else if (event.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                if (event.obj == null) return true;
                JSONObject resultJSON = JSONObject.parseObject((String) event.obj);
                if (resultJSON == null || resultJSON.isEmpty()) {
                    return true;
                }
                // The subscriber runs on the posting thread (ThreadMode.POSTING), so the row
                // replacement is handed to OrderHandler rather than applied here.
                if (resultJSON.containsKey("orderVo")) {
                    OrderListVo orderListVo = JSONObject.parseObject(resultJSON.getString("orderVo"), OrderListVo.class);
                    android.os.Message msg = handler.obtainMessage(MSG_UPDATE_ORDER);
                    msg.obj = orderListVo;
                    handler.sendMessage(msg);
                }
            }
        }

        // Every path ends by reporting the event as consumed, including actions not matched above.
        return true;
    }

    /**
     * Always sends MSG_LOAD_ORDERS so the loading indicator finishes. On failure obj stays null
     * and arg1 stays 0, which the handler treats as an empty page. On success arg1 is 1 when the
     * reply's all flag is true, and the handler reads that as no further pages.
     */
    private void handleOrderResponse(HttpResponseEventMessage event) {
        android.os.Message msg = handler.obtainMessage(MSG_LOAD_ORDERS);

        if (event.eventType == EventStatusEnum.SUCCESS.ordinal()) {
            JSONObject resultJson = JSONObject.parseObject((String) event.obj);

            msg.obj = JSONArray.parseArray(resultJson.getString("orderList"), OrderListVo.class);
            boolean all = resultJson.getBoolean("all").booleanValue();
            msg.arg1 = all ? 1 : 0;
        } else {
            AppUtils.handleHttpError(context, event);
        }

        handler.sendMessage(msg);
    }


    @SuppressLint("InflateParams")
    private void showQrCodeDialog(String code) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_invitation_member, null);
        final ImageView qrCodeImageView = (ImageView) view.findViewById(R.id.scan_code_img);
        TextView salesTextView = (TextView) view.findViewById(R.id.name_text);
        TextView shopTextView = (TextView) view.findViewById(R.id.shop_address);
        try {
            if (!code.equals(""))
                qrCodeImageView.setImageBitmap(AppUtils.createQrCodeBitmap(context, code, R.dimen.qrcode_width));
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        SalesBean bean = AppUtils.getSalesBean(context);
        if (bean != null) {
            if (bean.getSales() != null) {
                salesTextView.setText(bean.getSales().getName());
            }
            if (bean.getStore() != null) {
                shopTextView.setText(bean.getStore().getName());
            }
            popupDialog = new QrCodeDialog(context,
                    380,
                    view,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The close action shows a toast, then dismisses the dialog and clears
                            // popupDialog so orderReceiver ignores later broadcasts.
                            Toast.makeText(context.getApplicationContext(),
                                    R.string.common_dialog_title,
                                    Toast.LENGTH_SHORT).show();

                            if (popupDialog != null) {
                                popupDialog.dismiss();
                                popupDialog = null;
                            }

                        }
                    },
                    false);

            popupDialog.show();
        }
    }


    /**
     * Does nothing when the row has no CustomerVo. When the customer id is missing it stores the
     * row and requests the id from the order's customerId, and the GET_CUSTOMER_DETAIL reply calls
     * this method again. If that id is null too, nothing happens. Otherwise it opens the chat with
     * the customer and presetText.
     */
    private void openCustomerChat(int position) {
        CustomerVo customerVo = orderList.get(position).getCustomer();
        if (customerVo != null) {
            if (customerVo.getId() == null) {
                Long orderCustomerId = orderList.get(position).getCustomerOrder().getCustomerId();
                if (orderCustomerId != null) {
                    pendingCustomerPosition = position;
                    fetchCustomerDetail(orderCustomerId);
                }
            } else {
                Intent intent = new Intent(context, ChatCustomerActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("customer_info", customerVo);
                bundle.putString("preset_text", presetText);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    }

    /**
     * Sends a single id as customerIds; the reply is handled in the GET_CUSTOMER_DETAIL branch
     * using pendingCustomerPosition.
     */
    private void fetchCustomerDetail(long customerId) {
        if (loadingDialog == null) {
            loadingDialog = new MaterialDialog.Builder(context)
                    .content(R.string.loading_data)
                    .progress(true, 0)
                    .progressIndeterminateStyle(false)
                    .build();
        }
        loadingDialog.show();

        Map<String, String> params = new HashMap<>();
        params.put("token", app.getToken());
        params.put("customerIds", String.valueOf(customerId));
        sendHttpRequest(params, UserHttpAction.GET_CUSTOMER_DETAIL);
    }

    @Override
    public void onItemClick(View view, int position) {
        // Out-of-range positions are ignored.
        if (position < orderList.size() && position >= 0) {
            OrderListVo orderListVo = orderList.get(position);
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", orderListVo);
            // In view type 1, confirming posts a SceneEventMessage carrying the order bundle on
            // the default EventBus and finishes the host activity; cancelling does nothing.
            if (ordersViewType == 1) {
                new MaterialDialog.Builder(context)
                        .backgroundColor(Color.WHITE)
                        .content("发送此订单？")
                        .positiveColorRes(R.color.dominant_color)
                        .positiveText(R.string.confirm)
                        .negativeColorRes(R.color.grey_text)
                        .negativeText(R.string.cancel)
                        .cancelable(false)
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                SceneEventMessage eventMessage =SceneEventMessage.obtain();
                                eventMessage.actionEnum=-1;
                                eventMessage.eventType=1049;
                                eventMessage.setData(bundle);
                                EventBus.getDefault().post(eventMessage);
                                getActivity().finish();
                            }
                        }).build().show();
            } else {
                // Unlike openOrderDetail, this passes only the data extra, with no type or
                // order_id_key.
                Intent intent = new Intent(context, OrderDetailActivity.class);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        }
    }

    /**
     * 判断自己的订单
     */
    private boolean isSelfOrder(CustomerOrder customerOrder) {
        // Calls equals on the constant, so a null customer id gives false rather than throwing.
        return SELF_CUSTOMER_ID.equals(customerOrder.getCustomerId());
    }

    /**
     * Routes by status. For 1, a self order or buyWay 1 opens payment, and any other order opens
     * chat with the payment hint. For 2 and 10 it opens chat. For 3, 4 and 5 a self order opens
     * its detail and any other opens chat. Other statuses do nothing.
     */
    @Override
    public void onLeftMenuItemClick(View view, int position) {
        OrderListVo orderListVo = orderList.get(position);
        CustomerOrder customerOrder = orderListVo.getCustomerOrder();
        orderListVo.getPackageInfoVoList();
        int status = customerOrder.getStatus();
        if (1 == status) {
            if(isSelfOrder(customerOrder)
                    || 1 == customerOrder.getBuyWay()) {
                Intent intent = new Intent(context, WechatPaymentActivity.class);
                intent.putExtra("order_id_key", customerOrder.getId());
                // The payment is formatted by AppUtils.formatPrice, turned into a string and
                // parsed back into a double for the extra.
                intent.putExtra("order_payment", Double.parseDouble(String.valueOf(AppUtils.formatPrice(customerOrder.getPayment()))));
                intent.putExtra("order_payment_type", customerOrder.getPayType());
                intent.putExtra("order_default_payment_method", customerOrder.getPayPassive());
                startActivity(intent);
            } else {
                presetText = getResources().getString(R.string.notify_pay_hint);
                openCustomerChat(position);
            }
        } else if (2 == status) {
            presetText = "";
            openCustomerChat(position);
        } else if (3 == status
                || 4 == status || 5 == status) {
            if(isSelfOrder(customerOrder)) {
                openOrderDetail(position);
            } else {
                presetText = "";
                openCustomerChat(position);
            }
        } else if(10 == status) {
            if (position < orderList.size() && position >= 0) {
                presetText = "";
                openCustomerChat(position);
            }
        }

    }

    /**
     * Routes by status. For 2, delivery type 1 or 3 opens chat, type 2 opens detail, and null or
     * another type does nothing. For 10 and 16 the action depends on the new_deliver_goods
     * permission. Every other status opens the detail.
     */
    @Override
    public void onMiddleMenuItemClick(View view, int position) {
        OrderListVo orderListVo = orderList.get(position);
        CustomerOrder customerOrder = orderListVo.getCustomerOrder();
        int status = customerOrder.getStatus();
        if (2 == status) {
            if (customerOrder.getDeliveryType() != null) {
                if (customerOrder.getDeliveryType() == 1 || customerOrder.getDeliveryType() == 3) {
                    presetText = "";
                    openCustomerChat(position);
                } else if (customerOrder.getDeliveryType() == 2) {
                    openOrderDetail(position);
                }
            }
        } else if (10 == status) {
            if (position < orderList.size() && position >= 0) {
                if(permissions.contains("new_deliver_goods")){
                    OrderListVo orderListVo2 = orderList.get(position);
                    Intent intent = new Intent(context, FillShipGoodsFormActivity.class);
                    // The delivery-type extra is added only for type 3; other types start the form
                    // without it.
                    if (orderListVo2.getCustomerOrder().getDeliveryType() == 3) {
                        intent.putExtra("order_deliverytype", 3);
                    }
                    intent.putExtra("order_id_key", orderListVo2.getCustomerOrder().getId());
                    context.startActivity(intent);
                }else{
                    openOrderDetail(position);
                }
            }
        } else if (16 == status) {
            if (position < orderList.size() && position >= 0) {
                if(permissions.contains("new_deliver_goods")){
                    // With the permission, status 16 only shows a toast and opens no screen.
                    ToastUtils.show(context, "该订单已分批发货，请到示例商家后台处理");
                }else{
                    openOrderDetail(position);
                }
            }
        } else {
            openOrderDetail(position);
        }
    }

    @Override
    public void onRightMenuItemClick(View view, int position) {
        // Only status 1 offers closing; the result comes back in onFragmentResult with the same
        // request code 12238.
        if (1 == orderList.get(position).getCustomerOrder().getStatus()) {
            Long orderId = orderList.get(position).getCustomerOrder().getId();
            // The order id is written into the host activity's own intent, which is then handed to
            // CloseOrderMemoFragment.
            Intent intent = activity.getIntent();
            intent.putExtra("order_id_key", orderId);
            startFragmentForResult(intent, 12238, new CloseOrderMemoFragment());
        } else {
            openOrderDetail(position);
        }

    }

    @Override
    public void onUserIconItemClick(View view, int position) {
        // Only self orders fetch a QR code; other rows ignore the tap.
        if (position < orderList.size() && position >= 0) {
            CustomerOrder customerOrder = orderList.get(position).getCustomerOrder();
            if(isSelfOrder(customerOrder)) {
                fetchQrCode(String.valueOf(customerOrder.getId()));
            }
        }
    }

    @Override
    public void onCheckInvoiceItemClick(View view, int position) {
        OrderListVo orderListVo = orderList.get(position);
        CustomerOrder customerOrder = orderListVo.getCustomerOrder();
        // Rows without an invoice id ignore the tap.
        if (orderListVo.getInvoiceId() != null) {
            Intent intent = new Intent(context, CheckInvoiceActivity.class);
            intent.putExtra("order_id_key", customerOrder.getId());
            intent.putExtra("invoice_id_key", orderListVo.getInvoiceId());
            startActivity(intent);
        }
    }

    /**
     * Sends type 1, the whole row as data and the order id; out-of-range positions are ignored.
     */
    private void openOrderDetail(int position) {
        if (position < orderList.size() && position >= 0) {
            OrderListVo orderListVo = orderList.get(position);
            Intent intent = new Intent(context, OrderDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("type", 1);
            bundle.putSerializable("data", orderListVo);
            bundle.putLong("order_id_key", orderListVo.getCustomerOrder().getId());
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }

    /**
     * Shows the shared loading dialog and requests the QR code; the QRCODE_BY_ID branch closes the
     * dialog and shows the code.
     */
    public void fetchQrCode(String orderId) {
        if (loadingDialog == null) {
            loadingDialog = new MaterialDialog.Builder(context)
                    .content(R.string.loading_data)
                    .progress(true, 0)
                    .progressIndeterminateStyle(false)
                    .build();
        }
        loadingDialog.show();

        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        params.put("token", app.getToken());
        sendHttpRequest(params, OrderHttpAction.QRCODE_BY_ID);
    }

    /**
     * Acts only while the QR-code dialog is open. It closes the dialog, reads the extra as a JSON
     * string and, if the string has orderId, fetches that order. The reply then replaces the
     * matching row through MSG_UPDATE_ORDER.
     */
    private BroadcastReceiver orderReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("broad_intent_key")) {
                Serializable serializable = intent.getExtras().getSerializable("broad_intent_key");
                String qrCodeJson = (String) serializable;
                if (popupDialog != null) {
                    popupDialog.dismiss();
                    popupDialog = null;
                    JSONObject resultJSON = JSONObject.parseObject(qrCodeJson);
                    if (resultJSON != null) {
                        if (resultJSON.containsKey("orderId")) {
                            fetchOrderInfo(resultJSON.getString("orderId"));
                        }
                    }
                }
            }
        }
    };

    /**
     * Registered with LocalBroadcastManager, so only broadcasts sent inside this app through the
     * same manager reach orderReceiver.
     */
    private void registerOrderReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.qiakr.guide.anonymous_bind");
        LocalBroadcastManager.getInstance(context).registerReceiver(orderReceiver, intentFilter);
    }

    private void unregisterOrderReceiver() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(orderReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterOrderReceiver();
    }

    /**
     * The reply is handled in the GET_ORDER_INFO branch, which replaces the list row with the same
     * order id.
     */
    private void fetchOrderInfo(String orderId) {
        Map<String, String> params = new HashMap<>();
        params.put("orderId", String.valueOf(orderId));
        params.put("token", app.getToken());
        sendHttpRequest(params, OrderHttpAction.GET_ORDER_INFO);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Closes the loading dialog when the fragment stops; the response branches check for null
        // before dismissing, so a late reply does not fail.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Search mode repeats the current query on every resume, so rows changed on other screens
        // are reloaded; with an empty box nothing is sent.
        if (entryPosition == 0) {
            performSearch();
        }
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK; after a successful close only that order is re-fetched, not
        // the whole list.
        if (requestCode == 12238 && resultCode == -1 && data != null && data.hasExtra("order_id_key")) {
            fetchOrderInfo(String.valueOf(Long.valueOf(data.getLongExtra("order_id_key", 0))));
        }
    }

    /**
     * Holds the fragment weakly so a queued message does not keep it alive. Messages are dropped
     * once the fragment is gone or before initViews has set refreshLayout.
     */
    private static class OrderHandler extends Handler {
        protected WeakReference<OrderSearchFragment> fragmentRef;

        public OrderHandler(OrderSearchFragment fragment) {
            fragmentRef = new WeakReference<OrderSearchFragment>(fragment);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            OrderSearchFragment fragment = fragmentRef.get();
            if (fragment == null || fragment.refreshLayout == null) {
                return;
            }

            switch (msg.what) {
                // Page 0 replaces the list and later pages append. pageIndex advances only for a
                // non-empty page, and hasMore is true only when such a page arrives without the
                // all flag. An empty or failed page 0 clears the list; an empty later page leaves
                // it as it was.
                case MSG_LOAD_ORDERS:
                    @SuppressWarnings("unchecked")
                    List<OrderListVo> newOrders = (List<OrderListVo>) msg.obj;

                    boolean hasMore = false;

                    if (newOrders != null && newOrders.size() > 0) {
                        if (fragment.pageIndex == 0) {
                            fragment.orderList.clear();
                            fragment.orderList.addAll(newOrders);
                            fragment.listAdapter.onNotifyDataSetChanged();
                        } else {
                            fragment.orderList.addAll(newOrders);
                            fragment.listAdapter.onNotifyItemRangeInserted(fragment.orderList.size() - newOrders.size() + 1, newOrders.size());
                        }

                        fragment.pageIndex++;
                        hasMore = (msg.arg1 == 0);
                    } else {
                        if (fragment.pageIndex == 0) {
                            fragment.orderList.clear();
                            fragment.listAdapter.onNotifyDataSetChanged();
                        }
                    }

                    // The no-more-data footer appears only with three or more rows; for example
                    // two results show no footer.
                    if (fragment.orderList.size() >= 3) {
                        fragment.listAdapter.setShowNoMoreDataItem(true);
                    } else {
                        fragment.listAdapter.setShowNoMoreDataItem(false);
                    }

                    // Auto-load is enabled only while more pages remain; then whichever loading
                    // state is active (auto-load, refresh or initial load) is ended with the same
                    // flag.
                    fragment.refreshLayout.setAutoLoadUsable(hasMore);
                    if (fragment.refreshLayout.isAutoLoading()) {
                        fragment.refreshLayout.onAutoLoadingComplete(hasMore);
                    } else if (fragment.refreshLayout.isRefreshing()) {
                        fragment.refreshLayout.onRefreshComplete(hasMore);
                    } else {
                        fragment.refreshLayout.onLoadingComplete(hasMore);
                    }

                    break;
                // Replaces the first row whose order id matches and refreshes the list; an order
                // not in the list is ignored.
                case MSG_UPDATE_ORDER:
                    OrderListVo newOrder = (OrderListVo) msg.obj;

                    int size = fragment.orderList.size();
                    for (int i = 0; i < size; i++) {
                        if (fragment.orderList.get(i).getCustomerOrder().getId().equals(newOrder.getCustomerOrder().getId())) {
                            fragment.orderList.set(i, newOrder);
                            fragment.listAdapter.onNotifyDataSetChanged();
                            break;
                        }
                    }
                    break;
            }
        }
    }

}
