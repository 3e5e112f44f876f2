package com.brivinex.eke.activity.view.fragment;

import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.qiakr.lib.manager.view.fragment.BaseMultiFragment;

/**
 * 主页：会员页
 */
public class MemberFragment extends BaseMultiFragment<GuideAppLike> {

    public static MemberFragment newInstance() {
        return new MemberFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_member;
    }
}
