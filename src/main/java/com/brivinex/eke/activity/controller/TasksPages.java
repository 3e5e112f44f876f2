package com.brivinex.eke.activity.controller;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.qiakr.lib.manager.view.fragment.BaseFragment;
import com.qiakr.lib.manager.view.fragment.BaseMultiFragment;

/**
 * 任务页面共用：显示 intent 的 name 指定的页面，返回键先交给页面
 */
class TasksPages {

    /** name 不在 pages 中时返回 false */
    static boolean show(FragmentActivity activity, Class<?>[] pages) {
        String name = activity.getIntent().getStringExtra("name");
        for (Class<?> page : pages) {
            if (page.getSimpleName().equals(name)) {
                Bundle args = activity.getIntent().getExtras();
                Fragment fragment = Fragment.instantiate(activity, page.getName(), args);
                activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitNow();
                return true;
            }
        }
        return false;
    }

    static void back(FragmentActivity activity) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (fragment instanceof BaseFragment) {
            ((BaseFragment<?>) fragment).onBackPressed();
        } else if (!(fragment instanceof BaseMultiFragment) || !((BaseMultiFragment<?>) fragment).onBackPressed()) {
            activity.finish();
        }
    }
}
