package com.brivinex.eke.activity.controller;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.brivinex.eke.activity.controller.tasks.BossAddOrEditTaskFragment;
import com.brivinex.eke.activity.view.fragment.BossNinetyCenterFragment;
import com.qiakr.lib.manager.view.fragment.BaseFragment;

/**
 * 店长、老板的任务页面：按 name 显示页面，intent 的 extras 作为页面参数
 */
public class BossTasksActivity extends FragmentActivity {
    private static final Class<?>[] PAGES = {BossAddOrEditTaskFragment.class, BossNinetyCenterFragment.class};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null && !TasksPages.show(this, PAGES)) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        TasksPages.back(this);
    }
}
