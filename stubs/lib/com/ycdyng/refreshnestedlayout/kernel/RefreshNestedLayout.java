// Stand-in for refreshnestedlayout's kernel.RefreshNestedLayout (ycdyng, 2017): a list view with pull-to-refresh, auto-load at the end, and loading and empty layouts.
package com.ycdyng.refreshnestedlayout.kernel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public abstract class RefreshNestedLayout<T extends View> extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnAutoLoadListener {
        void onLoading();
    }

    private static final int IDLE = 0, LOADING = 1, REFRESHING = 2, AUTO_LOADING = 3;

    private final T refreshableView;
    private final FrameLayout emptyLayout;
    private final TextView emptyTextView;
    private final ProgressBar loadingView;
    private final ProgressBar refreshingView;
    private final int touchSlop;
    private final int pullDistance;

    private OnRefreshListener onRefreshListener;
    private OnAutoLoadListener onAutoLoadListener;
    private boolean refreshUsable = true;
    private boolean autoLoadUsable = true;
    private boolean hasMore = true;
    private boolean loadedOnce;
    private int state = IDLE;
    private float downY;
    private boolean pulling;

    public RefreshNestedLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        pullDistance = (int) (64 * getResources().getDisplayMetrics().density);
        refreshableView = createRefreshableView(context);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        emptyLayout = new FrameLayout(context);
        emptyTextView = new TextView(context);
        emptyLayout.addView(emptyTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        emptyLayout.setVisibility(GONE);
        addView(emptyLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        loadingView = new ProgressBar(context);
        loadingView.setVisibility(GONE);
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        refreshingView = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        refreshingView.setVisibility(GONE);
        addView(refreshingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL));
    }

    protected abstract T createRefreshableView(Context context);

    protected abstract boolean isDataEmpty();

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public void setOnAutoLoadListener(OnAutoLoadListener listener) {
        onAutoLoadListener = listener;
    }

    public void setRefreshUsable(boolean usable) {
        refreshUsable = usable;
    }

    public void setAutoLoadUsable(boolean usable) {
        autoLoadUsable = usable;
    }

    public boolean isRefreshing() {
        return state == REFRESHING;
    }

    public boolean isAutoLoading() {
        return state == AUTO_LOADING;
    }

    /** Starts the first-screen load: the loading layout stands in for the list until a completion. */
    public void onLoadingStart() {
        showLoadingLayout();
    }

    public void showLoadingLayout() {
        state = LOADING;
        emptyLayout.setVisibility(GONE);
        refreshableView.setVisibility(INVISIBLE);
        loadingView.setVisibility(VISIBLE);
    }

    public void onLoadingComplete(boolean hasMore) {
        complete(hasMore);
    }

    public void onRefreshComplete(boolean hasMore) {
        complete(hasMore);
    }

    public void onAutoLoadingComplete(boolean hasMore) {
        complete(hasMore);
    }

    public void refreshComplete() {
        complete(hasMore);
    }

    public void loadingComplete() {
        complete(hasMore);
    }

    private void complete(boolean more) {
        hasMore = more;
        state = IDLE;
        loadedOnce = true;
        loadingView.setVisibility(GONE);
        refreshingView.setVisibility(GONE);
        updateEmptyLayout();
    }

    public void setEmptyLayout(View view) {
        emptyLayout.removeAllViews();
        emptyLayout.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setEmptyLayoutTextContent(String text) {
        emptyTextView.setText(text);
    }

    /** Ends any running load and shows the empty layout in place of the list while it has no rows. */
    public void showEmptyLayout() {
        complete(hasMore);
    }

    /** Subclasses call this when the adapter's data changes. */
    protected void updateEmptyLayout() {
        if (state != IDLE || !loadedOnce) {
            return;
        }
        boolean empty = isDataEmpty();
        emptyLayout.setVisibility(empty ? VISIBLE : GONE);
        refreshableView.setVisibility(empty ? INVISIBLE : VISIBLE);
    }

    /** Subclasses call this when the last row has scrolled into view. */
    protected void onLastItemVisible() {
        if (onAutoLoadListener != null && autoLoadUsable && hasMore && state == IDLE && !isDataEmpty()) {
            state = AUTO_LOADING;
            onAutoLoadListener.onLoading();
        }
    }

    private boolean canPull() {
        return refreshUsable && onRefreshListener != null && state == IDLE
                && !refreshableView.canScrollVertically(-1);
    }

    // A downward drag from the top of the list, longer than pullDistance, refreshes.
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pulling = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !pulling) {
            pulling = ev.getY() - downY > touchSlop && canPull();
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return canPull();
            case MotionEvent.ACTION_MOVE:
                if (!pulling) {
                    pulling = ev.getY() - downY > touchSlop && canPull();
                }
                return pulling;
            case MotionEvent.ACTION_UP:
                if (pulling && ev.getY() - downY >= pullDistance && canPull()) {
                    state = REFRESHING;
                    refreshingView.setVisibility(VISIBLE);
                    onRefreshListener.onRefresh();
                }
                pulling = false;
                return true;
            default:
                pulling = false;
                return false;
        }
    }
}
