package com.brivinex.eke.activity.view.fragment;

import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.qiakr.lib.manager.view.fragment.BaseMultiFragment;

/**
 * 主页：门店页
 */
public class SalesStoreFragment extends BaseMultiFragment<GuideAppLike> {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sales_store;
    }
}
