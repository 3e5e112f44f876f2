/*
 * Shows the quick billing pages as swipeable tabs, with QuickBillingPagerAdapter supplying the
 * fragments.
 */
package com.brivinex.eke.activity.controller;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.adapter.QuickBillingPagerAdapter;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.qiakr.lib.manager.activity.BaseHttpEventDispatchActivity;

/**
 * 快速开单：选择商品开单、不选商品直接开单两页
 */
public class QuickBillingActivity extends BaseHttpEventDispatchActivity<GuideAppLike> {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_quick_billing;
    }

    @Override
    protected void initViews() {
        ViewPager viewPager = (ViewPager) findViewById(R.id.quick_billing_view_pager);
        // Uses the support fragment manager so the adapter's fragments attach to this activity;
        // setupWithViewPager then builds one tab per adapter page, titled by the adapter.
        viewPager.setAdapter(new QuickBillingPagerAdapter(getSupportFragmentManager()));
        ((TabLayout) findViewById(R.id.quick_billing_tab_layout)).setupWithViewPager(viewPager);
    }
}
