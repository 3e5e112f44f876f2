package com.brivinex.eke.activity.view.fragment;

import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.qiakr.lib.manager.view.fragment.BaseMultiFragment;

/**
 * 主页：我的页
 */
public class SalesCentreFragment extends BaseMultiFragment<GuideAppLike> {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sales_centre;
    }
}
