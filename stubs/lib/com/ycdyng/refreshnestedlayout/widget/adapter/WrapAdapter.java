// Stand-in for refreshnestedlayout's widget.adapter.WrapAdapter (ycdyng, 2017): wraps a ListAdapter and adds a "loading more" row while auto-load is usable.
package com.ycdyng.refreshnestedlayout.widget.adapter;

import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

public class WrapAdapter<A extends ListAdapter> extends BaseAdapter {

    private final A adapter;
    private boolean autoLoadUsable = true;

    public WrapAdapter(A adapter) {
        this.adapter = adapter;
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        });
    }

    public void setAutoLoadUsable(boolean usable) {
        if (autoLoadUsable != usable) {
            autoLoadUsable = usable;
            notifyDataSetChanged();
        }
    }

    private boolean isFooter(int position) {
        return position >= adapter.getCount();
    }

    @Override
    public boolean isEmpty() {
        return adapter.isEmpty();
    }

    @Override
    public int getCount() {
        return adapter.getCount() + (autoLoadUsable && !adapter.isEmpty() ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        return isFooter(position) ? null : adapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return isFooter(position) ? -1 : adapter.getItemId(position);
    }

    @Override
    public boolean hasStableIds() {
        return adapter.hasStableIds();
    }

    @Override
    public int getViewTypeCount() {
        return adapter.getViewTypeCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return isFooter(position) ? adapter.getViewTypeCount() : adapter.getItemViewType(position);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return !isFooter(position) && adapter.isEnabled(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (!isFooter(position)) {
            return adapter.getView(position, convertView, parent);
        }
        return convertView != null ? convertView : createFooter(parent, true);
    }

    // The footer row: a spinner and "loading", or the "no more data" text alone.
    static View createFooter(ViewGroup parent, boolean loading) {
        LinearLayout footer = new LinearLayout(parent.getContext());
        footer.setGravity(Gravity.CENTER);
        int padding = (int) (12 * parent.getResources().getDisplayMetrics().density);
        footer.setPadding(padding, padding, padding, padding);
        footer.addView(new ProgressBar(parent.getContext(), null, android.R.attr.progressBarStyleSmall));
        footer.addView(new TextView(parent.getContext()));
        bindFooter(footer, loading);
        return footer;
    }

    static void bindFooter(View footer, boolean loading) {
        ViewGroup group = (ViewGroup) footer;
        group.getChildAt(0).setVisibility(loading ? View.VISIBLE : View.GONE);
        ((TextView) group.getChildAt(1)).setText(loading ? "正在加载…" : "没有更多数据了");
    }
}
