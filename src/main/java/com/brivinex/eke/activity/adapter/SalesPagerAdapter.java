/*
 * Five-page pager for the sales section, where the position picks the fragment. Two pages come
 * from factory methods and three from constructors, all held as BaseMultiFragment.
 */
package com.brivinex.eke.activity.adapter;

import android.database.DataSetObserver;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.brivinex.eke.activity.view.fragment.MemberChatRecordFragment;
import com.brivinex.eke.activity.view.fragment.MemberFragment;
import com.brivinex.eke.activity.view.fragment.SalesCentreFragment;
import com.brivinex.eke.activity.view.fragment.SalesDeskFragment;
import com.brivinex.eke.activity.view.fragment.SalesStoreFragment;
import com.qiakr.lib.manager.view.fragment.BaseMultiFragment;

public class SalesPagerAdapter extends FragmentPagerAdapter {

    public SalesPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls getItem only when the fragment manager has no fragment for
        // that position, so each page is built once while it stays attached. Positions outside 0
        // to 4 fall through and return null.
        BaseMultiFragment mFragment = null;
        switch (position) {
            case 0:
                mFragment = MemberChatRecordFragment.newInstance();
                break;
            case 1:
                mFragment = MemberFragment.newInstance();
                break;
            case 2:
                mFragment = new SalesDeskFragment();
                break;
            case 3:
                mFragment = new SalesStoreFragment();
                break;
            case 4:
                mFragment = new SalesCentreFragment();
                break;
        }
        return mFragment;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // Null observers are skipped instead of being handed to the superclass.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    @Override
    public int getCount() {
        // Must match the cases in getItem, since a larger count would reach the null return.
        return 5;
    }
}
