package com.brivinex.eke.activity.controller.business;

import com.qiakr.lib.manager.activity.MultiFragmentActivity;

/**
 * 找回账号
 */
public class RecoveryAccountControlActivity extends MultiFragmentActivity {
}
