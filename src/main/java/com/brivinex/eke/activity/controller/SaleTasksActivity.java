/*
 * Hosts the task pages: MultiFragmentActivity shows whichever fragment getFragmentClassName names,
 * and this class hands the three candidate classes to pageNamed.
 */
package com.brivinex.eke.activity.controller;

import com.brivinex.eke.activity.controller.tasks.SaleTaskPictureUploadFragment;
import com.brivinex.eke.activity.controller.tasks.TaskWebViewFragment;
import com.brivinex.eke.activity.view.fragment.NinetyCenterServerFragment;
import com.qiakr.lib.manager.activity.MultiFragmentActivity;

/**
 * 导购的任务页面：按 name 显示任务网页、上传任务图片或服务任务列表，intent 的 extras 作为页面参数
 */
public class SaleTasksActivity extends MultiFragmentActivity {

    @Override
    protected String getFragmentClassName() {
        return pageNamed(TaskWebViewFragment.class, SaleTaskPictureUploadFragment.class, NinetyCenterServerFragment.class);
    }
}
