/*
 * Tab bar bound to a ViewPager, scrolling sideways as a HorizontalScrollView. setViewPager builds
 * one equal-width tab per adapter page inside the inner TabStrip and registers a private page
 * listener. That listener feeds every scroll and selection into TabStrip, which records the
 * position and offset and redraws the sliding indicator and dividers, then scrolls the bar to keep
 * the tab in view. An outside listener set through setOnPageChangeListener gets every event after
 * the bar has updated. setCustomTabView only takes effect for tabs built by a later setViewPager
 * call.
 */
package com.brivinex.eke.activity.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 绑定 ViewPager 的标签栏：每页一个标签，点击切换页面，选中标签下画指示条，标签之间画分隔线
 */
public class SlidingTabLayout extends HorizontalScrollView {
    private final TabStrip tabStrip;
    private int tabViewLayoutId;
    private int tabViewTextViewId;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * A single instance is kept so the same object can be removed from the previous pager when
     * setViewPager is called again.
     */
    private final ViewPager.OnPageChangeListener internalListener = new InternalPageChangeListener();

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Fill viewport stretches the strip to the bar's width, so the weighted tabs spread across
        // it when they fit on screen.
        setFillViewport(true);
        tabStrip = new TabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        // The colorizer is read in TabStrip.onDraw, so a redraw is enough to apply it.
        tabStrip.colorizer = tabColorizer;
        tabStrip.invalidate();
    }

    /**
     * 标签使用的布局和其中显示标题的 TextView
     */
    public void setCustomTabView(int layoutResId, int textViewId) {
        tabViewLayoutId = layoutResId;
        tabViewTextViewId = textViewId;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public void setViewPager(ViewPager pager) {
        // Unhook the old pager first, otherwise both pagers would drive the same strip.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(internalListener);
        }
        // Old tabs are cleared even when pager is null, which leaves an empty bar.
        tabStrip.removeAllViews();
        viewPager = pager;
        if (pager == null) {
            return;
        }
        pager.addOnPageChangeListener(internalListener);
        PagerAdapter adapter = pager.getAdapter();
        // A pager without an adapter gives zero tabs.
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            View tabView = createTabView();
            CharSequence title = adapter.getPageTitle(i);
            // A null page title shows as empty text.
            getTitleView(tabView).setText(title == null ? "" : title);
            final int position = i;
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            // Width 0 with weight 1 gives every tab an equal share of the strip.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            tabStrip.addView(tabView, lp);
        }
        // Marks the pager's current page right away, since no page event arrives until the pager
        // moves.
        tabStrip.onPageScrolled(pager.getCurrentItem(), 0);
    }

    public void setTabTitle(int position, String title) {
        // Only changes the text of a tab that already exists; positions outside the built tabs are
        // ignored.
        if (position >= 0 && position < tabStrip.getChildCount()) {
            getTitleView(tabStrip.getChildAt(position)).setText(title);
        }
    }

    private View createTabView() {
        // With no custom layout, the tab is a plain centered TextView with 12dp padding and 14sp
        // text. A custom layout is inflated without attaching, so setViewPager can add it with its
        // own weighted params.
        if (tabViewLayoutId != 0) {
            return LayoutInflater.from(getContext()).inflate(tabViewLayoutId, tabStrip, false);
        }
        TextView textView = new TextView(getContext());
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        return textView;
    }

    private TextView getTitleView(View tabView) {
        // Falls back to the tab view itself when no text id is set or the id is not found, so the
        // tab view must then be a TextView for the cast to succeed.
        View title = tabViewTextViewId != 0 ? tabView.findViewById(tabViewTextViewId) : null;
        return (TextView) (title != null ? title : tabView);
    }

    private void scrollToTab(int position, float offset) {
        View tab = tabStrip.getChildAt(position);
        if (tab != null) {
            // Aims at the point the swipe has reached inside the tab and keeps it a third of the
            // way in from the left edge. Example: tab left 300, width 120, offset 0.5, bar width
            // 600 gives x 360 and a scroll target of 160. Near the start the target is clamped at
            // 0.
            int x = tab.getLeft() + (int) (offset * tab.getWidth());
            smoothScrollTo(Math.max(0, x - getWidth() / 3), 0);
        }
    }

    private class InternalPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            tabStrip.onPageScrolled(position, positionOffset);
            scrollToTab(position, positionOffset);
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // A selection jump, such as a tab click, lands with offset 0, so the indicator snaps
            // to the chosen tab.
            tabStrip.onPageScrolled(position, 0);
            scrollToTab(position, 0);
            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }
    }

    /**
     * 标签容器：画选中指示条和分隔线，并把选中状态交给标签 View
     */
    private static class TabStrip extends LinearLayout {
        private final Paint paint = new Paint();
        private final int indicatorHeight;
        private final int dividerWidth;
        private TabColorizer colorizer;
        private int selectedPosition;
        private float selectionOffset;

        TabStrip(Context context) {
            super(context);
            // LinearLayout skips onDraw by default; this turns drawing back on for the indicator
            // and dividers.
            setWillNotDraw(false);
            float density = getResources().getDisplayMetrics().density;
            indicatorHeight = (int) (2 * density);
            // The indicator is 2dp high; dividers are one dp wide but never under one pixel.
            dividerWidth = Math.max(1, (int) density);
        }

        void onPageScrolled(int position, float offset) {
            selectedPosition = position;
            selectionOffset = offset;
            // The highlighted tab flips to the next one once the swipe passes halfway: position 2
            // with offset 0.6 selects tab 3.
            int current = offset > 0.5f ? position + 1 : position;
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).setSelected(i == current);
            }
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int count = getChildCount();
            if (count == 0) {
                return;
            }
            int height = getHeight();
            // Clamped to the last tab in case the recorded position is past the current child
            // count.
            View selected = getChildAt(Math.min(selectedPosition, count - 1));
            int left = selected.getLeft();
            int right = selected.getRight();
            int color = colorizer != null ? colorizer.getIndicatorColor(selectedPosition) : Color.DKGRAY;
            // Between pages the indicator edges are blended linearly from the current tab toward
            // the next. Example: current tab spans 0..100, next 100..200, offset 0.25 gives left
            // 25 and right 125.
            if (selectionOffset > 0f && selectedPosition < count - 1) {
                View next = getChildAt(selectedPosition + 1);
                left = (int) (selectionOffset * next.getLeft() + (1f - selectionOffset) * left);
                right = (int) (selectionOffset * next.getRight() + (1f - selectionOffset) * right);
            }
            paint.setColor(color);
            canvas.drawRect(left, height - indicatorHeight, right, height, paint);
            int dividerTop = height / 4;
            // One divider after each tab except the last, drawn at its right edge over the middle
            // half of the height.
            for (int i = 0; i < count - 1; i++) {
                paint.setColor(colorizer != null ? colorizer.getDividerColor(i) : 0x20000000);
                View child = getChildAt(i);
                canvas.drawRect(child.getRight(), dividerTop, child.getRight() + dividerWidth, height - dividerTop, paint);
            }
        }
    }

    /**
     * 指定每个位置的指示条和分隔线颜色
     */
    public interface TabColorizer {
        int getIndicatorColor(int position);

        int getDividerColor(int position);
    }
}
