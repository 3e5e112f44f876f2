/*
 * Serves as the sign-in launch screen, showing SignInOrUpFragment through MultiFragmentActivity by
 * its fully qualified class name.
 */
package com.brivinex.eke.activity.controller;

import com.brivinex.eke.activity.view.fragment.UserAccount.SignInOrUpFragment;
import com.qiakr.lib.manager.activity.MultiFragmentActivity;

/**
 * 启动页：登录
 */
public class SignInActivity extends MultiFragmentActivity {

    @Override
    protected String getFragmentClassName() {
        return SignInOrUpFragment.class.getName();
    }
}
