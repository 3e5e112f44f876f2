// Stand-in for refreshnestedlayout's RefreshNestedListViewLayout (ycdyng, 2017): RefreshNestedLayout over a RefreshListView.
package com.ycdyng.refreshnestedlayout;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListAdapter;

import com.ycdyng.refreshnestedlayout.kernel.RefreshListView;
import com.ycdyng.refreshnestedlayout.kernel.RefreshNestedLayout;

public class RefreshNestedListViewLayout extends RefreshNestedLayout<RefreshListView> {

    private ListAdapter adapter;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            updateEmptyLayout();
        }
    };

    public RefreshNestedListViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected RefreshListView createRefreshableView(Context context) {
        RefreshListView listView = new RefreshListView(context);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int scrollState = SCROLL_STATE_IDLE;

            @Override
            public void onScrollStateChanged(AbsListView view, int state) {
                scrollState = state;
                if (state != SCROLL_STATE_IDLE) {
                    onScroll(view, view.getFirstVisiblePosition(), view.getChildCount(), view.getCount());
                }
            }

            // Reached by a drag, or by a scroll away from the top (e.g. setSelection); a list that
            // merely fits on the screen after a layout does not load on its own.
            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                if (total > 0 && first + visible >= total
                        && (scrollState != SCROLL_STATE_IDLE || view.canScrollVertically(-1))) {
                    onLastItemVisible();
                }
            }
        });
        return listView;
    }

    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        getRefreshableView().setAdapter(adapter);
        updateEmptyLayout();
    }

    @Override
    protected boolean isDataEmpty() {
        return adapter == null || adapter.isEmpty();
    }
}
