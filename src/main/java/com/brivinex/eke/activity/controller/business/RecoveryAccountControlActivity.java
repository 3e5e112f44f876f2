/*
 * Account recovery screen: tells MultiFragmentActivity to show RecoveryAccountFragment by its
 * fully qualified class name.
 */
package com.brivinex.eke.activity.controller.business;

import com.brivinex.eke.activity.view.fragment.UserAccount.RecoveryAccountFragment;
import com.qiakr.lib.manager.activity.MultiFragmentActivity;

/**
 * 找回账号
 */
public class RecoveryAccountControlActivity extends MultiFragmentActivity {

    @Override
    protected String getFragmentClassName() {
        return RecoveryAccountFragment.class.getName();
    }
}
