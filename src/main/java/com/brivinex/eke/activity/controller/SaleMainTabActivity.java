/*
 * Sets up the main screen as a ViewPager of SalesPagerAdapter pages linked to a TabLayout, then
 * opens on the page named by the "index" extra. TAB_TITLES supplies the tab text by position.
 */
package com.brivinex.eke.activity.controller;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.adapter.SalesPagerAdapter;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.qiakr.lib.manager.activity.BaseHttpEventDispatchActivity;

/**
 * 主页：五个页面，index 为打开时的页面
 */
public class SaleMainTabActivity extends BaseHttpEventDispatchActivity<GuideAppLike> {
    /**
     * This order must match the adapter's page order, because titles are applied by index.
     */
    private static final int[] TAB_TITLES = {R.string.main_tab_chat, R.string.main_tab_member,
            R.string.main_tab_desk, R.string.main_tab_store, R.string.main_tab_centre};
    private int index;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sale_main_tab;
    }

    @Override
    protected void initIntent() {
        index = getIntent().getIntExtra("index", 0);
    }

    @Override
    protected void initViews() {
        ViewPager viewPager = (ViewPager) findViewById(R.id.main_view_pager);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.main_tab_layout);
        // An offscreen limit of five keeps every page alive once it is created, so switching tabs
        // does not recreate them.
        viewPager.setOffscreenPageLimit(TAB_TITLES.length);
        viewPager.setAdapter(new SalesPagerAdapter(getSupportFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < TAB_TITLES.length; i++) {
            // Titles are set after setupWithViewPager, which creates the tabs, and getTabAt needs
            // the adapter to have at least five pages.
            tabLayout.getTabAt(i).setText(TAB_TITLES[i]);
        }
        // ViewPager clamps an out-of-range index to the valid page range.
        viewPager.setCurrentItem(index);
    }
}
