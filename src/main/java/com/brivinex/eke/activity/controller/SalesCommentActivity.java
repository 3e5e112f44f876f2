/*
 * Shows a titled list screen that never loads data, so the list only ever displays its empty text.
 */
package com.brivinex.eke.activity.controller;

import android.widget.ListView;
import android.widget.TextView;

import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.qiakr.lib.manager.activity.BaseTitleHttpEventDispatchActivity;

/**
 * 顾客对导购的评价（推送打开）；本版没有评价接口，只显示空列表的提示
 */
public class SalesCommentActivity extends BaseTitleHttpEventDispatchActivity<GuideAppLike> {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_simple_list;
    }

    @Override
    protected void initViews() {
        TextView emptyTextView = (TextView) findViewById(R.id.empty_text_view);
        emptyTextView.setText(R.string.no_sales_comment);
        ((ListView) findViewById(R.id.list_view)).setEmptyView(emptyTextView);
    }

    @Override
    protected void initData() {
        mTitleTextView.setText(R.string.sales_comment);
    }
}
