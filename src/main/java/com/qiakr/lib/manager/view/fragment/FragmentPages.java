/*
 * Shared navigation for both page base classes. A page opens the next one in its own container,
 * hiding itself and recording the step on the back stack. Finishing pops that step and hands the
 * result to the opener. Soft keyboard helpers live here too.
 */
package com.qiakr.lib.manager.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 页面基类共用的页面切换：在同一容器中打开下一个页面，关闭时把结果交回打开它的页面
 */
class FragmentPages {

    static void start(Fragment from, Fragment to, int requestCode) {
        start(from, to, requestCode, null);
    }

    static void start(Fragment from, Fragment to, int requestCode, String tag) {
        // The opener's view must already be attached to a parent with an id; that parent is taken
        // as the container.
        int containerId = ((View) from.getView().getParent()).getId();
        to.setTargetFragment(from, requestCode);
        // Hiding rather than removing keeps the opener alive; popping the entry removes the new
        // page and shows the opener again.
        from.getFragmentManager().beginTransaction().hide(from).add(containerId, to, tag).addToBackStack(tag).commit();
    }

    static Fragment instantiate(Context context, Intent intent) {
        return Fragment.instantiate(context, intent.getComponent().getClassName(), intent.getExtras());
    }

    /**
     * 由别的页面打开的，退回该页面并交回结果；加入返回栈的退回上一页；否则关闭所在 Activity
     */
    static void finish(Fragment page, int resultCode, Intent data) {
        Fragment target = page.getTargetFragment();
        FragmentManager fm = page.getFragmentManager();
        if (target != null && fm != null) {
            int requestCode = page.getTargetRequestCode();
            // popBackStack is asynchronous, so onFragmentResult runs before the opener is shown
            // again.
            fm.popBackStack();
            // Pages opened with -1 are popped without a result callback.
            if (requestCode >= 0) {
                if (target instanceof BaseFragment) {
                    ((BaseFragment<?>) target).onFragmentResult(requestCode, resultCode, data);
                } else if (target instanceof BaseMultiFragment) {
                    ((BaseMultiFragment<?>) target).onFragmentResult(requestCode, resultCode, data);
                }
            }
        } else if (fm != null && fm.getBackStackEntryCount() > 0) {
            // 直接加入返回栈的页面退回下面的页面
            fm.popBackStack();
        } else if (page.getActivity() != null) {
            page.getActivity().finish();
        }
    }

    /**
     * 最先打开的页面的结果即 Activity 的结果
     */
    static void setResult(Fragment page, int resultCode, Intent data) {
        if (page.getTargetFragment() == null && page.getActivity() != null) {
            // A page with an opener keeps its result for finish instead.
            page.getActivity().setResult(resultCode, data);
        }
    }

    static void hideSoftInput(Activity activity) {
        View focus = activity == null ? null : activity.getCurrentFocus();
        if (focus != null) {
            // Uses the focused view's window token; with no focused view, nothing is hidden.
            inputMethodManager(activity).hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    static void showSoftInput(View view) {
        view.requestFocus();
        inputMethodManager(view.getContext()).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    private static InputMethodManager inputMethodManager(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
