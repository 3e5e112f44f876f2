// Stand-in for refreshnestedlayout's kernel.RefreshListView (ycdyng, 2017): a ListView that reports scrolls and drags to ObservableCallbacks.
package com.ycdyng.refreshnestedlayout.kernel;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.ycdyng.refreshnestedlayout.widget.observable.ObservableCallbacks;
import com.ycdyng.refreshnestedlayout.widget.observable.ScrollState;

public class RefreshListView extends ListView {

    private ObservableCallbacks callbacks;
    private OnScrollListener scrollListener;
    private int lastScrollY;
    private boolean dragging;
    private boolean firstScroll;
    private float downY;

    public RefreshListView(Context context) {
        super(context);
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollListener != null) {
                    scrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                reportScrollY();
                if (scrollListener != null) {
                    scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }

    public void setObservableCallbacks(ObservableCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }

    // Rows are taken as all as tall as the first visible one.
    private void reportScrollY() {
        View first = getChildAt(0);
        int scrollY = first == null ? 0 : getFirstVisiblePosition() * first.getHeight() - first.getTop();
        if (callbacks != null && scrollY != lastScrollY) {
            callbacks.onScrollChanged(scrollY, firstScroll, dragging);
            firstScroll = false;
        }
        lastScrollY = scrollY;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = true;
                firstScroll = true;
                if (callbacks != null) {
                    callbacks.onDownMotionEvent();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                float dy = ev.getY() - downY;
                if (callbacks != null) {
                    callbacks.onUpOrCancelMotionEvent(dy < 0 ? ScrollState.UP : dy > 0 ? ScrollState.DOWN : ScrollState.STOP);
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
