/*
 * Supplies the order screen's pages. Page 0 is a HistoryOrderFragment and, when pageMode is 1,
 * page 1 is an ExtOrderFragment. pageMode should be set before the pager first reads the count, or
 * be followed by notifyDataSetChanged.
 */
package com.brivinex.eke.activity.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.brivinex.eke.activity.controller.orders.ExtOrderFragment;
import com.brivinex.eke.activity.controller.orders.HistoryOrderFragment;
import com.qiakr.lib.manager.view.fragment.BaseHttpEventDispatchFragment;

public class OrderPagerAdapter extends FragmentPagerAdapter {

    /** 页面类型 */
    private int pageMode;

    public OrderPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setPageMode(int pageMode) {
        this.pageMode = pageMode;
    }

    @Override
    public Fragment getItem(int position) {
        BaseHttpEventDispatchFragment fragment = null;
        switch (position) {
            case 0:
                fragment = HistoryOrderFragment.newInstance();
                break;
            case 1:
                fragment = ExtOrderFragment.newInstance();
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // Any pageMode other than 1 gives a single page, so position 1 is never requested.
        return pageMode == 1 ? 2 : 1;
    }
}
