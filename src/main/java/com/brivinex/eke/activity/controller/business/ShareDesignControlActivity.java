/*
 * Design sharing screen: gives MultiFragmentActivity the fully qualified class name of
 * MyDesignListFragment as the page to show.
 */
package com.brivinex.eke.activity.controller.business;

import com.brivinex.eke.activity.view.fragment.ShareDesign.MyDesignListFragment;
import com.qiakr.lib.manager.activity.MultiFragmentActivity;

/**
 * 晒搭配：显示 MULTI_FRAGMENT_CLASS_NAME 指定的页面（推送打开时为搭配详情），未指定时为我的搭配
 */
public class ShareDesignControlActivity extends MultiFragmentActivity {

    @Override
    protected String getFragmentClassName() {
        return MyDesignListFragment.class.getName();
    }
}
