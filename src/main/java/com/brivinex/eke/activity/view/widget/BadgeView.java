/*
 * Small counter label placed over another view. The constructor styles it as a red rounded pill
 * sized by screen density and starts it hidden. It then wraps the target: the target's slot in its
 * parent goes to a new FrameLayout holding the target and the badge. show pins the badge to the
 * top end corner and makes it visible.
 */
package com.brivinex.eke.activity.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 角标：把目标 View 包进一个 FrameLayout，在它的一个角上显示数字
 */
public class BadgeView extends TextView {
    public static final int POSITION_TOP_RIGHT = 2;

    private final GradientDrawable background = new GradientDrawable();
    private int badgePosition = POSITION_TOP_RIGHT;

    public BadgeView(Context context, View target) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        // Sizes scale with density: at density 2, padding is 10 px, minimum width 36 px and corner
        // radius 18 px.
        int padding = (int) (5 * density);
        setPadding(padding, 0, padding, 0);
        setMinWidth((int) (18 * density));
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        background.setCornerRadius(9 * density);
        background.setColor(Color.RED);
        setBackgroundDrawable(background);
        setVisibility(GONE);
        attachTo(target);
    }

    private void attachTo(View target) {
        // With no target, or a target without a parent, nothing is wrapped and the badge is never
        // added to a layout.
        ViewGroup parent = target == null ? null : (ViewGroup) target.getParent();
        if (parent == null) {
            return;
        }
        // 目标原来的位置和布局参数交给外层 FrameLayout
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams params = target.getLayoutParams();
        parent.removeView(target);
        FrameLayout container = new FrameLayout(getContext());
        parent.addView(container, index, params);
        container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setBadgeBackgroundColor(int color) {
        // Changes the same drawable that was set as the background, then redraws.
        background.setColor(color);
        invalidate();
    }

    public void setBadgePosition(int position) {
        this.badgePosition = position;
    }

    public void show() {
        if (getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
            lp.gravity = Gravity.END | Gravity.TOP;
            setLayoutParams(lp);
        }
        setVisibility(VISIBLE);
    }
}
