/*
 * Shows a single web page inside the activity, with a back button and a title. The content comes
 * from the "data" extra. When "data_type" is GOODS_DETAIL, "data" is loaded as an HTML string;
 * otherwise it is treated as an address. Back presses move through the WebView's history before
 * closing the activity.
 */
package com.brivinex.eke.activity.controller;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.common.Enum.WebViewTypeEnum;
import com.qiakr.lib.manager.http.RequestManager;

/**
 * 简单网页：data 为网址，商品详情时为 HTML；标题取 title 或 title_text_view_resid
 */
public class WebViewActivity extends FragmentActivity implements View.OnClickListener {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        webView = (WebView) findViewById(R.id.web_view);
        // Setting a plain WebViewClient keeps link navigation inside this WebView instead of
        // passing it to an outside browser.
        webView.setWebViewClient(new WebViewClient());
        findViewById(R.id.back_image_view).setOnClickListener(this);
        TextView titleTextView = (TextView) findViewById(R.id.title_text_view);
        String title = getIntent().getStringExtra("title");
        int titleRes = getIntent().getIntExtra("title_text_view_resid", 0);
        // A non-zero string resource id takes priority over the "title" text; with neither
        // present, the title shows empty.
        titleTextView.setText(titleRes != 0 ? getString(titleRes) : title);
        String data = getIntent().getStringExtra("data");
        // With no data, the page stays blank and only the title and back button work.
        if (TextUtils.isEmpty(data)) {
            return;
        }
        if (WebViewTypeEnum.GOODS_DETAIL == getIntent().getSerializableExtra("data_type")) {
            // The null base URL means the HTML has no origin of its own; the content is decoded as
            // UTF-8 text/html.
            webView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
        } else {
            webView.loadUrl(RequestManager.resolveUrl(data));
        }
    }

    @Override
    public void onClick(View v) {
        // The only view given this listener is the back image, so every click goes through the
        // same history-aware back logic.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
