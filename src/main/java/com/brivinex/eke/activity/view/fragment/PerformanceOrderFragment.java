/*
 * Reuses the order search screen as a pager page that lists orders directly, without its search
 * bar. It carries the host's order-view mode into its arguments before base setup. It filters
 * replies to those tagged for a page or single-order lookups. Screens it would open as fragments
 * are instead launched in OrdersActivity, and their results are fed back through onFragmentResult.
 */
package com.brivinex.eke.activity.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.controller.OrdersActivity;
import com.brivinex.eke.activity.controller.orders.OrderSearchFragment;
import com.brivinex.eke.activity.http.OrderHttpAction;
import com.qiakr.lib.manager.mq.HttpResponseEventMessage;

import org.greenrobot.eventbus.Subscribe;

/**
 * 订单管理的“业绩订单”页：本人的订单列表(行操作同订单搜索)。作为 ViewPager 的一页，
 * 它只处理自己发出的请求，关闭订单等下一级页面由 OrdersActivity 打开。
 */
public class PerformanceOrderFragment extends OrderSearchFragment {
    public static PerformanceOrderFragment newInstance() {
        // Type 0 selects the salesperson's own orders.
        return page(new PerformanceOrderFragment(), 0);
    }

    /**
     * type 为订单来源(0 本人、1 门店)，position 2 即不带搜索框、直接加载的列表
     */
    protected static <F extends Fragment> F page(F fragment, int type) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        // Fixed at 2 for every page made here.
        args.putInt("position", 2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Arguments are null only if the fragment was created without page(). In that case the
        // mode is not copied.
        if (getArguments() != null) {
            // 发送订单(选单)模式沿用宿主的设置
            getArguments().putInt("orders_view_type", getActivity().getIntent().getIntExtra("orders_view_type", 0));
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData() {
        super.initData();
        // Runs after the base initData, so the title layout it set up is then hidden.
        findView(R.id.order_search_title_layout).setVisibility(View.GONE);
    }

    @Override
    @Subscribe
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage event) {
        // 别的页面的回应由基类挡下；不经页面发出的回应只收单个订单
        if ((event.getData() == null || event.getData().getString(HttpResponseEventMessage.RECEIVER) == null)
                && !OrderHttpAction.GET_ORDER_INFO.equals(event.actionEnum)) {
            return false;
        }
        return super.onReceiveHttpResponseEvent(event);
    }

    @Override
    public void startFragmentForResult(Intent intent, int requestCode, Fragment fragment) {
        // Copies the given intent's extras into an OrdersActivity launch and names the target
        // fragment by its simple class name under "name". The result returns through
        // onActivityResult.
        startActivityForResult(new Intent(context, OrdersActivity.class).putExtras(intent)
                .putExtra("name", fragment.getClass().getSimpleName()), requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands the activity result to the fragment-result path with the same request code, as if
        // the fragment had returned it.
        onFragmentResult(requestCode, resultCode, data);
    }
}
