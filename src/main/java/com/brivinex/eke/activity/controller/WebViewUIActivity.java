/*
 * Hosts a web page fragment chosen by the "name" extra, filling the whole content area. Only
 * NormalWebViewFragment's simple class name is recognised, and any other name closes the activity
 * at once. Back presses go to the fragment.
 */
package com.brivinex.eke.activity.controller;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.brivinex.eke.activity.view.fragment.NormalWebViewFragment;
import com.qiakr.lib.manager.view.fragment.BaseFragment;

import java.util.ArrayList;

/**
 * 网页页面：按 name 显示网页 Fragment，网址在 data
 */
public class WebViewUIActivity extends FragmentActivity {
    private BaseFragment<?> fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (NormalWebViewFragment.class.getSimpleName().equals(getIntent().getStringExtra("name"))) {
            // The fragment is created with an empty list.
            fragment = NormalWebViewFragment.newInstance(new ArrayList<String>());
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        } else {
            // No fragment is set on this path.
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back handling goes entirely to the fragment, so this activity never calls the default
        // back behaviour itself.
        fragment.onBackPressed();
    }
}
