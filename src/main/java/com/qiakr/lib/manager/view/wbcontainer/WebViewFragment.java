/*
 * Hosts a web page with a JavaScript bridge inside a BaseFragment. initViews finds the web view,
 * subtitle and menu icon and turns on JavaScript and DOM storage. It also sends page-title
 * callbacks to onReceivedTitle, which subclasses may override. Clicks on the close and menu icons
 * are handled here and all other clicks go to the base class, while the back key walks back
 * through the page history before closing. initViews must run before onClick, onReceivedTitle or
 * onDestroyView, since they use the views it sets.
 */
package com.qiakr.lib.manager.view.wbcontainer;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivinex.eke.activity.R;
import com.qiakr.lib.manager.app.QiakrApp;
import com.qiakr.lib.manager.common.jsbridge.BridgeWebView;
import com.qiakr.lib.manager.view.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 网页容器：标题栏(返回、标题、副标题、菜单、关闭)和带 JS 桥的 WebView；返回键先回退网页
 */
public abstract class WebViewFragment<T extends QiakrApp> extends BaseFragment<T> {
    protected BridgeWebView webView;
    protected TextView subtitleTextView;
    protected ImageView menuImageView;
    protected final List<String> allowedUrlList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_web_view;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initViews(LayoutInflater inflater) {
        webView = findView(R.id.web_view);
        subtitleTextView = findView(R.id.subtitle_text_view);
        menuImageView = findView(R.id.menu_image_view);
        menuImageView.setOnClickListener(this);
        rootView.findViewById(R.id.finish_image_view).setOnClickListener(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // The anonymous client only forwards the title, so a subclass changes the header by
        // overriding onReceivedTitle instead of replacing the chrome client.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                WebViewFragment.this.onReceivedTitle(view, title);
            }
        });
    }

    protected void onReceivedTitle(WebView view, String title) {
        titleTextView.setText(title);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.finish_image_view) {
            finish();
        } else if (v.getId() == R.id.menu_image_view) {
            webView.reload();
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void onBackPressed() {
        // The null check covers a back press before initViews has set the field. With no page
        // history left, the fragment closes the same way the close icon does.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onDestroyView() {
        // The web view is destroyed before the base class tears down the rest of the fragment's
        // views.
        webView.destroy();
        super.onDestroyView();
    }
}
