/*
 * Base page for fragments hosted in one container of an Activity. It caches the context, Activity
 * and Application on attach. On view creation it inflates the layout, looks up the optional title
 * bar views, then calls initViews and initData. Navigation, results and the soft keyboard all go
 * through FragmentPages, and the last setResult values are kept so finish can pass them on.
 */
package com.qiakr.lib.manager.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivinex.eke.activity.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiakr.lib.manager.app.QiakrApp;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.AbstractDaoSession;

/**
 * 页面 Fragment：onCreateView 中加载 getLayoutId 的布局，找到标题栏，再依次 initViews、initData。
 * 由 startFragment/startFragmentForResult 打开的页面，finish 时退回并经 onFragmentResult 交回结果。
 */
public abstract class BaseFragment<T extends QiakrApp> extends Fragment implements View.OnClickListener {
    protected Context context;
    protected FragmentActivity activity;
    protected T app;
    protected AbstractDaoSession daoSession;
    protected AbstractDaoMaster daoMaster;
    protected ImageLoader imageLoader;
    protected View rootView;
    protected TextView titleTextView;
    protected ImageView backImageView;
    protected TextView rightTextView;
    protected ImageView rightImageView;

    private int resultCode;
    private Intent resultData;

    @SuppressWarnings("unchecked")
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        activity = getActivity();
        // An application that is not a QiakrApp throws ClassCastException here; a narrower T is
        // not checked until the field is used.
        app = (T) activity.getApplication();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        // Each title bar view is null when the layout lacks that id, so subclasses must check
        // before using it.
        titleTextView = findView(R.id.title_text_view);
        backImageView = findView(R.id.back_image_view);
        rightTextView = findView(R.id.right_text_view);
        rightImageView = findView(R.id.right_image_view);
        if (backImageView != null) {
            backImageView.setOnClickListener(this);
        }
        // initViews runs before initData, and both run after every field above is set.
        initViews(inflater);
        initData();
        return rootView;
    }

    protected abstract int getLayoutId();

    protected void initViews(LayoutInflater inflater) {
    }

    protected void initData() {
    }

    @SuppressWarnings("unchecked")
    protected <V extends View> V findView(int id) {
        return (V) rootView.findViewById(id);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_image_view) {
            // Goes through onBackPressed, so a subclass override also covers the back icon.
            onBackPressed();
        }
    }

    /**
     * 宿主 Activity 把返回键交给最上面的页面
     */
    public void onBackPressed() {
        finish();
    }

    public void finish() {
        FragmentPages.finish(this, resultCode, resultData);
    }

    public void setResult(int resultCode, Intent data) {
        this.resultCode = resultCode;
        this.resultData = data;
        // Also becomes the Activity's result when this page was not opened by another page.
        FragmentPages.setResult(this, resultCode, data);
    }

    public void startFragment(Fragment fragment) {
        // With a request code of -1, finish pops back without calling onFragmentResult.
        FragmentPages.start(this, fragment, -1);
    }

    /**
     * 在同一容器中打开下一个页面，tag 为它的名字
     */
    public void addFragment(Fragment fragment, String tag) {
        // The tag names both the added fragment and its back stack entry.
        FragmentPages.start(this, fragment, -1, tag);
    }

    /**
     * 打开 fragment，intent 成为 Activity 的 intent，供新页面读取
     */
    public void startFragmentForResult(Intent intent, int requestCode, Fragment fragment) {
        // This replaces the Activity's intent for every page that reads it afterwards, not just
        // the new one.
        activity.setIntent(intent);
        FragmentPages.start(this, fragment, requestCode);
    }

    /**
     * Called on the opening page right after the opened page asks for its back stack entry to be
     * popped.
     */
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
    }

    protected void hideSoftInput() {
        FragmentPages.hideSoftInput(activity);
    }

    protected void showSoftInput(View view) {
        FragmentPages.showSoftInput(view);
    }
}
