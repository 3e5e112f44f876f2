/*
 * Shows orders either as a single ExtOrderFragment, when the ext_only extra is true, or as a
 * two-page ViewPager whose second tab depends on a server flag. initIntent reads the extras,
 * creates the handler and, in ext-only mode, commits the fragment. In pager mode, initData wires
 * the clicks, shows a loading dialog and asks the server whether to show the ext tab. The response
 * is packed into a MSG_SHOW_EXT_ORDER message whose arg1 is 1 or 0 and posted to OrderHandler,
 * which shows the tab button, sets extOrderTabIndex and only then builds the pager. In ext-only
 * mode the title opens a popup that can switch to the order manager screen in OrdersActivity.
 */
package com.brivinex.eke.activity.controller;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.adapter.OrderPagerAdapter;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.PermissionHelper;
import com.brivinex.eke.activity.common.utils.AppUtils;
import com.brivinex.eke.activity.controller.orders.ExtOrderFragment;
import com.brivinex.eke.activity.controller.orders.NewOrderManagerFragment;
import com.brivinex.eke.activity.http.OrderHttpAction;
import com.qiakr.lib.manager.activity.BaseHttpEventDispatchActivity;
import com.qiakr.lib.manager.mq.EventStatusEnum;
import com.qiakr.lib.manager.mq.HttpResponseEventMessage;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 订单列表界面
 */
public class OrderListActivity extends BaseHttpEventDispatchActivity<GuideAppLike> implements View.OnClickListener {

    private ViewPager orderViewPager;
    private OrderPagerAdapter orderPagerAdapter;
    private ImageView backImageView;
    private ImageView searchImageView;
    private TextView titleTextView;
    private TextView historyOrderTextView;
    private TextView extOrderCodeTextView;
    private int orderType = 0;
    private View titleLayout;
    /**
     * Read from the "orders_view_type" extra and forwarded unchanged to OrdersActivity when the
     * popup switches screens.
     */
    private int viewType;
    /**
     * Read from the "data" extra and handed on to the search screen when it is non-empty.
     */
    private String searchText;
    private Set<String> selectedOrderKeys = new HashSet<>();
    private String fragmentName;
    private FragmentManager fragmentManager;
    private boolean showExtOrderOnly;
    private static final int MSG_SHOW_EXT_ORDER = 3;
    private MaterialDialog loadingDialog;
    private OrderHandler handler;
    /**
     * Set to 1 when the server says to show the ext tab and 0 otherwise, then passed to the pager
     * adapter as its page mode.
     */
    private int extOrderTabIndex;
    /**
     * Holds the activity through a WeakReference so that a queued message does not keep a finished
     * activity alive. It runs on the Looper of the thread that builds it in initIntent.
     */
    private static class OrderHandler extends Handler {
        private WeakReference<OrderListActivity> activityRef;

        public OrderHandler(OrderListActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            OrderListActivity activity = activityRef.get();
            switch (msg.what) {
                case MSG_SHOW_EXT_ORDER:
                    // An arg1 of 1 reveals the ext tab button and selects page mode 1; any other
                    // value keeps the button hidden and uses mode 0.
                    if (msg.arg1 == 1) {
                        activity.extOrderCodeTextView.setVisibility(View.VISIBLE);
                        activity.extOrderTabIndex = 1;
                    } else {
                        activity.extOrderTabIndex = 0;
                    }
                    // The pager is created only here, once the flag is known, so its adapter
                    // starts in the matching page mode.
                    activity.setupViewPager();
                    break;
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_list;
    }

    @Override
    protected void initIntent() {
        // Created first so that the handler exists before initData sends the request whose
        // response posts to it.
        handler = new OrderHandler(this);
        Intent intent = getIntent();
        // Each extra is read only when present. Otherwise the defaults stay: orderType and
        // viewType at 0, searchText and fragmentName null, and ext-only mode off.
        if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("type")) {
            orderType = intent.getExtras().getInt("type");
        }
        if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("data")) {
            searchText = intent.getExtras().getString("data");
        }
        if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("ext_only")) {
            showExtOrderOnly = intent.getExtras().getBoolean("ext_only");
        }
        if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("orders_view_type")) {
            viewType = intent.getExtras().getInt("orders_view_type");
        }
        if (intent != null && intent.getExtras() != null && intent.hasExtra("name")) {
            fragmentName = intent.getStringExtra("name");
        }
        // In ext-only mode the fragment is committed into ext_order_fl right away. Only the name
        // "ExtOrderFragment" is recognised; any other name commits nothing.
        if (showExtOrderOnly) {
            fragmentManager = getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            if (!TextUtils.isEmpty(fragmentName)) {
                switch (fragmentName) {
                    case "ExtOrderFragment":
                        ft.replace(R.id.ext_order_fl, new ExtOrderFragment());
                        ft.commit();
                        break;
                    default:
                        break;
                }
            }
        }

        PermissionHelper.loadPermissions(mContext, selectedOrderKeys);
    }

    @Override
    protected void initViews() {
        titleLayout = findViewById(R.id.title_rl);
        backImageView = (ImageView) findViewById(R.id.back_image_view);
        searchImageView = (ImageView) findViewById(R.id.search_image_view);
        titleTextView = (TextView) findViewById(R.id.title_text_view);
        historyOrderTextView = (TextView) findViewById(R.id.history_order_text_view);
        extOrderCodeTextView = findViewById(R.id.ext_order_code_text_view);
        orderViewPager = (ViewPager) findViewById(R.id.order_list_view_pager);
    }

    @Override
    protected void initData() {
        backImageView.setOnClickListener(this);
        searchImageView.setOnClickListener(this);
        titleTextView.setOnClickListener(this);
        historyOrderTextView.setOnClickListener(this);
        extOrderCodeTextView.setOnClickListener(this);
        // Matches page 0, which is the pager's initial page.
        historyOrderTextView.setSelected(true);
        // Ext-only mode hides both tab buttons and the pager and turns the title into the popup
        // trigger. Pager mode instead hides the title and waits for the server flag.
        if (showExtOrderOnly) {
            historyOrderTextView.setVisibility(View.GONE);
            extOrderCodeTextView.setVisibility(View.GONE);
            orderViewPager.setVisibility(View.GONE);
            titleTextView.setText(R.string.ext_order_code);
            updateTitleArrow(true);
        } else {
            showLoadingDialog();
            requestExtOrderVisibility();
            titleTextView.setVisibility(View.GONE);
        }
    }

    /**
     * resetLocation true shows the down arrow (popup closed), false the up arrow (popup open). The
     * bounds are set from the drawable's minimum size because setCompoundDrawables draws with the
     * drawable's existing bounds.
     */
    private void updateTitleArrow(boolean resetLocation) {
        int id = R.drawable.ic_arrow_drop_down_white;
        if (!resetLocation) {
            id = R.drawable.ic_arrow_drop_up_white;
        }
        Drawable arrowDrawable = getResources().getDrawable(id);
        arrowDrawable.setBounds(0, 0, arrowDrawable.getMinimumWidth(), arrowDrawable.getMinimumHeight());
        titleTextView.setCompoundDrawables(null, null, arrowDrawable, null);
    }

    private void setupViewPager() {
        // Each call builds a fresh adapter and sets its page mode from extOrderTabIndex before
        // attaching it.
        orderPagerAdapter = new OrderPagerAdapter(getSupportFragmentManager());
        orderPagerAdapter.setPageMode(extOrderTabIndex);
        orderViewPager.setAdapter(orderPagerAdapter);
        orderViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab buttons in step with swipes: page 0 selects history, and any other
                // page selects ext.
                if (position == 0) {
                    historyOrderTextView.setSelected(true);
                    extOrderCodeTextView.setSelected(false);
                } else {
                    historyOrderTextView.setSelected(false);
                    extOrderCodeTextView.setSelected(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Marks the ext entry as current by showing its icon and using the dominant colour. Choosing
     * my orders opens OrdersActivity with type 0 and finishes this screen, while the shadow and
     * the ext entry only dismiss the popup.
     */
    private void showTypeSelectWindow() {
        View contentView = View.inflate(mContext, R.layout.new_order_manager_type_select_window, null);
        final PopupWindow popupWindow = new PopupWindow(contentView);
        TextView extOrderTv = (TextView) contentView.findViewById(R.id.ext_order_tv);
        View extOrderIv = contentView.findViewById(R.id.ext_order_iv);
        extOrderIv.setVisibility(View.VISIBLE);
        extOrderTv.setTextColor(getResources().getColor(R.color.dominant_color));
        View orderRl = contentView.findViewById(R.id.my_orders_rl);
        orderRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();//先隐藏窗口
                openOrdersActivity(0);//再打开
            }
        });
        View shadowView = contentView.findViewById(R.id.shadow_view);
        shadowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();//先隐藏窗口
            }
        });
        View extOrdersRl = contentView.findViewById(R.id.ext_order_rl);
        extOrdersRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();//先隐藏窗口
            }
        });
        // Every dismissal, whether by an entry or an outside touch, restores the down arrow that
        // updateTitleArrow(false) swaps in below.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                updateTitleArrow(true);
            }
        });
        updateTitleArrow(false);
        // The window fills the screen, takes focus and is dismissed by an outside touch.
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // On API 24 the window is placed explicitly, with y set to the title's top in window
        // coordinates plus its height, which is just below the title. Other versions anchor it
        // with showAsDropDown.
        if (Build.VERSION.SDK_INT == 24) {// 如果是7.0
            int[] location = new int[2];
            titleLayout.getLocationInWindow(location);
            popupWindow.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, location[1] + titleLayout.getHeight());
        } else {
            popupWindow.showAsDropDown(titleLayout);
        }
    }

    private void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new MaterialDialog.Builder(mContext)
                    .content(R.string.loading_data)
                    .progress(true, 0)
                    .progressIndeterminateStyle(false)
                    .build();
        }
        loadingDialog.show();
    }

    /**
     * Dismisses and nulls the dialog so that showLoadingDialog builds a new one next time; with no
     * dialog present the call does nothing.
     */
    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void onClick(View v) {
        // The tab buttons switch directly to pages 0 and 1. Back hides the keyboard and returns
        // RESULT_CANCELED to the caller.
        switch (v.getId()) {
            case R.id.back_image_view:
                hideSoftInput();
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;
            case R.id.title_text_view:
                showTypeSelectWindow();
                break;
            case R.id.history_order_text_view:
                orderViewPager.setCurrentItem(0);
                break;
            case R.id.ext_order_code_text_view:
                orderViewPager.setCurrentItem(1);
                break;
            case R.id.search_image_view:
                //点击搜索打开搜索界面
                Intent intent = new Intent(OrderListActivity.this, OrdersActivity.class).putExtra("name", "OrderSearchFragment");
                // The search screen gets type 1 in ext-only mode; otherwise it gets the current
                // page index, 0 for history and 1 for ext.
                if (showExtOrderOnly) {
                    intent.putExtra("type", 1);
                } else {
                    intent.putExtra("type", orderViewPager.getCurrentItem());
                }
                if (!TextUtils.isEmpty(searchText)) {
                    intent.putExtra("data", searchText);
                }
                startActivity(intent);
                break;
        }
    }

    /**
     * The type travels in a Bundle merged into the extras next to name and orders_view_type.
     * finish removes this screen, so OrdersActivity takes its place.
     */
    private void openOrdersActivity(int type) {
        Intent ordersIntent = new Intent(mContext, OrdersActivity.class);
        ordersIntent.putExtra("name", NewOrderManagerFragment.class.getSimpleName());
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        ordersIntent.putExtra("orders_view_type", viewType);
        ordersIntent.putExtras(bundle);
        startActivity(ordersIntent);
        finish();
    }

    private void requestExtOrderVisibility() {
        Map<String, String> params = new HashMap<>();
        params.put("token", mApp.getToken());
        sendHttpRequest(params, OrderHttpAction.IS_SHOW_EXT_ORDER);
    }

    @Override
    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage event) {
        // Only the ext-tab flag response is handled here. Every event, handled or not, is then
        // passed to the base class, and its result is returned.
        if (OrderHttpAction.IS_SHOW_EXT_ORDER.equals(event.actionEnum)) {
            dismissLoadingDialog();
            // An obtained Message starts with arg1 at 0, so a success with no body or without
            // isShow leaves the ext tab hidden.
            Message message = handler.obtainMessage(MSG_SHOW_EXT_ORDER);
            if (event.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                if (event.obj == null) {
                    handler.sendMessage(message);
                    return true;
                }
                JSONObject jsonObject = JSONObject.parseObject((String) event.obj);
                if (jsonObject != null && !jsonObject.isEmpty() && jsonObject.containsKey("isShow")) {
                    message.arg1 = jsonObject.getBoolean("isShow") ? 1 : 0;
                }
            } else {
                // On failure the tab stays hidden and AppUtils reports the error. The message is
                // still sent, so the pager is built either way.
                message.arg1 = 0;
                AppUtils.handleHttpError(mContext, event);
            }
            handler.sendMessage(message);
        }
        return super.onReceiveHttpResponseEvent(event);
    }
}
