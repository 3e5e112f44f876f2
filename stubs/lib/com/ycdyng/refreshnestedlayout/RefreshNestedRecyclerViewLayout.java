// Stand-in for refreshnestedlayout's RefreshNestedRecyclerViewLayout (ycdyng, 2017): RefreshNestedLayout over a vertical RecyclerView.
package com.ycdyng.refreshnestedlayout;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.ycdyng.refreshnestedlayout.kernel.RefreshNestedLayout;
import com.ycdyng.refreshnestedlayout.widget.adapter.WrapRecyclerAdapter;

public class RefreshNestedRecyclerViewLayout extends RefreshNestedLayout<RecyclerView> {

    private WrapRecyclerAdapter<?> adapter;
    private final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyLayout();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyLayout();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyLayout();
        }
    };

    public RefreshNestedRecyclerViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected RecyclerView createRefreshableView(Context context) {
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    checkLastItem(view);
                }
            }

            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                if (dy > 0 || view.canScrollVertically(-1)) {
                    checkLastItem(view);
                }
            }
        });
        return recyclerView;
    }

    private void checkLastItem(RecyclerView view) {
        LinearLayoutManager manager = (LinearLayoutManager) view.getLayoutManager();
        int last = manager.findLastVisibleItemPosition();
        if (last != RecyclerView.NO_POSITION && last >= manager.getItemCount() - 1) {
            onLastItemVisible();
        }
    }

    public void setAdapter(WrapRecyclerAdapter<?> adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterAdapterDataObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
        getRefreshableView().setAdapter(adapter);
        updateEmptyLayout();
    }

    @Override
    public void setAutoLoadUsable(boolean usable) {
        super.setAutoLoadUsable(usable);
        if (adapter != null) {
            adapter.setAutoLoadUsable(usable);
        }
    }

    @Override
    protected boolean isDataEmpty() {
        return adapter == null || adapter.isEmpty();
    }
}
