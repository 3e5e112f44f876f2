/*
 * Hosts one fragment chosen by the "name" extra and placed straight into android.R.id.content, so
 * the activity has no layout of its own. initIntent commits the fragment, onBackPressed routes the
 * back key to the visible fragment when several are present, and HTTP events are left unhandled.
 */
package com.brivinex.eke.activity.controller;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Window;

import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.controller.orders.CloseOrderMemoFragment;
import com.brivinex.eke.activity.controller.orders.ConfirmOrderFragment;
import com.brivinex.eke.activity.controller.orders.NewOrderManagerFragment;
import com.brivinex.eke.activity.controller.orders.OrderSearchFragment;
import com.brivinex.eke.activity.db.dao.CustomerBean;
import com.brivinex.eke.activity.model.vo.ExternalOrderListVo;
import com.brivinex.eke.activity.view.fragment.ExtOrderDetailFragment;
import com.qiakr.lib.manager.activity.BaseHttpEventDispatchActivity;
import com.qiakr.lib.manager.mq.HttpResponseEventMessage;
import com.qiakr.lib.manager.view.fragment.BaseFragment;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrdersActivity extends BaseHttpEventDispatchActivity<GuideAppLike> {
    private FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before the window content is set, which is why it comes
        // before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        // Returns no layout id because the fragments go into android.R.id.content.
        return 0;
    }

    @Override
    protected void initIntent() {
        Intent intent = getIntent();
        String name = null;
        // Without a name extra, or with an unrecognised name, no fragment is committed.
        if (intent.hasExtra("name"))
            name = intent.getStringExtra("name");

        fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (!TextUtils.isEmpty(name)) {
            switch (name) {
                case "NewOrderManagerFragment":
                    ft.replace(android.R.id.content, new NewOrderManagerFragment());
                    ft.commit();
                    break;
                case "OrderSearchFragment":
                    ft.replace(android.R.id.content, new OrderSearchFragment());
                    ft.commit();
                    break;
                case "ConfirmOrderFragment":
                    ft.replace(android.R.id.content, new ConfirmOrderFragment());
                    ft.commit();
                    break;
                case "CloseOrderMemoFragment":
                    ft.replace(android.R.id.content, new CloseOrderMemoFragment());
                    ft.commit();
                    break;
                case "ExtOrderDetailFragment":
                    // Expects the order as a serializable "data" extra and its id under
                    // "order_id_key", which defaults to 0. The customer is attached only when the
                    // order carries one.
                    ExternalOrderListVo extOrder = (ExternalOrderListVo) intent.getSerializableExtra("data");
                    ExtOrderDetailFragment extDetail = ExtOrderDetailFragment.newInstance(extOrder, intent.getLongExtra("order_id_key", 0));
                    // 点头像打开订单的顾客
                    if (extOrder.getCustomer() != null) {
                        CustomerBean customer = new CustomerBean();
                        customer.setCustomerVo(extOrder.getCustomer());
                        extDetail.setCustomerBean(customer);
                    }
                    ft.replace(android.R.id.content, extDetail);
                    ft.commit();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onBackPressed() {
        // With one fragment or none, the default back handling runs. With more, the list is walked
        // from the end, and the first fragment whose user-visible hint is true gets the back
        // press. Every fragment in the manager must be a BaseFragment for the cast.
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments == null || fragments.isEmpty()) {
            super.onBackPressed();
        }else if (1 < fragments.size()) {
            // hand the back press to the topmost visible fragment
            for (int index = fragments.size() - 1; index >= 0; index--) {
                BaseFragment fragment = (BaseFragment) fragments.get(index);
                if (fragment != null && fragment.getUserVisibleHint()) {
                    fragment.onBackPressed();
                    break;
                }
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage event) {
        // Returns false for every event and does not call the base class.
        return false;
    }
}
