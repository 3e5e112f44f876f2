/*
 * Shows one sales order in three tabs (details, an optional progress-memo tab and an embedded web
 * evaluation page) above a bottom action bar whose buttons depend on the order's state and the
 * user's permissions. initIntent takes an order id or a serialized order from the intent and calls
 * loadOrderInfo. The GET_ORDER_INFO response in onReceiveHttpResponseEvent parses the order and
 * store names and posts MSG_REFRESH_VIEWS to the WeakHandler, whose refreshViews rebuilds the
 * pager, rebinds the bottom bar and fetches the customer. Bottom-bar taps are dispatched by their
 * label text to other screens or to HTTP requests, and their results either reload the order or
 * close the page. A price dialog sends a new payment given as an amount or a discount, and local
 * broadcasts about binding or payment also trigger a reload.
 */
package com.brivinex.eke.activity.controller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.Enum.PaymentEnum;
import com.brivinex.eke.activity.common.utils.PermissionHelper;
import com.brivinex.eke.activity.common.utils.AppUtils;
import com.brivinex.eke.activity.controller.orders.CloseOrderMemoFragment;
import com.brivinex.eke.activity.db.dao.CustomerBean;
import com.brivinex.eke.activity.http.OrderHttpAction;
import com.brivinex.eke.activity.http.UserHttpAction;
import com.brivinex.eke.activity.model.vo.CustomerOrder;
import com.brivinex.eke.activity.model.vo.OrderListVo;
import com.brivinex.eke.activity.model.vo.OrderRemarkVo;
import com.brivinex.eke.activity.model.vo.PackageInfoVo;
import com.brivinex.eke.activity.model.vo.QRcodeBean;
import com.brivinex.eke.activity.model.vo.SalesBean;
import com.brivinex.eke.activity.view.fragment.NoTitleWebViewFragment;
import com.brivinex.eke.activity.view.fragment.OrderDetailFragment;
import com.brivinex.eke.activity.view.fragment.OrderMemoFragment;
import com.brivinex.eke.activity.view.widget.NoScrollViewPager;
import com.brivinex.eke.activity.view.widget.SlidingTabLayout;
import com.brivinex.eke.activity.view.widget.dialog.WordsDialogFragment;
import com.brivinex.eke.activity.view.widget.QrCodeDialog;
import com.google.zxing.WriterException;
import com.qiakr.lib.manager.activity.BaseTitleHttpEventDispatchActivity;
import com.qiakr.lib.manager.common.utils.ToastUtils;
import com.qiakr.lib.manager.mq.EventStatusEnum;
import com.qiakr.lib.manager.mq.HttpResponseEventMessage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the single click listener for the back arrow, the price link, the two mode toggles
 * inside the price dialog and the three bottom menu views; onClick consumes the fixed view ids and
 * hands anything else to onMenuButtonClicked.
 */
public class OrderDetailActivity extends BaseTitleHttpEventDispatchActivity<GuideAppLike>
        implements View.OnClickListener {
    private static final String TAG = "q-order";

    /**
     * Request code for the scan-to-pay screen; onActivityResult reloads the order when that screen
     * returns RESULT_OK.
     */
    public static final int CHANGE_ORDER_PRICE = 11;
    /**
     * What codes for WeakHandler: MSG_RELOAD_DATA closes the QR dialog and re-requests the order,
     * while MSG_REFRESH_VIEWS redraws from the orderVo already parsed.
     */
    private static final int MSG_RELOAD_DATA = 2;
    private static final int MSG_REFRESH_VIEWS = 3;

    /**
     * 是否显示订单进展条目
     */
    private volatile boolean showMemoTab = true;

    /**
     * Page 0 is always the detail fragment; with the memo tab on, pages are detail, memo and web
     * (3), and with it off, pages are detail and web (2).
     */
    public class OrderPagerAdapter extends FragmentPagerAdapter {

        public OrderPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            if (position == 0) {
                detailFragment = OrderDetailFragment.newInstance(orderVo, orderId, handleStoreName,
                        performanceStoreName);
                fragment = detailFragment;
            } else if (showMemoTab && 1 == position) {
                memoFragment = OrderMemoFragment.newInstance(orderVo, orderId);
                fragment = memoFragment;
            } else {
                // The evaluation page URL is built from the current orderId and the app token as
                // they are when the page is created.
                String evalUrl = "https://shop.example/mall5/order.html#/saleOrderAppraise?orderId="
                        + String.valueOf(orderId) + "&token="
                        + mApp.getToken();
                webFragment = NoTitleWebViewFragment.newInstance(evalUrl);
                fragment = webFragment;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // The page count comes from the title arrays built in initViews, so those arrays must
            // exist before the adapter is attached.
            return showMemoTab ? tabTitles.length : tabTitlesWithoutMemo.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return showMemoTab ? tabTitles[position] : tabTitlesWithoutMemo[position];
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the pager treat every existing page as gone on
            // notifyDataSetChanged, so a switch between the 3-page and 2-page layouts is picked
            // up.
            return POSITION_NONE;
        }
    }

    /**
     * Read from the intent extra "menuType"; the value 1 makes updateBottomMenu show the
     * contact-buyer button for any order, whatever its status or ownership.
     */
    private int menuType = 0;
    /**
     * Starts from the intent extra "type" and is then overwritten by onPageSelected, so it always
     * holds the last selected tab; initViewPager restores it and onBackPressed branches on it.
     */
    private int initialPage = 0;
    private OrderListVo orderVo;
    private Long orderId;

    private QRcodeBean qrCodeBean;    // 订单确认二维码地址

    private ImageView backImageView;
    private TextView modifyPriceView;
    private String[] tabTitles = null;
    private String[] tabTitlesWithoutMemo = null;
    private SlidingTabLayout tabLayout;
    private NoScrollViewPager contentPager;
    private OrderPagerAdapter pagerAdapter;

    private List<PackageInfoVo> packageInfoList = new ArrayList<>();
    private OrderDetailFragment detailFragment;
    private OrderMemoFragment memoFragment;
    private NoTitleWebViewFragment webFragment;

    private WeakHandler handler;

    /**
     * Store names from the GET_ORDER_INFO response; they stay empty strings until the first
     * response arrives and are handed to the detail fragment only when getItem creates it.
     */
    private String handleStoreName = "";
    private String performanceStoreName = "";

    // 底部导航条
    private LinearLayout bottomMenuLayout;
    private TextView firstMenuView;
    private View leftLine;
    private TextView sendMenuView;
    private View rightLine;
    private TextView thirdMenuView;

    /**
     * Filled by PermissionHelper in initData; isOwnOrder, canModifyPrice and the status-10 menu
     * check it for permission keys, so their answers depend on initData having run.
     */
    private Set<String> permissions = new HashSet<>();

    /**
     * First entry of the GET_CUSTOMER_DETAIL response; while it is null, the contact and
     * remind-payment buttons request it instead of opening the chat screen.
     */
    private CustomerBean customerBean;
    /**
     * One progress dialog is shared by the customer, payment and take/reject requests; response
     * handlers and onStop dismiss it and set it to null, so code that uses it later builds a new
     * one when needed.
     */
    private MaterialDialog loadingDialog;
    /**
     * Set to true when a customer request is sent and back to false when its response arrives,
     * whatever the result.
     */
    private AtomicBoolean customerLoading = new AtomicBoolean(false);

    private TextView originalAmountView;
    private TextView modifiedAmountView;
    private TextView modifyByCountView;
    private TextView modifyByDiscountView;
    private EditText amountEdit;

    /**
     * originalPrice is taken from the first successful order load and never replaced, so discount
     * prices are always based on it; latestPayment follows the payment of each later load.
     */
    private Double originalPrice;
    private Double latestPayment;
    private MaterialDialog priceDialog;
    private TextView unitView;
    private TextView discountTipView;
    /**
     * Kept across openings of the price dialog, so a new dialog starts in the mode the last one
     * ended in.
     */
    private int modifyMode;
    // 价格修改模式 0 - 按总额 ， 1 - 按折扣

    private int unusedCounter;

    private QrCodeDialog qrCodeDialog;          // 用户确认订单二维码

    private WordsDialogFragment wordsDialog;

    /**
     * Receives local broadcasts only (see registerOrderReceiver) and turns them into handler
     * messages, so the reload runs in a later pass of the main looper.
     */
    private BroadcastReceiver orderBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String intentAction = intent.getAction();
            // For the anonymous-bind action, the extra is read as a Serializable string and sent
            // as the message object; the handler reloads the current orderId whatever that object
            // holds.
            if ("com.qiakr.guide.anonymous_bind".endsWith(intentAction)) {
                if (intent.hasExtra("broad_intent_key")) {
                    String orderId = (String) intent.getExtras().getSerializable("broad_intent_key");
                    handler.sendMessage(handler.obtainMessage(MSG_RELOAD_DATA, orderId));
                }
            } else if ("com.qiakr.guide.service_orderpay".endsWith(intentAction)) {
                if (intent.hasExtra("broad_intent_key")) {
                    // For the payment action, the extra is a JSON string; a missing or unparsable
                    // "orderId" leads to no reload.
                    JSONObject jsonObject = JSONObject.parseObject(intent.getStringExtra
                            ("broad_intent_key"));
                    if (jsonObject != null && jsonObject.containsKey("orderId")) {
                        Long orderId = jsonObject.getLongValue("orderId");
                        // Only a payment event for the order on screen causes a reload;
                        // getLongValue's result is boxed so that equals compares two Long values.
                        if (OrderDetailActivity.this.orderId.equals(orderId)) {
                            handler.sendMessage(handler.obtainMessage(MSG_RELOAD_DATA));
                        }
                    }
                }
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler must exist before the receiver is registered, because the receiver posts to
        // it as soon as a matching broadcast arrives.
        handler = new OrderDetailActivity.WeakHandler(OrderDetailActivity.this);
        // 当有新消息会有订单刷新
        registerOrderReceiver();

        // Takes effect only if orderId is already set at this point; otherwise cancelNotification
        // does nothing.
        cancelNotification();
    }

    /**
     * 进入当前界面时取消通知栏
     */
    private void cancelNotification() {
        if (orderId != null) {
            NotificationManager notificationManager = (NotificationManager) getSystemService
                    (Context.NOTIFICATION_SERVICE);
            // The notification id is the order id cut to an int, so for example order 4294967297
            // maps to id 1.
            notificationManager.cancel(orderId.intValue());
        }
    }

    /**
     * Closes any open confirmation QR dialog before requesting fresh order data, so a stale code
     * is not left on screen.
     */
    private void dismissQrCodeAndReload() {
        if (qrCodeDialog != null) {
            qrCodeDialog.dismiss();
        }

        loadOrderInfo();
    }

    /**
     * Runs on the main thread through MSG_REFRESH_VIEWS after each successful order load, and
     * redraws the pager, menu and memo count from the new orderVo.
     */
    private void refreshViews() {
        if (!isOwnOrder()) {
            // This must happen before initViewPager, because the new adapter reads showMemoTab for
            // its page count and page mapping.
            showMemoTab = false;
        }

        // 更新fragment数据
        if (orderVo != null) {
            // The adapter is rebuilt on every refresh, then initData reloads permissions and the
            // bottom bar, and a customer request is sent if none is cached.
            initViewPager();
            initData();
            loadCustomerIfNeeded();
        }
        if (detailFragment != null) {
            detailFragment.updateOrder(orderVo);
        }
        if (isOwnOrder()) {
            if (memoFragment != null) {
                memoFragment.updateOrder(orderVo);
            }
        } else {
            // For orders that are not the user's own, the pager is told its data changed and the
            // tab strip is re-bound so it shows only the two remaining titles.
            pagerAdapter.notifyDataSetChanged();
            tabLayout.setViewPager(contentPager);
        }
        updateBottomMenu();

        // Index 1 of tabTitles is the memo tab; its title is rebuilt from the current remark
        // count, with 0 when the order or its list is null.
        if (showMemoTab) {
            String txt = String.format(getString(R.string.order_memo_label_format), (orderVo == null
                    || orderVo.getOrderRemarkList() == null ? String.valueOf(0) : orderVo
                    .getOrderRemarkList().size()));
            tabTitles[1] = txt;
            tabLayout.setTabTitle(1, txt);
        }
    }

    /**
     * Creates a new adapter each time it is called; the listener keeps initialPage in step with
     * the selected tab, and the saved page is reapplied at the end.
     */
    private void initViewPager() {
        pagerAdapter = new OrderPagerAdapter(getSupportFragmentManager());
        contentPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(contentPager);
        tabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            public void onPageScrollStateChanged(int arg0) {
            }

            public void onPageScrolled(int postion, float arg1, int arg2) {
            }

            // Leaving the memo or web tab for the detail tab hides the soft keyboard that editing
            // there may have left open.
            public void onPageSelected(int postion) {
                if (0 == postion) {
                    OrderDetailActivity.this.hideSoftInput();
                }

                initialPage = postion;
            }

        });

        // Page 0 is the pager's default after setAdapter, so only a nonzero page needs an explicit
        // jump.
        if (initialPage != 0) {
            contentPager.setCurrentItem(initialPage);
        }
    }

    /**
     * Registration goes through LocalBroadcastManager, so only broadcasts sent inside this app
     * process reach orderBroadcastReceiver.
     */
    private void registerOrderReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.qiakr.guide.anonymous_bind");
        intentFilter.addAction("com.qiakr.guide.service_orderpay");
        LocalBroadcastManager.getInstance(mContext).registerReceiver(orderBroadcastReceiver,
                intentFilter);
    }

    private void unregisterOrderReceiver() {
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(orderBroadcastReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterOrderReceiver();
        // A null token removes every pending message and callback, so no queued reload or refresh
        // runs against a destroyed activity.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 只显示第一个按钮
     */
    private void showSingleMenu(String text) {
        leftLine.setVisibility(View.GONE);
        sendMenuView.setVisibility(View.GONE);

        rightLine.setVisibility(View.GONE);
        thirdMenuView.setVisibility(View.GONE);

        firstMenuView.setText(text);
    }

    /**
     * Keeps the left divider and the second button visible from the reset, and hides only the
     * right divider and the third button.
     */
    private void showTwoMenus(String first, String second) {
        firstMenuView.setText(first);
        sendMenuView.setText(second);

        rightLine.setVisibility(View.GONE);
        thirdMenuView.setVisibility(View.GONE);
    }

    private void showThreeMenus(String first, String second, String third) {
        firstMenuView.setText(first);
        sendMenuView.setText(second);
        thirdMenuView.setText(third);
    }

    /**
     * Every setBottomMenu call starts here, so each show* helper only needs to hide what it does
     * not use.
     */
    private void resetBottomMenu() {
        bottomMenuLayout.setVisibility(View.VISIBLE);

        firstMenuView.setVisibility(View.VISIBLE);
        leftLine.setVisibility(View.VISIBLE);
        sendMenuView.setVisibility(View.VISIBLE);
        rightLine.setVisibility(View.VISIBLE);
        thirdMenuView.setVisibility(View.VISIBLE);
    }

    /**
     * The price-change link is shown only for the user's own orders that have a customer order and
     * pass canModifyPrice; other orders get a menu only when menuType is 1.
     */
    private void updateBottomMenu() {
        if (isOwnOrder()) {
            if (orderVo != null && orderVo.getCustomerOrder() != null) {
                if (canModifyPrice()) {
                    // The click listener is attached here and not in initViews, so the link
                    // responds only after an order has passed canModifyPrice at least once.
                    modifyPriceView.setOnClickListener(this);
                    modifyPriceView.setVisibility(View.VISIBLE);
                } else {
                    modifyPriceView.setVisibility(View.INVISIBLE);
                }
            }

            if (menuType == 1) {
                setBottomMenu(-1);
            } else {
                setBottomMenu(getMenuStatus());
            }
        } else {
            if (menuType == 1) {
                setBottomMenu(-1);
            } else {
                bottomMenuLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Label strings set here are the keys that onMenuButtonClicked switches on, so changing a
     * label here without changing its case there leaves the button without an action.
     */
    private void setBottomMenu(int orderStatus) {
        // 先恢复默认
        resetBottomMenu();

        switch (orderStatus) {
            // -1 is also what getMenuStatus returns for a missing order, a null status or any
            // status it does not map, so such orders get the single contact button.
            case -1:
            case 6:
            case 8:
                showSingleMenu("联系买家");
                break;
            case 1:
                showTwoMenus("扫码付款", "关闭订单");
                break;
            case 2:
                showThreeMenus("扫码付款", "确认订单", "关闭订单");
                break;
            case 3:
                showTwoMenus("提醒付款", "关闭订单");
                break;
            case 4:
                showSingleMenu("联系买家");
                break;
            case 5:
                showSingleMenu("确认订单");
                break;
            case 7:
                showSingleMenu("确认订单");
                break;
            case 9:
                bottomMenuLayout.setVisibility(View.GONE);
                break;
            // Status 10 adds the shipping button only when the user has the "new_deliver_goods"
            // permission.
            case 10:
                if (permissions.contains("new_deliver_goods")) {
                    // 如果有新建发货权限，展示发货选项
                    showTwoMenus("联系买家", "发货");
                } else {
                    showSingleMenu("联系买家");
                }
                break;
            case 17:
                showThreeMenus("联系买家", "接单", "拒单");
                break;
            // Unmapped codes, and code 9, hide the whole bottom bar.
            default:
                bottomMenuLayout.setVisibility(View.GONE);
                break;
        }
    }

    // 按订单状态、购买方式、配送方式及买家是否可联系决定底部菜单
    private int getMenuStatus() {
        // Maps order status, buy way, delivery type and customer id to a menu code; for example
        // status 0, buy way 1 and customer id 5 give 1 (two buttons), and status 4 with customer
        // id 8 gives 9 (bar hidden).
        int orderStatus = -1;
        if (orderVo != null && orderVo.getCustomerOrder() != null) {
            Integer status = orderVo.getCustomerOrder().getStatus();
            Long customerId = null;
            if (orderVo.getCustomer() != null) {
                customerId = orderVo.getCustomer().getId();
            }
            Integer deliveryType = orderVo.getCustomerOrder().getDeliveryType();
            Integer buyWay = orderVo.getCustomerOrder().getBuyWay();
            if (status != null) {
                // Every status of 1 or less is grouped here, matching isUnpaid; a null or 8
                // customer id is treated as a buyer who cannot be contacted, which picks the
                // three-button layout without a remind option.
                if (status <= 1) {
                    if (buyWay != null && buyWay == 1) {
                        if (customerId != null && customerId != 8) {
                            // 用户存在，可联系
                            orderStatus = 1;
                        } else {
                            // 无法联系的用户
                            orderStatus = 2;
                        }
                    } else {
                        orderStatus = 3;
                    }

                }

                // With status 2, delivery type 1 gives 4 or 5 and any other delivery type gives 6
                // or 7, depending on whether the buyer can be contacted.
                if (status == 2) {
                    if (deliveryType == 1) {
                        if (customerId != null && customerId != 8) {
                            orderStatus = 4;
                        } else {
                            orderStatus = 5;
                        }
                    } else {
                        if (customerId != null && customerId != 8) {
                            orderStatus = 6;
                        } else {
                            orderStatus = 7;
                        }
                    }
                }

                // The status checks are separate ifs, but they test disjoint values, so at most
                // one of them sets orderStatus.
                if (status == 4) {
                    if (customerId != null && customerId != 8) {
                        orderStatus = 8;
                    } else {
                        orderStatus = 9;
                    }
                }

                if (status == 10) {
                    orderStatus = 10;
                }

                if (status == 17) {
                    orderStatus = 17;
                }
            }
        }
        return orderStatus;
    }

    /**
     * Actions are chosen by the clicked view's visible text and not by its id, because the same
     * three views carry different labels depending on the order state.
     */
    private void onMenuButtonClicked(View view) {
        if (view == null) {
            return;
        }
        if (!(view instanceof TextView)) {
            return;
        }
        String labelText = ((TextView) view).getText().toString();
        if (TextUtils.isEmpty(labelText)) {
            return;
        }

        Intent intent = null;
        Bundle bundle = null;

        switch (labelText) {
            case "发货":
                intent = new Intent(mContext, FillShipGoodsFormActivity.class);
                intent.putExtra("order_id_key", orderVo.getCustomerOrder().getId());
                // The delivery type 3 is passed on to the shipping form; on RESULT_OK for request
                // 12241, onActivityResult reloads the order.
                if (orderVo.getCustomerOrder().getDeliveryType() == 3) {
                    intent.putExtra("order_deliverytype", 3);
                }
                startActivityForResult(intent, 12241);
                break;
            case "接单":
                // Cleared before taking the order so that the success response reloads the page
                // instead of closing it.
                isRejecting = false;
                rejectOrTakeOrder(orderVo.getCustomerOrder().getId(), 1);
                break;
            case "拒单":
                Bundle bundleStyle2 = new Bundle();
                bundleStyle2.putString("describe", "拒单后此订单将取消退款给用户，确认拒单？");
                bundleStyle2.putString("confirmbutton", "确认拒单");
                // Rejecting first asks for confirmation; only onConfirm sets isRejecting and sends
                // status 2, while cancel leaves the order untouched.
                wordsDialog = WordsDialogFragment.newInstance(bundleStyle2);
                wordsDialog.setListener(new WordsDialogFragment.OnWordsDialogClickListener() {
                    @Override
                    public void onCancel(View v) {
                        isRejecting = false;
                        wordsDialog.dismiss();
                    }

                    @Override
                    public void onConfirm(View v) {
                        isRejecting = true;
                        wordsDialog.dismiss();
                        rejectOrTakeOrder(orderVo.getCustomerOrder().getId(), 2);
                    }
                });
                wordsDialog.show(getSupportFragmentManager(), "");
                break;
            case "扫码付款":
                intent = new Intent(mContext, WechatPaymentActivity.class);
                intent.putExtra("data_type", PaymentEnum.ORDER_DETAIL);
                intent.putExtra("order_id_key", orderVo.getCustomerOrder().getId());
                // The payment is passed through formatPrice and back to a double before it is
                // sent to the payment screen.
                intent.putExtra("order_payment", Double.parseDouble(String
                        .valueOf(AppUtils.formatPrice(orderVo.getCustomerOrder().getPayment()))));
                intent.putExtra("order_payment_type", orderVo.getCustomerOrder()
                        .getPayType());
                intent.putExtra("order_default_payment_method", orderVo
                        .getCustomerOrder().getPayPassive());
                startActivityForResult(intent, CHANGE_ORDER_PRICE);
                break;
            // The close-order form runs inside OrdersActivity, picked by the fragment's simple
            // class name; when request 12238 returns RESULT_OK, this page finishes.
            case "关闭订单":
                intent = new Intent(mContext, OrdersActivity.class);
                intent.putExtra("name", CloseOrderMemoFragment.class.getSimpleName());
                bundle = new Bundle();
                bundle.putLong("order_id_key", orderVo.getCustomerOrder().getId());
                intent.putExtras(bundle);
                startActivityForResult(intent, 12238);
                break;
            case "联系买家":
                // Without a loaded customer, the tap only starts the customer request and returns,
                // so the chat screen opens on a later tap once customerBean is set.
                if (customerBean == null || customerBean.getCustomerVo().getId() == null) {
                    if (orderVo != null && orderVo.getCustomer() != null && orderVo.getCustomer()
                            .getId
                            () != null) {
                        loadCustomerDetail(orderVo.getCustomer().getId());
                    }
                    return;
                }

                intent = new Intent(mContext, ChatCustomerActivity.class);
                bundle = new Bundle();
                bundle.putSerializable("customer_info", customerBean
                        .getCustomerVo());
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            // Same gating as the contact button, but the chat screen opens with the remind-payment
            // text preset.
            case "提醒付款":
                if (customerBean == null || customerBean.getCustomerVo().getId() == null) {
                    if (orderVo != null && orderVo.getCustomer() != null && orderVo.getCustomer()
                            .getId() != null) {
                        loadCustomerDetail(orderVo.getCustomer().getId());
                    }
                    return;
                }
                intent = new Intent(mContext, ChatCustomerActivity.class);
                bundle = new Bundle();
                bundle.putSerializable("customer_info", customerBean
                        .getCustomerVo());
                bundle.putString("preset_text", getString(R.string
                        .notify_pay_hint));
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case "确认订单":
                // Asks the server for the confirmation QR code; the dialog is shown when the
                // QRCODE_BY_ID response arrives.
                getQrcode(String.valueOf(orderVo.getCustomerOrder().getId()));
                break;
            default:
                break;
        }
    }

    // true标志拒单，false标志接单
    private boolean isRejecting = true;

    /**
     * 接单、拒单操作
     */
    private void rejectOrTakeOrder(long orderId, int paramStatus) {
        // A new progress dialog is built for each take/reject request, replacing any earlier
        // reference, and is dismissed by the response handler.
        loadingDialog = new MaterialDialog.Builder(mContext).content(R.string.loading_data).progress(true, 0)
                .progressIndeterminateStyle(false).build();
        loadingDialog.show();

        Map<String, String> params = new HashMap<>();
        params.put("token", mApp.getToken());
        params.put("orderId", String.valueOf(orderId));
        // Status 1 takes the order and status 2 rejects it, as passed by the two menu branches.
        params.put("status", String.valueOf(paramStatus));

        sendHttpRequest(params, UserHttpAction.REJECT_OR_TAKE_ORDER);
    }

    /**
     * 关闭订单、发货及付款后的处理
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 12238 is the close-order form, 12241 the shipping form and CHANGE_ORDER_PRICE
        // the payment screen; only RESULT_OK changes anything.
        if (requestCode == 12238) {
            if (resultCode == Activity.RESULT_OK) {
                // order closed, leave the detail page
                finish();
            }
        } else if (requestCode == 12241) {
            if (resultCode == Activity.RESULT_OK) {
                // new delivery has been created, should update views
                loadOrderInfo();
            }
        } else if (requestCode == CHANGE_ORDER_PRICE) {
            if (resultCode == Activity.RESULT_OK) {
                // already confirmed payment, should update views
                loadOrderInfo();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Fixed ids return straight away; other views, including the bottom menu labels, reach
        // onMenuButtonClicked at the end.
        switch (view.getId()) {
            case R.id.back_image_view:
                onBackPressed();
                return;
            case R.id.modify_price_text_view:
                showModifyPriceDialog();
                return;
            case R.id.modify_by_count_text_view:
                // Switching to amount mode clears the input and hides the discount tip, so a
                // discount typed earlier is never read as an amount.
                if (!modifyByCountView.isSelected()) {
                    modifyMode = 0;
                    modifyByCountView.setSelected(true);
                    modifyByDiscountView.setSelected(false);
                    unitView.setText(R.string.yuan);
                    amountEdit.setText("");
                    amountEdit.setHint(R.string.hint_amount);
                    discountTipView.setVisibility(View.GONE);
                    showSoftInput(amountEdit);
                }
                return;
            case R.id.modify_by_discount_text_view:
                if (!modifyByDiscountView.isSelected()) {
                    modifyMode = 1;
                    modifyByCountView.setSelected(false);
                    modifyByDiscountView.setSelected(true);
                    unitView.setText(R.string.discount);
                    amountEdit.setText("");
                    amountEdit.setHint(R.string.hint_discount);
                    discountTipView.setVisibility(View.VISIBLE);
                    showSoftInput(amountEdit);
                    break;
                }
                return;
            default:
                break;
        }

        onMenuButtonClicked(view);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_detail;
    }

    private void showModifyPriceDialog() {
        // The dialog's views only exist after build, so the fields below are looked up from its
        // custom view right after it is built.
        priceDialog = new MaterialDialog.Builder(mContext).title(R.string.modify_order_amount)
                .customView(R.layout.dialog_modify_price, true).positiveColorRes(R.color.dominant_color).positiveText(R
                        .string.confirm).negativeColorRes(R.color.grey_text).negativeText(R.string.cancel).callback(new MaterialDialog
                        .ButtonCallback() {

                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        // Amount mode sends the entered amount as the new payment; discount mode
                        // sends discount × originalPrice × 0.1, so 8.5 on a 200 order sends 170.
                        String amount = amountEdit.getText().toString().trim();
                        if (modifyMode == 0) {
                            if (!AppUtils.isValidNumber(amount)) {
                                ToastUtils.show(mContext, R.string.tip_amount_error);
                                return;
                            }
                            hidePriceDialogSoftInput();
                            modifyPayment(Double.parseDouble(amount));
                        } else {
                            if (!AppUtils.isValidNumber(amount)) {
                                ToastUtils.show(mContext, R.string.tip_discount_error);
                                return;
                            }
                            Double discount = Double.parseDouble(amount);
                            // Discounts above 9.99 are rejected, because 10 or more would leave
                            // the price unchanged or raise it.
                            if (discount > 9.99) {
                                ToastUtils.show(mContext, R.string.tip_discount_error);
                                return;
                            }
                            hidePriceDialogSoftInput();
                            modifyPayment(discount * originalPrice * 0.1);
                        }

                        dialog.dismiss();
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);
                        hidePriceDialogSoftInput();
                    }
                }).build();

        View contentView = priceDialog.getCustomView();
        originalAmountView = (TextView) contentView.findViewById(R.id.order_amount_text_view);
        originalAmountView.setText(getResources().getString(R.string
                .order_original_total_price) + AppUtils.formatPrice(originalPrice));

        modifiedAmountView = (TextView) contentView.findViewById(R.id
                .order_amount_modified_text_view);
        modifiedAmountView.setText(getResources().getString(R.string.order_modified_total_price));

        discountTipView = (TextView) contentView.findViewById(R.id.discount_tip_text_view);
        unitView = (TextView) contentView.findViewById(R.id.unit_text_view);
        unitView.setText(R.string.yuan);

        modifyByCountView = (TextView) contentView.findViewById(R.id.modify_by_count_text_view);
        modifyByCountView.setOnClickListener(this);
        // Each new dialog starts with the amount toggle selected and the unit in yuan.
        modifyByCountView.setSelected(true);

        modifyByDiscountView = (TextView) contentView.findViewById(R.id
                .modify_by_discount_text_view);
        modifyByDiscountView.setOnClickListener(this);

        if (modifyMode != 0) {
            onClick(modifyByDiscountView);
        }

        amountEdit = (EditText) contentView.findViewById(R.id.count_edit_text);
        // The keyboard offers digits and a decimal point only; the watcher below enforces the rest
        // of the format.
        amountEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        amountEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // In discount mode, the integer part is cut to one digit: "12" or "12.5" becomes
                // "1". setText calls this watcher again with the corrected text, and the early
                // return leaves the preview to that call.
                if (modifyMode != 0) {
                    if (!s.toString().contains(".") && s.toString().trim().length() >= 2) {
                        amountEdit.setText(s.subSequence(0, 1));
                        amountEdit.setSelection(1);
                        return;
                    } else if (s.toString().contains(".") && s.toString().indexOf(".") >= 2) {
                        amountEdit.setText(s.subSequence(0, 1));
                        amountEdit.setSelection(1);
                        return;
                    }
                }

                // 只保留两位小数
                if (s.toString().contains(".") && s.length() - 1 - s.toString().indexOf(".") > 2) {
                    // Extra decimals are cut to two: "3.456" has three digits after the point (5 −
                    // 1 − 1 = 3), so it becomes "3.45".
                    s = s.toString().subSequence(0,
                            s.toString().indexOf(".") + 3);
                    amountEdit.setText(s);
                    amountEdit.setSelection(s.length());
                }

                // A lone "." is turned into "0." with the cursor after the point.
                if (s.toString().trim().equals(".")) {
                    s = "0" + s;
                    amountEdit.setText(s);
                    amountEdit.setSelection(2);
                }

                // A leading zero may be followed only by a point: "05" becomes "0", while "0.5" is
                // kept.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        amountEdit.setText(s.subSequence(0, 1));
                        amountEdit.setSelection(1);
                        return;
                    }

                }

                // 整数部分最多七位
                if (!s.toString().contains(".")) {
                    // Without a point, at most seven digits are kept: "12345678" becomes
                    // "1234567".
                    if (s.toString().trim().length() > 7) {
                        amountEdit.setText(s.subSequence(0, 7));
                        amountEdit.setSelection(7);
                        return;
                    }
                } else {
                    // With a point after the seventh digit, the eighth digit is dropped and the
                    // decimals kept: "12345678.5" becomes "1234567" + ".5".
                    if (s.toString().indexOf(".") > 7) {
                        amountEdit.setText(s.subSequence(0, 7).toString()
                                + s.subSequence(8, s.length()).toString());
                        amountEdit.setSelection(7);
                        return;
                    }
                }

                // The preview is read back from the EditText and not from s, because the branches
                // above may have rewritten the text.
                String amount = amountEdit.getText().toString().trim();
                if (modifyMode == 0) {
                    if (AppUtils.isValidNumber(amount)) {
                        modifiedAmountView.setText(getResources().getString(R.string
                                .order_modified_total_price) + AppUtils.formatPrice(Double.parseDouble
                                (amount)));
                    } else {
                        modifiedAmountView.setText(getResources().getString(R.string
                                .order_modified_total_price));
                    }
                } else {
                    if (!AppUtils.isValidNumber(amount)) {
                        modifiedAmountView.setText(getResources().getString(R.string
                                .order_modified_total_price));
                        return;
                    }
                    Double discount = Double.parseDouble(amount);
                    if (discount > 9.99) {
                        modifiedAmountView.setText(getResources().getString(R.string
                                .order_modified_total_price));
                        return;
                    }

                    // The preview uses the same 0.01 floor as modifyPayment: a discount of 0.05 on
                    // a 1.00 order gives 0.005, which is shown as 0.01.
                    if (discount * originalPrice * 0.1 < 0.01) {
                        modifiedAmountView.setText(getResources().getString(R.string
                                .order_modified_total_price) + AppUtils.formatPrice(0.01));
                    } else {
                        modifiedAmountView.setText(getResources().getString(R.string
                                .order_modified_total_price) + AppUtils.formatPrice(discount
                                * originalPrice * 0.1));
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        priceDialog.show();

        // Posting to the pager delays showing the keyboard until after the dialog has been shown.
        contentPager.post(new Runnable() {
            @Override
            public void run() {
                showSoftInput(amountEdit);
            }
        });
    }

    /**
     * Sends the new payment for this orderId; the result comes back as MODIFY_ORDER_PAYMENT in
     * onReceiveHttpResponseEvent.
     */
    private void modifyPayment(Double newPayment) {

        if (loadingDialog == null) {
            loadingDialog = new MaterialDialog.Builder(mContext).content(R
                    .string.app_loading).progress(true, 0).progressIndeterminateStyle(false).build();
        }
        loadingDialog.show();

        // Any payment below 0.01, including zero from a 0 discount, is raised to 0.01 before
        // sending.
        if (newPayment < 0.01) {
            newPayment = 0.01;
        }

        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("orderId", String.valueOf(orderId));
        paramMap.put("payment", AppUtils.formatPrice(newPayment));
        paramMap.put("token", mApp.getToken());

        Bundle bundle = new Bundle();
        // The unformatted new payment goes into the bundle passed with the request, next to the
        // formatted value sent as "payment".
        bundle.putString("data", String.valueOf(newPayment));

        sendHttpRequest(paramMap, OrderHttpAction.MODIFY_ORDER_PAYMENT, bundle);
    }

    /**
     * Skips the request when a customer is already cached or the order has no customer id, or an
     * id of 8, which getMenuStatus also treats as a buyer who cannot be contacted.
     */
    private void loadCustomerIfNeeded() {
        if (customerBean == null && orderVo.getCustomer() != null && orderVo.getCustomer()
                .getId() != null && orderVo.getCustomer().getId() != 8) {
            // load customer
            loadCustomerDetail(orderVo.getCustomer().getId());
        }
    }

    @Override
    protected void initIntent() {
        // get tab index from intent
        Intent intent = getIntent();
        // "type" sets the starting tab; the order comes from "data" (a serialized order) first,
        // otherwise from "order_id_key" (an id string), and without either the activity finishes.
        if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey
                ("type")) {
            initialPage = intent.getExtras().getInt("type");
        }

        // get OrderListVo data to fill the views
        if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("data")) {
            // Even when a full order is passed in, its id is used to fetch fresh data, and the
            // views are drawn only from the response.
            orderVo = (OrderListVo) intent.getExtras().getSerializable("data");
            if (orderVo == null || orderVo.getCustomerOrder() == null) {
                finish();
                return;
            }
            orderId = orderVo.getCustomerOrder().getId();
            //make network request to get order updates
            loadOrderInfo();
        } else if (intent != null && intent.getExtras() != null && intent.getExtras()
                .containsKey("order_id_key")) {
            String idStr = intent.getExtras().getString("order_id_key");
            // The id string must be digits only, so "00123" loads order 123, while "-5" or an
            // empty string closes the page.
            if (TextUtils.isEmpty(idStr) || !TextUtils.isDigitsOnly(idStr)) {
                finish();
                return;
            }
            orderId = Long.parseLong(idStr);
            //make network request to get order updates
            loadOrderInfo();
        } else {
            finish();
            return;
        }

        // Read after the order branches, which all return early when they finish the activity, so
        // it is read only when an order is being loaded.
        if (intent.getExtras() != null && intent.getExtras().containsKey("menuType")) {
            menuType = intent.getExtras().getInt("menuType");
        }
    }

    @SuppressLint("InflateParams")
    @Override
    protected void initViews() {
        backImageView = (ImageView) findViewById(R.id.back_image_view);
        modifyPriceView = (TextView) findViewById(R.id.modify_price_text_view);
        // Built before any order data arrives, so the memo count usually starts at 0 and is
        // updated by refreshViews or setOrderRemarkList.
        String txt = String.format(getString(R.string.order_memo_label_format), (orderVo == null ||
                orderVo.getOrderRemarkList() == null ? String.valueOf(0) : orderVo
                .getOrderRemarkList().size()));
        // Index 1 of tabTitles is the memo title that refreshViews and setOrderRemarkList
        // overwrite; tabTitlesWithoutMemo has no memo entry.
        tabTitles = new String[]{getString(R.string
                .order_detail_label), txt, "评价"};
        tabTitlesWithoutMemo = new String[]{getString(R.string
                .order_detail_label), "评价"};
        tabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
        // Indicator and divider are transparent, so the custom tab view alone marks the selected
        // tab.
        tabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {

            @Override
            public int getIndicatorColor(int position) {
                return Color.TRANSPARENT;
            }

            @Override
            public int getDividerColor(int position) {
                return Color.TRANSPARENT;
            }
        });
        // set custom tab
        tabLayout.setCustomTabView(R.layout.view_custom_tab_view, R.id.order_main_tab_content);
        contentPager = (NoScrollViewPager) findViewById(R.id.content_view_pager);

        // bottom menu
        bottomMenuLayout = (LinearLayout) findViewById(R.id.bottom_menu_lay_out);
        firstMenuView = (TextView) findViewById(R.id.first_menu_text_view);
        leftLine = findViewById(R.id.center_line_left);
        sendMenuView = (TextView) findViewById(R.id.send_menu_text_view);
        rightLine = findViewById(R.id.center_line_right);
        thirdMenuView = (TextView) findViewById(R.id.third_menu_text_view);
    }

    @Override
    protected void initData() {
        // Re-run by refreshViews and refresh, so it rebinds the listeners and reloads the
        // permissions on each order update.
        backImageView.setOnClickListener(this);
        firstMenuView.setOnClickListener(this);
        sendMenuView.setOnClickListener(this);
        thirdMenuView.setOnClickListener(this);

        // Clearing first means a permission removed since the last load is not kept.
        permissions.clear();
        PermissionHelper.loadPermissions(mContext, permissions);

        updateBottomMenu();
    }

    /**
     * 经销商本人或所属分店追踪的单
     */
    private boolean isOwnOrder() {
        // An order counts as the user's own when its supplier matches and either its sales id is
        // the user's, or its store is the user's and the "view_store_orders" permission is held; a
        // missing order or customer order gives false.
        boolean resut = false;
        if (orderVo == null) {
            return resut;
        }
        CustomerOrder customerOrder = orderVo.getCustomerOrder();
        if (customerOrder == null) {
            return resut;
        }

        if (customerOrder.getSupplierId() != null && mApp.getSupplierId() == customerOrder
                .getSupplierId()) {
            // 经销商本人订单
            if (customerOrder.getSalesId() != null && customerOrder.getSalesId().equals(Long
                    .valueOf(mApp.getSalesId()))) {
                resut = true;
            } else {
                // 经销商可以看本店其他人的单
                if (customerOrder.getStoreId() != null && customerOrder.getStoreId().equals
                        (Integer.valueOf(mApp.getStoreId())) && permissions.contains("view_store_orders")) {

                    resut = true;
                }
            }
        }
        return resut;
    }

    /**
     * 是否未付款
     */
    private boolean isUnpaid() {
        // Statuses 0 and 1 (and any lower value) count as unpaid; the caller must ensure that
        // orderVo, its customer order and its status are non-null.
        return orderVo.getCustomerOrder().getStatus() <= 1;
    }

    /**
     * update price validation method
     */
    private boolean canModifyPrice() {
        // Price changes need the "modify_order_price" permission, an unpaid status and order type
        // 0.
        return permissions.contains("modify_order_price") && isUnpaid() && orderVo
                .getCustomerOrder().getOrderType() == 0;
    }

    /**
     * 展示用户确认订单二维码
     */
    private void showQrCodeDialog(String url) {
        // Builds the dialog body from a layout holding the salesperson's name, store name and QR
        // image.
        View layout = LayoutInflater.from(this).inflate(R.layout.item_invitation_member, null);
        TextView userNameTextView = (TextView) layout.findViewById(R.id.name_text);
        TextView shopNameTextView = (TextView) layout.findViewById(R.id.shop_address);
        ImageView qrCodeImageView = (ImageView) layout.findViewById(R.id.scan_code_img);

        try {
            // An empty URL leaves the QR image unset, and a RuntimeException while drawing the
            // code is logged and the dialog still opens.
            if (!url.equals("")) {
                qrCodeImageView.setImageBitmap(AppUtils.createQrCodeBitmap(mContext, url, R.dimen
                        .qrcode_width));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }

        // The dialog is created and shown only when a SalesBean is available; otherwise the
        // response has no visible effect.
        SalesBean salesBean = AppUtils.getSalesBean(mContext);
        if (salesBean != null) {
            if (salesBean.getSales() != null) {
                userNameTextView.setText(salesBean.getSales().getName());
            }

            if (salesBean.getStore() != null) {
                shopNameTextView.setText(salesBean.getStore().getName());
            }

            // Its button shows a toast and closes the dialog; qrCodeDialog stays referenced so
            // that dismissQrCodeAndReload can close it when a broadcast arrives.
            qrCodeDialog = new QrCodeDialog(this, 380, layout, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(getApplicationContext(), R.string.common_dialog_title,
                            Toast.LENGTH_SHORT).show();
                    if (qrCodeDialog != null) {
                        qrCodeDialog.dismiss();
                    }
                }
            }, false);
            qrCodeDialog.show();
        }
    }

    /**
     * 更新订单数据并重新设置监听及底部菜单
     */
    public void refresh(OrderListVo updatedOrderVo) {

        // Replaces the order and reruns initData, which redraws only the bottom bar; the pager and
        // tab titles are not rebuilt here.
        this.orderVo = updatedOrderVo;

        initData();
    }

    /**
     * 当前页面存在，订单提醒、有新订单信息传递过来，该页面发出网络请求，自动更新
     */
    private static class WeakHandler extends Handler {
        /**
         * A weak reference keeps queued messages from holding the activity; messages that arrive
         * after it has been collected are dropped.
         */
        private WeakReference<OrderDetailActivity> activityRef;

        public WeakHandler(OrderDetailActivity activity) {
            activityRef = new WeakReference<OrderDetailActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Each case calls activityRef.get() again; the early null check covers the case where
            // the activity is already gone before the switch.
            if (activityRef.get() != null) {
                switch (msg.what) {
                    case MSG_RELOAD_DATA:
                        activityRef.get().dismissQrCodeAndReload();
                        break;
                    case MSG_REFRESH_VIEWS:
                        activityRef.get().refreshViews();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    public boolean onReceiveHttpResponseEvent(final HttpResponseEventMessage message) {
        // The base class sees the event first, and any event it reports as handled is not
        // processed here.
        boolean res = super.onReceiveHttpResponseEvent(message);
        if (res) {
            return res;
        }
        if (UserHttpAction.GET_CUSTOMER_DETAIL.equals(message.actionEnum)) {
            // Reset on every customer response, success or not, so a new customer request can
            // start.
            customerLoading.set(false);
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            if (message.eventType != EventStatusEnum.FAIL.ordinal()) {
                if (message.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
                } else if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    // Expects a "customerInfoList" array and keeps only its first entry, which the
                    // detail fragment also receives if it exists.
                    JSONObject result = JSONObject.parseObject((String) message.obj);
                    if (result != null && !result.isEmpty() && result.containsKey("customerInfoList")) {
                        List<CustomerBean> list = JSONArray.parseArray(result.getString
                                ("customerInfoList"), CustomerBean.class);
                        if (list != null && list.size() > 0) {
                            customerBean = list.get(0);
                            if (detailFragment != null) {
                                detailFragment.setCustomer(customerBean);
                            }
                        }
                    }
                }
            }
        } else if (OrderHttpAction.QRCODE_BY_ID.equals(message.actionEnum)) {
            if (message.eventType != EventStatusEnum.FAIL.ordinal()) {
                if (message.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
                } else if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    if (null != message.obj) {
                        JSONObject result = JSONObject.parseObject((String) message.obj);
                        if (null != result && !result.isEmpty()) {
                            // The "qrcode" field is parsed into a QRcodeBean and its URL is
                            // rendered at once.
                            qrCodeBean = JSONObject.parseObject(result.getString("qrcode"),
                                    QRcodeBean.class);
                            showQrCodeDialog(qrCodeBean.getUrl());
                        }
                    }
                }
            }
        } else if (OrderHttpAction.MODIFY_ORDER_PAYMENT.equals(message.actionEnum)) {
            // The progress dialog is dismissed before any result is shown; a failure shows the
            // server's "errmsg" when present, and a generic toast otherwise.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }

            if (message.eventType == EventStatusEnum.FAIL.ordinal()) {
                ToastUtils.show(mContext, R.string.modify_payment_fail);
            } else if (message.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
                JSONObject errorBody = JSONObject.parseObject((String) message.obj);
                if (errorBody != null && !errorBody.isEmpty() && errorBody.containsKey("errmsg")) {
                    Toast.makeText(mContext, errorBody.getString("errmsg"), Toast.LENGTH_LONG)
                            .show();
                } else {
                    ToastUtils.show(mContext, R.string.modify_payment_fail);
                }
            } else if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                // The fragment receives the orderVo held now, because loadOrderInfo only sends a
                // request; the changed price arrives later through GET_ORDER_INFO and
                // MSG_REFRESH_VIEWS.
                ToastUtils.show(mContext, R.string.modify_payment_success);
                // update current view
                loadOrderInfo();
                detailFragment.updateOrder(orderVo);
            }
        } else if (OrderHttpAction.GET_ORDER_INFO.equals(message.actionEnum)) {

            if (message.eventType != EventStatusEnum.FAIL.ordinal()) {
                if (message.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
                } else if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    if (null != message.obj) {
                        JSONObject result = JSONObject.parseObject((String) message.obj);

                        // Each store name is read from a nested object's "name" field; a missing
                        // key keeps the earlier value.
                        if (null != result && !result.isEmpty() && result.containsKey
                                ("handleStore")) {
                            String tmpObj = result.getString("handleStore");
                            handleStoreName = JSONObject.parseObject(tmpObj).getString
                                    ("name");
                        }

                        if (null != result && !result.isEmpty() && result.containsKey
                                ("performanceStore")) {
                            String tmpObj1 = result.getString("performanceStore");
                            performanceStoreName = JSONObject.parseObject(tmpObj1).getString
                                    ("name");
                        }

                        // The parsed order replaces orderVo for all later menu, permission and
                        // price logic.
                        if (null != result && !result.isEmpty() && result.containsKey("orderVo")) {
                            String resposeDataStr = result.getString("orderVo");
                            orderVo = JSONObject.parseObject(resposeDataStr, OrderListVo
                                    .class);
                            // The first load sets both prices, say 200; after changing the price
                            // to 170, a reload sets latestPayment to 170 while originalPrice stays
                            // 200, so a 9 discount would give 180.
                            if (originalPrice == null) {
                                originalPrice = orderVo.getCustomerOrder().getPayment();
                                latestPayment = originalPrice;

                            } else {
                                latestPayment = orderVo.getCustomerOrder().getPayment();
                            }

                            // The view update goes through the handler instead of running directly
                            // inside this event callback.
                            handler.obtainMessage(MSG_REFRESH_VIEWS).sendToTarget();
                        }
                    }
                }
            }
        } else if (UserHttpAction.REJECT_OR_TAKE_ORDER.equals(message.actionEnum)) {
            if (null != loadingDialog) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            if (message.eventType != EventStatusEnum.FAIL.ordinal()) {
                if (message.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
                } else if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    if (null != message.obj) {
                        // A successful rejection closes the page; a successful take reloads the
                        // order so the menu moves to its next state.
                        if (isRejecting) {
                            finish();
                        } else {
                            // 重新加载订单
                            loadOrderInfo();
                        }
                    }
                }
            }
        }

        // Every event that reaches this point is reported as handled, including actions this class
        // does not check.
        return true;
    }

    /**
     * 网络请求，获取当前订单二维码信息
     */
    public void getQrcode(String orderId) {
        // The id is passed as a string; the response is handled under QRCODE_BY_ID.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("orderId", orderId);
        paramsMap.put("token", mApp.getToken());
        sendHttpRequest(paramsMap, OrderHttpAction.QRCODE_BY_ID);
    }

    /**
     * Used by every refresh path; the result comes back as GET_ORDER_INFO and ends in
     * refreshViews.
     */
    private void loadOrderInfo() {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("orderId", String.valueOf(orderId));
        paramsMap.put("token", mApp.getToken());
        sendHttpRequest(paramsMap, OrderHttpAction.GET_ORDER_INFO);
    }

    private void loadCustomerDetail(long customerId) {
        // The flag is set before the request so that the response handler can clear it whether the
        // request succeeds or fails.
        customerLoading.set(true);
        if (loadingDialog == null) {
            loadingDialog = new MaterialDialog.Builder(mContext).content(R.string.loading_data)
                    .progress(true, 0).progressIndeterminateStyle(false).build();
        }
        // The progress dialog is shown only while the window has focus.
        if (hasWindowFocus()) {
            loadingDialog.show();
        }

        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("token", mApp.getToken());
        paramsMap.put("customerIds", String.valueOf(customerId));
        sendHttpRequest(paramsMap, UserHttpAction.GET_CUSTOMER_DETAIL);
    }

    private void hidePriceDialogSoftInput() {
        if (priceDialog != null) {
            // mInputMethodManager is fetched on first use; the keyboard is hidden for whichever
            // view holds focus inside the price dialog.
            if (mInputMethodManager == null) {
                mInputMethodManager = (InputMethodManager) getSystemService(Context
                        .INPUT_METHOD_SERVICE);
            }
            View view = priceDialog.getCurrentFocus();
            if (view != null) {
                mInputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismissing and dropping the dialog when the page stops means later responses find it
        // null and skip the dismiss.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void onBackPressed() {
        // order memo tab
        if (initialPage == 1) {
            // On the memo tab, leaving requires confirming in a dialog that cannot be cancelled by
            // touching outside it; without the memo tab, page 1 is the web page, which gets the
            // back press.
            if (showMemoTab) {
                // memo text may be changed, ask before leaving
                new MaterialDialog.Builder(mContext).backgroundColor(-1).content(R.string
                        .quit_edit_order_memo_hint).positiveColorRes(R.color.dominant_color).positiveText(R
                        .string.confirm).negativeColorRes(R.color.grey_text).negativeText(R.string.cancel).cancelable(false)
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                finish();
                            }
                        }).build().show();
            } else { // evaluate tab
                webFragment.onBackPressed();
            }
        } else if (initialPage == 2) { // evaluate tab
            // The web fragment, when it exists, gets the back press for page 2; otherwise normal
            // back handling runs.
            if (webFragment != null) {
                webFragment.onBackPressed();
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    public void setOrderRemarkList(List<OrderRemarkVo> orderRemarkList) {
        // Replaces the remark list on the order held now and, while the memo tab is shown,
        // refreshes the count in its title; with no order loaded, nothing changes.
        if (orderVo != null) {
            orderVo.setOrderRemarkList(orderRemarkList);
            if (showMemoTab) {
                String txt = String.format(getString(R.string.order_memo_label_format), (orderVo
                        == null || orderVo.getOrderRemarkList() == null ? String.valueOf(0)
                        : orderVo.getOrderRemarkList().size()));
                tabTitles[1] = txt;
                tabLayout.setTabTitle(1, txt);
            }
        }
    }
}
