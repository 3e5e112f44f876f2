package com.brivinex.eke.activity.controller.business;

import com.qiakr.lib.manager.activity.MultiFragmentActivity;

/**
 * 晒搭配：显示 MULTI_FRAGMENT_CLASS_NAME 指定的页面（推送打开时为搭配详情）
 */
public class ShareDesignControlActivity extends MultiFragmentActivity {
}
