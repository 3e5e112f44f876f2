/*
 * A ListView that, after drawing its rows, draws a copy of the current section's header row over
 * its top edge. It walks back from the first visible position to the nearest row whose view type
 * the adapter marks as pinned, renders that row through the adapter, and pushes it up as the next
 * header approaches. This only happens with adapters implementing PinnedSectionListAdapter; any
 * other adapter gives a plain list.
 */
package com.brivinex.eke.activity.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 分组列表：滚动时当前分组的标题行固定在顶部，下一个标题行到达时把它顶上去
 */
public class PinnedSectionListView extends ListView {
    /**
     * Header view built by the adapter and drawn by hand. This code never adds it to the list.
     */
    private View pinnedView;
    /**
     * View type of pinnedView. It is reused as convertView only for the same type, and is -1
     * before the first header.
     */
    private int pinnedType = -1;

    public PinnedSectionListView(Context context) {
        super(context);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        ListAdapter adapter = getAdapter();
        int first = getFirstVisiblePosition();
        if (!(adapter instanceof PinnedSectionListAdapter) || getChildCount() == 0
                || first >= adapter.getCount()) {
            return;
        }
        PinnedSectionListAdapter sections = (PinnedSectionListAdapter) adapter;
        int section = first;
        while (section >= 0 && !sections.isItemViewTypePinned(adapter.getItemViewType(section))) {
            section--;
        }
        // 第一行就是标题且完全可见时不需要固定
        if (section < 0 || (section == first && getChildAt(0).getTop() >= getPaddingTop())) {
            return;
        }
        // 同类型的标题行复用上次的 View
        pinnedView = adapter.getView(section, pinnedType == adapter.getItemViewType(section) ? pinnedView : null, this);
        pinnedType = adapter.getItemViewType(section);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Measured at the list's inner width and laid out at 0,0. The canvas translation below
        // places it under the top padding.
        pinnedView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        pinnedView.layout(0, 0, width, pinnedView.getMeasuredHeight());
        int offset = 0;
        // Looks for the next visible header. If its top lies within the pinned view's height,
        // offset is the negative overlap: header height 40 and next top 25 give -15, which slides
        // the pinned copy up.
        for (int i = 1; i < getChildCount() && first + i < adapter.getCount(); i++) {
            if (sections.isItemViewTypePinned(adapter.getItemViewType(first + i))) {
                offset = Math.min(0, getChildAt(i).getTop() - getPaddingTop() - pinnedView.getMeasuredHeight());
                break;
            }
        }
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
        pinnedView.draw(canvas);
        canvas.restore();
    }

    /**
     * 分组列表的 Adapter：按 view type 说明哪种行是要固定的标题行
     */
    public interface PinnedSectionListAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }
}
