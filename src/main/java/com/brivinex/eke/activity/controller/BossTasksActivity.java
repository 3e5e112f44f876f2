/*
 * Task screen for store managers and owners. getFragmentClassName passes BossAddOrEditTaskFragment
 * and BossNinetyCenterFragment to pageNamed as the only candidate pages.
 */
package com.brivinex.eke.activity.controller;

import com.brivinex.eke.activity.controller.tasks.BossAddOrEditTaskFragment;
import com.brivinex.eke.activity.view.fragment.BossNinetyCenterFragment;
import com.qiakr.lib.manager.activity.MultiFragmentActivity;

/**
 * 店长、老板的任务页面：按 name 显示页面，intent 的 extras 作为页面参数
 */
public class BossTasksActivity extends MultiFragmentActivity {

    @Override
    protected String getFragmentClassName() {
        return pageNamed(BossAddOrEditTaskFragment.class, BossNinetyCenterFragment.class);
    }
}
