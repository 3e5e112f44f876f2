/*
 * Two-tab pager for quick billing. Page 0 holds the goods-selection fragment and page 1 the
 * direct-billing fragment, with titles taken from a fixed array of the same length.
 */
package com.brivinex.eke.activity.adapter;

import android.database.DataSetObserver;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.brivinex.eke.activity.controller.orders.QuickBillingNoGoods;
import com.brivinex.eke.activity.controller.orders.QuickBillingWithGoods;
import com.brivinex.eke.activity.view.fragment.NpcBaseHttpEventDispatchFragment;

public class QuickBillingPagerAdapter extends FragmentPagerAdapter {

    /**
     * Indexed by page position, so it must keep as many entries as getCount returns.
     */
    private String[] titles = {"选择商品", "不选商品，直接开单"};

    public QuickBillingPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        NpcBaseHttpEventDispatchFragment fragment = null;
        // FragmentPagerAdapter calls this only when no fragment exists yet for the position. Any
        // position other than 0 or 1 gives null.
        switch (position) {
            case 0:
                fragment = new QuickBillingWithGoods();
                break;
            case 1:
                fragment = new QuickBillingNoGoods();
                break;

        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // A null observer is ignored instead of being passed to the superclass.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    @Override
    public int getCount() {
        return 2;
    }
}
