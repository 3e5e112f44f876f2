/*
 * Hosts one fragment in the content view, chosen by class name from the intent extra or else from
 * getFragmentClassName, and gives it all intent extras as arguments. On a back press a
 * BaseFragment always handles it, a BaseMultiFragment can consume it by returning true, and
 * otherwise the activity's default back runs.
 */
package com.qiakr.lib.manager.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.qiakr.lib.manager.view.fragment.BaseFragment;
import com.qiakr.lib.manager.view.fragment.BaseMultiFragment;

/**
 * 多页面容器：显示 MULTI_FRAGMENT_CLASS_NAME 指定的页面(未指定时为 getFragmentClassName)，
 * intent 的 extras 作为其参数；返回键先交给页面
 */
public class MultiFragmentActivity extends FragmentActivity {
    public static final String MULTI_FRAGMENT_CLASS_NAME = "MULTI_FRAGMENT_CLASS_NAME";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String name = getIntent().getStringExtra(MULTI_FRAGMENT_CLASS_NAME);
        if (name == null) {
            name = getFragmentClassName();
        }
        // On recreation the fragment manager restores the fragment itself, so no second instance
        // is added here. With no name at all the activity stays empty.
        if (savedInstanceState == null && name != null) {
            Fragment fragment = Fragment.instantiate(this, name, getIntent().getExtras());
            // commitNow makes the fragment present before onCreate returns.
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitNow();
        }
    }

    protected String getFragmentClassName() {
        return null;
    }

    /**
     * pages 中简单类名等于 intent 的 name 的页面
     */
    protected String pageNamed(Class<?>... pages) {
        for (Class<?> page : pages) {
            // Compares against the intent's "name" extra: the first matching page in the argument
            // order wins, and a null extra matches nothing.
            if (page.getSimpleName().equals(getIntent().getStringExtra("name"))) {
                return page.getName();
            }
        }
        return null;
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
        // A BaseFragment takes the back press entirely, so the activity's own back runs only if
        // the fragment triggers it.
        if (fragment instanceof BaseFragment) {
            ((BaseFragment<?>) fragment).onBackPressed();
        } else if (!(fragment instanceof BaseMultiFragment) || !((BaseMultiFragment<?>) fragment).onBackPressed()) {
            super.onBackPressed();
        }
    }
}
