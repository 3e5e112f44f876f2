// Stand-in for refreshnestedlayout's widget.observable.ObservableCallbacks (ycdyng, 2017): scroll and touch callbacks of a RefreshListView.
package com.ycdyng.refreshnestedlayout.widget.observable;

public interface ObservableCallbacks {

    void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging);

    void onDownMotionEvent();

    void onUpOrCancelMotionEvent(ScrollState scrollState);
}
