/*
 * Hosts the settings pages: pageNamed receives MyPrivilegesContentFragment as its only candidate,
 * and MultiFragmentActivity shows the fragment it names.
 */
package com.brivinex.eke.activity.controller;

import com.brivinex.eke.activity.view.fragment.MyPrivilegesContentFragment;
import com.qiakr.lib.manager.activity.MultiFragmentActivity;

/**
 * 设置类页面：按 name 显示页面
 */
public class SettingFragmentActivity extends MultiFragmentActivity {

    @Override
    protected String getFragmentClassName() {
        return pageNamed(MyPrivilegesContentFragment.class);
    }
}
