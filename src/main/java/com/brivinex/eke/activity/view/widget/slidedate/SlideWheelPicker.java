/*
 * Single-column wheel picker built on the platform NumberPicker. The constructor adds a WheelView
 * to the root when the root is a ViewGroup. setData then maps the string items to values 0..n-1,
 * selects the clamped start index and applies the cyclic flag. getCurrentItem reads back the
 * selected index.
 */
package com.brivinex.eke.activity.view.widget.slidedate;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

/**
 * 单列滚轮选择：在 root(一个 ViewGroup)里放一个滚轮，setData 给出选项和初始位置，
 * getWheelView().getCurrentItem() 读出选中的序号
 */
public class SlideWheelPicker {
    /** 屏幕高度，设置后滚轮高度取它的四分之一 */
    public int screenHeight;

    private final WheelView wheelView;

    public SlideWheelPicker(View root, boolean cyclic) {
        wheelView = new WheelView(root.getContext());
        // Blocks focus to the picker's inner text input, so the wheel is used by scrolling rather
        // than typing.
        wheelView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        wheelView.cyclic = cyclic;
        if (root instanceof ViewGroup) {
            ((ViewGroup) root).addView(wheelView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public void setData(String[] items, int currentItem) {
        // The old labels are cleared before the range changes, so a shorter old array is never
        // paired with the larger new range.
        wheelView.setDisplayedValues(null);
        wheelView.setMinValue(0);
        wheelView.setMaxValue(Math.max(0, items.length - 1));
        wheelView.setDisplayedValues(items.length == 0 ? null : items);
        // The start index is clamped into range: for three items, 5 becomes 2 and -1 becomes 0. An
        // empty array leaves a single value 0 with no labels.
        wheelView.setValue(Math.max(0, Math.min(currentItem, items.length - 1)));
        wheelView.setWrapSelectorWheel(wheelView.cyclic);
        // Height becomes a quarter of screenHeight, but only when screenHeight was set before this
        // call and the wheel has layout params from being added to a ViewGroup.
        if (screenHeight > 0 && wheelView.getLayoutParams() != null) {
            wheelView.getLayoutParams().height = screenHeight / 4;
            wheelView.requestLayout();
        }
    }

    public WheelView getWheelView() {
        return wheelView;
    }

    public static class WheelView extends NumberPicker {
        private boolean cyclic;

        public WheelView(Context context) {
            super(context);
        }

        public int getCurrentItem() {
            return getValue();
        }
    }
}
