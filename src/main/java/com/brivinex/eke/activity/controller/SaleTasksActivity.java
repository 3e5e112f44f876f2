package com.brivinex.eke.activity.controller;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.brivinex.eke.activity.controller.tasks.SaleTaskPictureUploadFragment;
import com.brivinex.eke.activity.controller.tasks.TaskWebViewFragment;
import com.brivinex.eke.activity.view.fragment.NinetyCenterServerFragment;

/**
 * 导购的任务页面：按 name 显示任务网页、上传任务图片或服务任务列表，intent 的 extras 作为页面参数
 */
public class SaleTasksActivity extends FragmentActivity {
    private static final Class<?>[] PAGES = {TaskWebViewFragment.class, SaleTaskPictureUploadFragment.class,
            NinetyCenterServerFragment.class};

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
