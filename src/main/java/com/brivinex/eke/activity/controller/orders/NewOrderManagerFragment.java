/*
 * Shows a two-page order screen (a performance page and a shop page) in a pager, with tab headers
 * that the user taps to switch pages, and a title that can open a popup for moving to other order
 * screens. onCreate calls parseIntent, which reads the launch extras into fields, reloads the
 * permission set and creates messageHandler. initViews then reads `status` and `orderTypeTitles`
 * to build the pager and sends the request that asks whether external orders may be shown. The
 * response reaches onReceiveHttpResponseEvent, which passes an isShow flag through messageHandler
 * into `extOrderVisibility`. The title click opens the popup only when that flag is 1, so the
 * popup stays unavailable until a successful response arrives.
 */
package com.brivinex.eke.activity.controller.orders;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.PermissionHelper;
import com.brivinex.eke.activity.common.utils.AppUtils;
import com.brivinex.eke.activity.controller.OrderListActivity;
import com.brivinex.eke.activity.controller.OrdersActivity;
import com.brivinex.eke.activity.http.OrderHttpAction;
import com.brivinex.eke.activity.view.fragment.NpcBaseTitleHttpEventDispatchFragment;
import com.brivinex.eke.activity.view.fragment.PerformanceOrderFragment;
import com.brivinex.eke.activity.view.fragment.ShopOrderFragment;
import com.brivinex.eke.activity.view.widget.NoScrollViewPager;
import com.qiakr.lib.manager.common.utils.DateUtils;
import com.qiakr.lib.manager.mq.EventStatusEnum;
import com.qiakr.lib.manager.mq.HttpResponseEventMessage;
import com.qiakr.lib.manager.view.fragment.BaseFragment;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewOrderManagerFragment extends NpcBaseTitleHttpEventDispatchFragment<GuideAppLike> {

    private static final String payTimeFromKey = "payTimeFrom";
    private static final String payTimeToKey = "payTimeTo";
    private static final String fuzzyCodeKey = "fuzzyCode";

    /**
     * Value of Message.what for the external-order visibility result; its arg1 carries 1 for shown
     * and 0 for hidden.
     */
    private static final int extOrderMessageCode = 3;

    /**
     * 订单类型数组
     */
    private String[] orderTypeTitles = null;

    private NoScrollViewPager viewPager;
    private OrderPagerAdapter pagerAdapter;
    private ImageView backImageView;
    private LinearLayout myOrderLayout;
    private LinearLayout storeOrderLayout;
    private TextView myOrderText;
    private TextView storeOrderText;
    private View myOrderIndicator;
    private View storeOrderIndicator;


    /**
     * Taken from the "type" extra and 0 when absent. The popup compares it with 0 and passes it on
     * to the external order list.
     */
    private int orderType = 0;

    /**
     * 跳转参数
     */
    private String searchData;
    private String searchKeyWords;
    /**
     * 付款时间类型1-今日，2-最近七天，3-最近一月
     */
    private int timeType;
    /**
     * 付款开始时间
     */
    private long timeFrom;
    /**
     * 付款结束时间
     */
    private long timeTo;
    /**
     * Page index from the "index" extra, where -1 means none was given. Only values above 0 move
     * the pager, because page 0 is already shown.
     */
    private int status = -1;
    private TextView titleText;
    private View titleLayout;
    private MaterialDialog loadingDialog;
    /**
     * Stays 0 until messageHandler handles the external-order response; onClick opens the popup
     * only when it is 1.
     */
    private int extOrderVisibility;
    /**
     * 权限
     */
    private Set<String> permissions = new HashSet<>();
    private MessageHandler messageHandler;
    private String searchText;
    /**
     * Read from the "orders_view_type" extra and copied into every intent this screen launches or
     * edits.
     */
    private int ordersViewType;

    /**
     * Has as many pages as `orderTypeTitles` has entries, so that array must be loaded before
     * setAdapter is called.
     */
    public class OrderPagerAdapter extends FragmentPagerAdapter {
        public OrderPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return createPageFragment(position);
        }

        @Override
        public int getCount() {
            return orderTypeTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return orderTypeTitles[position];
        }
    }

    /**
     * Maps position 0 to PerformanceOrderFragment and 1 to ShopOrderFragment; any other position
     * returns null.
     */
    private Fragment createPageFragment(int position) {
        BaseFragment baseFragment = null;
        switch (position) {
            case 0:
                baseFragment = PerformanceOrderFragment.newInstance();
                break;
            case 1:
                baseFragment = ShopOrderFragment.newInstance();
                break;
        }
        return baseFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initViews, because setupViewPager reads `status` and the response
        // handler uses the messageHandler that is created here.
        parseIntent();
        //清除红点
        AppUtils.setNewIndicator(context, app.getSalesId(), "new_order_index", false, "com.qiakr.guide.minus_my_new_indicator");
    }

    private void setupViewPager() {
        pagerAdapter = new OrderPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        if (status > 0) {
            viewPager.setCurrentItem(status);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_new_order_manager;
    }

    @Override
    protected void initViews(LayoutInflater inflater) {
        // Loaded before setupViewPager runs below, since getCount dereferences this array.
        orderTypeTitles = getResources().getStringArray(R.array.order_type_title);
        myOrderLayout = (LinearLayout) findView(R.id.ll_my_order);
        storeOrderLayout = (LinearLayout) findView(R.id.ll_store_order);
        myOrderText = (TextView) findView(R.id.tv_my_order);
        storeOrderText = (TextView) findView(R.id.tv_store_order);
        myOrderIndicator = findView(R.id.v_show_1);
        storeOrderIndicator = findView(R.id.v_show_2);
        viewPager = (NoScrollViewPager) findView(R.id.content_view_pager);
        titleLayout = findView(R.id.title_linear);
        setupViewPager();
        backImageView = (ImageView) findView(R.id.back_image_view);
        backImageView.setOnClickListener(this);
        findView(R.id.back_image_view).setOnClickListener(this);
        findView(R.id.search_image_view).setOnClickListener(this);
        titleText = (TextView) findView(R.id.title_text_view);
        titleText.setText(getString(R.string.my_orders));
        titleText.setOnClickListener(this);
        storeOrderLayout.setOnClickListener(this);
        myOrderLayout.setOnClickListener(this);

        // The answer arrives asynchronously in onReceiveHttpResponseEvent and does not block view
        // setup.
        requestExtOrderState();
    }

    @Override
    protected void initData() {
        // Highlights the tab that matches the pager's current page.
        if (viewPager.getCurrentItem() == 1) {
            storeOrderText.setTextColor(context.getResources().getColor(R.color.dominant_color));
            storeOrderIndicator.setVisibility(View.VISIBLE);
            myOrderText.setTextColor(Color.parseColor("#333333"));
            myOrderIndicator.setVisibility(View.GONE);
        } else {
            myOrderText.setTextColor(context.getResources().getColor(R.color.dominant_color));
            myOrderIndicator.setVisibility(View.VISIBLE);
            storeOrderText.setTextColor(Color.parseColor("#333333"));
            storeOrderIndicator.setVisibility(View.GONE);
        }

        // A disabled TextView delivers no clicks, so when switching is not allowed the title never
        // reaches onClick and shows no arrow.
        if (AppUtils.canSwitchOrderType(context)) {
            findView(R.id.title_text_view).setEnabled(true);
            updateArrowIcon(true);
        } else {
            findView(R.id.title_text_view).setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_image_view:
                activity.finish();
                break;
            case R.id.title_text_view:
                // Requires the server flag as well as an enabled title; with the flag still 0 the
                // tap does nothing.
                if (extOrderVisibility == 1) {
                    showTypeSelectWindow();
                }
                break;
            case R.id.ll_my_order:
                myOrderText.setTextColor(context.getResources().getColor(R.color.dominant_color));
                myOrderIndicator.setVisibility(View.VISIBLE);
                storeOrderText.setTextColor(Color.parseColor("#333333"));
                storeOrderIndicator.setVisibility(View.GONE);
                // Tab colours and indicators are set here by hand, and the page changes without a
                // scroll animation. The store tab below does the same for page 1.
                viewPager.setCurrentItem(0, false);
                break;
            case R.id.ll_store_order:
                storeOrderText.setTextColor(context.getResources().getColor(R.color.dominant_color));
                storeOrderIndicator.setVisibility(View.VISIBLE);
                myOrderText.setTextColor(Color.parseColor("#333333"));
                myOrderIndicator.setVisibility(View.GONE);
                viewPager.setCurrentItem(1, false);
                break;

            case R.id.search_image_view:
                int type = 1;
                if (!permissions.contains("view_store_orders")) {
                    //没有门店订单权限时只搜索我的订单
                    type = 0;
                }
                // The extras are written into this activity's own intent rather than a new one,
                // and the search fragment is then started. As an example, a user without the
                // store-order permission gets type 0 in the "type" extra.
                Intent intent = activity.getIntent();
                Bundle bundle = new Bundle();
                bundle.putInt("type", type);
                bundle.putString("data", searchData);
                intent.putExtra("orders_view_type", ordersViewType);
                intent.putExtras(bundle);

                startFragment(new OrderSearchFragment());
                break;
        }

    }

    protected void parseIntent() {
        // Cleared first so that repeated calls do not keep permissions from an earlier load.
        permissions.clear();
        PermissionHelper.loadPermissions(context, permissions);
        Intent intent = activity.getIntent();
        // Each extra is read only when its key is present. Absent keys leave the defaults:
        // orderType 0, status -1, timeType 0 and both times 0.
        if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("type")) {
            orderType = intent.getExtras().getInt("type");
        }
        if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("data")) {
            searchData = intent.getExtras().getString("data");
        }
        if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("search_key_words")) {
            searchKeyWords = intent.getExtras().getString("search_key_words");
        }
        if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("index")) {
            status = intent.getExtras().getInt("index");
        }
        if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("time_type")) {
            timeType = intent.getExtras().getInt("time_type");
            // Case 1 spans from the start of today to now. Cases 2 and 3 end at the start of
            // today, so today itself is excluded. Any other value leaves timeFrom and timeTo at 0.
            switch (timeType) {
                case 1:
                    //今天
                    timeFrom = DateUtils.getTodayStart();
                    timeTo = System.currentTimeMillis();
                    break;
                case 2:
                    //最近7天
                    timeFrom = DateUtils.getWeekAgoStart();
                    timeTo = DateUtils.getTodayStart();
                    break;
                case 3:
                    //最近一个月
                    timeFrom = DateUtils.getMonthAgoStart();
                    timeTo = DateUtils.getTodayStart();
                    break;
            }
        }

        if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("orders_view_type")) {
            ordersViewType = intent.getExtras().getInt("orders_view_type");
        }

        // A Handler built with the no-argument constructor binds to the looper of the thread
        // running onCreate. handleMessage therefore touches views on that thread even though the
        // POSTING subscriber runs on whichever thread posted the event.
        messageHandler = new MessageHandler(this);
    }

    /**
     * setCompoundDrawables draws nothing unless the drawable has bounds, so the bounds are set to
     * its minimum size first.
     */
    private void updateArrowIcon(boolean down) {
        int resId = down ? R.drawable.ic_arrow_drop_down_white : R.drawable.ic_arrow_drop_up_white;

        Drawable drawable = getResources().getDrawable(resId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        titleText.setCompoundDrawables(null, null, drawable, null);
    }

    private void showTypeSelectWindow() {
        View dialogView = View.inflate(context, R.layout.new_order_manager_type_select_window, null);
        PopupWindow popupWindow = new PopupWindow();
        ImageView myOrdersIcon = (ImageView) dialogView.findViewById(R.id.my_orders_iv);
        TextView myOrdersLabel = (TextView) dialogView.findViewById(R.id.my_orders_tv);
        if (extOrderVisibility == 0) {
            dialogView.findViewById(R.id.ext_order_rl).setVisibility(View.GONE);
        }

        // "My orders" is always highlighted as the current entry.
        myOrdersIcon.setVisibility(View.VISIBLE);
        myOrdersLabel.setTextColor(getResources().getColor(R.color.dominant_color));
        dialogView.findViewById(R.id.my_orders_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Reopens the orders screen with type 0 only when this screen was not already
                // opened with type 0.
                if (orderType != 0) {
                    openOrdersActivity(0);
                }
            }
        });
        dialogView.findViewById(R.id.shadow_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // Opens the external order list with ext_only set and closes this screen, so the back
        // stack does not keep both screens.
        dialogView.findViewById(R.id.ext_order_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                Intent intent = new Intent(context, OrderListActivity.class);
                intent.putExtra("name", ExtOrderFragment.class.getSimpleName());
                Bundle mBundle = new Bundle();
                mBundle.putInt("type", orderType);
                mBundle.putBoolean("ext_only", true);
                intent.putExtra("orders_view_type", ordersViewType);
                intent.putExtras(mBundle);
                startActivity(intent);
                activity.finish();
            }
        });
        // The arrow points up while the popup is open (see updateArrowIcon(false) below) and
        // returns to down on any dismissal, including a tap on the shadow view.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                updateArrowIcon(true);
            }
        });
        updateArrowIcon(false);
        popupWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setContentView(dialogView);
        // On API 24 the popup is placed by absolute window coordinates just below the title bar.
        // For example, a title at y=72 with height 56 gives a top of 128. Other versions anchor it
        // with showAsDropDown.
        if (Build.VERSION.SDK_INT == 24) {
            int[] location = new int[2];
            titleLayout.getLocationInWindow(location); //获取在当前窗体内的绝对坐标
            popupWindow.showAtLocation(((Activity) context).getWindow().getDecorView(),
                    Gravity.NO_GRAVITY, 0, location[1] + titleLayout.getHeight());
        } else {
            popupWindow.showAsDropDown(titleLayout);
        }
    }

    /**
     * Replaces this screen with OrdersActivity for the given type and keeps the same
     * orders_view_type.
     */
    private void openOrdersActivity(int type) {
        Intent intent = new Intent(context, OrdersActivity.class);
        intent.putExtra("name", NewOrderManagerFragment.class.getSimpleName());
        Bundle mBundle = new Bundle();
        mBundle.putInt("type", type);
        intent.putExtra("orders_view_type", ordersViewType);
        intent.putExtras(mBundle);
        startActivity(intent);
        activity.finish();
    }

    @Override
    public void onBackPressed() {
        activity.finish();
    }

    private void showLoading() {
        // The dialog is built lazily. dismissLoading sets it back to null, so the next call builds
        // a fresh one.
        if (loadingDialog == null) {
            loadingDialog = new MaterialDialog.Builder(context)
                    .content(R.string.loading_data)
                    .progress(true, 0)
                    .progressIndeterminateStyle(false)
                    .build();
        }
        loadingDialog.show();
    }

    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    private void requestExtOrderState() {
        Map<String, String> params = new HashMap<>();
        params.put("token", app.getToken());
        sendHttpRequest(params, OrderHttpAction.IS_SHOW_EXT_ORDER);
    }

    @Override
    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage event) {
        // Runs for every response, not only the external-order action.
        dismissLoading();
        boolean result = true;
        if (OrderHttpAction.IS_SHOW_EXT_ORDER.equals(event.actionEnum)) {
            dismissLoading();
            // The message starts with arg1 0, so any path that does not set it reports the flag as
            // hidden.
            Message message = messageHandler.obtainMessage(extOrderMessageCode);
            if (event.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                // A success with no body returns early. In that case no message is sent,
                // extOrderVisibility keeps its current value and the base dispatch is skipped.
                if (event.obj == null) {
                    return true;
                }
                String string = (String) event.obj;
                JSONObject jsonObject = JSONObject.parseObject(string);
                // When "isShow" is missing or the object is empty, arg1 stays 0 and the message
                // still goes out as hidden.
                if (jsonObject != null && !jsonObject.isEmpty() && jsonObject.containsKey("isShow")) {
                    message.arg1 = jsonObject.getBoolean("isShow") ? 1 : 0;
                }
            } else {
                message.arg1 = 0;
                AppUtils.handleHttpError(context, event);
            }
            messageHandler.sendMessage(message);
        }
        // The base class gets every event, and its return value becomes this method's result.
        result = super.onReceiveHttpResponseEvent(event);
        return result;
    }

    /**
     * Holds the fragment through a WeakReference, so a queued message does not keep the fragment
     * reachable.
     */
    private class MessageHandler extends Handler {

        private WeakReference<NewOrderManagerFragment> fragmentRef;

        public MessageHandler(NewOrderManagerFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            NewOrderManagerFragment fragment = fragmentRef.get();
            switch (msg.what) {
                case extOrderMessageCode:
                    // Only arg1 == 1 shows the option, and any other value hides it. When hidden,
                    // the title's arrow drawable is removed.
                    if (msg.arg1 == 1) {
                        fragment.extOrderVisibility = 1;
                    } else {
                        fragment.extOrderVisibility = 0;
                    }
                    if (fragment.extOrderVisibility == 0) {
                        fragment.titleText.setCompoundDrawables(null, null, null, null);
                    }
                    break;
            }
        }
    }
}
