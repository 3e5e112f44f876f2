/*
 * Shared base for customer-module list screens. A subclass sends its own request, builds rows with
 * row(), and passes them to showRows. It can also set a header with showHeader and override
 * onRowClick. The adapter is created once in initViews over the rows field, so every later update
 * must change that same list.
 */
package com.brivinex.eke.activity.controller;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.qiakr.lib.manager.activity.BaseTitleHttpEventDispatchActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 顾客模块的列表页：每行一个标题和一行说明，点一行交给 onRowClick；没有数据时显示空提示
 */
public abstract class BaseCustomerListActivity extends BaseTitleHttpEventDispatchActivity<GuideAppLike> {
    protected ListView listView;
    protected TextView headerTextView;
    private TextView emptyTextView;
    /**
     * The adapter holds this exact list, so it is only cleared and refilled and never reassigned.
     */
    private final List<Map<String, String>> rows = new ArrayList<>();
    private SimpleAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_customer_list;
    }

    @Override
    protected void initViews() {
        listView = (ListView) findViewById(R.id.customer_list_view);
        headerTextView = (TextView) findViewById(R.id.customer_list_header_tv);
        emptyTextView = (TextView) findViewById(R.id.customer_list_empty_tv);
        adapter = new SimpleAdapter(mContext, rows, android.R.layout.simple_list_item_2, new String[]{"title", "sub"},
                new int[]{android.R.id.text1, android.R.id.text2});
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onRowClick(position);
            }
        });
    }

    /**
     * The keys title and sub must match the adapter's from-keys, or the row's text views stay
     * blank.
     */
    protected static Map<String, String> row(String title, String sub) {
        Map<String, String> row = new HashMap<>();
        row.put("title", title);
        row.put("sub", sub);
        return row;
    }

    /**
     * Must run after initViews, since it uses the adapter and the views that initViews creates.
     */
    protected void showRows(List<Map<String, String>> newRows) {
        rows.clear();
        rows.addAll(newRows);
        adapter.notifyDataSetChanged();
        // An empty list hides the ListView and shows the hint, and a non-empty list does the
        // opposite.
        emptyTextView.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
        listView.setVisibility(rows.isEmpty() ? View.GONE : View.VISIBLE);
    }

    protected void showHeader(String text) {
        headerTextView.setText(text);
        headerTextView.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing by default, so taps are ignored unless a subclass overrides this.
     */
    protected void onRowClick(int position) {
    }
}
