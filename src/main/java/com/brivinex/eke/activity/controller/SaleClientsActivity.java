/*
 * Hosts a single fragment that fills the content area, chosen by comparing the "name" extra with
 * the simple class name of GroupSentSuccessFragment.
 */
package com.brivinex.eke.activity.controller;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.brivinex.eke.activity.view.fragment.client.AddNewGroupMessageFragment;
import com.brivinex.eke.activity.view.fragment.group.GroupSentSuccessFragment;

/**
 * 顾客群发的页面容器：name 为 GroupSentSuccessFragment 时显示发送成功页，否则从新建群发开始
 */
public class SaleClientsActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only on first creation, because after recreation the fragment manager restores the
        // existing fragment and a second replace would discard it.
        if (savedInstanceState == null) {
            String name = getIntent().getStringExtra("name");
            Fragment fragment = GroupSentSuccessFragment.class.getSimpleName().equals(name)
                    ? new GroupSentSuccessFragment() : new AddNewGroupMessageFragment();
            // commitNow runs the transaction before onCreate returns.
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitNow();
        }
    }
}
