package com.brivinex.eke.activity.controller;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.brivinex.eke.activity.view.fragment.MyPrivilegesContentFragment;

/**
 * 设置类页面：按 name 显示页面
 */
public class SettingFragmentActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        if (MyPrivilegesContentFragment.class.getSimpleName().equals(getIntent().getStringExtra("name"))) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new MyPrivilegesContentFragment()).commit();
        } else {
            finish();
        }
    }
}
