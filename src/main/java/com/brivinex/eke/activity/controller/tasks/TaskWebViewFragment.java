/*
 * Opens a task web page through NormalWebViewFragment while limiting it to the hosts in
 * TASK_HOSTS. Before the parent attaches, it merges the arguments that newInstance builds for
 * those hosts into its own, so the host list sits next to the existing "data" address.
 */
package com.brivinex.eke.activity.controller.tasks;

import android.app.Activity;

import com.brivinex.eke.activity.view.fragment.NormalWebViewFragment;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 任务网页(网址在 data)：只打开任务页面所在的域名，页面里的任务操作同 NormalWebViewFragment
 */
public class TaskWebViewFragment extends NormalWebViewFragment {
    private static final ArrayList<String> TASK_HOSTS = new ArrayList<>(Arrays.asList("my.shop.example", "my.store.example"));

    @Override
    public void onAttach(Activity activity) {
        // Must run before super.onAttach so the parent reads the merged arguments; it requires the
        // fragment to already have an arguments bundle.
        getArguments().putAll(newInstance(TASK_HOSTS).getArguments());
        super.onAttach(activity);
    }
}
