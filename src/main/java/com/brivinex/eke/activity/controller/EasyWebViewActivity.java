/*
 * Opens a web page in a WebView with JavaScript enabled. A URL is built only for type 2 with a
 * "data" pack that holds a stock, by filling the stock id and the sales id into STOCK_PAGE.
 * Otherwise url stays null and the WebView loads nothing.
 */
package com.brivinex.eke.activity.controller;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.AppUtils;
import com.brivinex.eke.activity.model.vo.ProductSkuListPack;
import com.qiakr.lib.manager.activity.BaseTitleHttpEventDispatchActivity;

/**
 * 简单网页：type 2 为微店中商品 data(ProductSkuListPack) 的商城页
 */
public class EasyWebViewActivity extends BaseTitleHttpEventDispatchActivity<GuideAppLike> {
    /**
     * Two %s slots, filled in order with the stock id and then the sales id.
     */
    private static final String STOCK_PAGE = "https://mall.shop.example/mall/getStockInfoForCustomer.htm?stockId=%s&salesId=%s";

    private String url;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_easy_web_view;
    }

    @Override
    protected void initIntent() {
        ProductSkuListPack pack = (ProductSkuListPack) getIntent().getSerializableExtra("data");
        if (getIntent().getIntExtra("type", 0) == 2 && pack != null && pack.getStock() != null) {
            url = String.format(STOCK_PAGE, pack.getStock().getId(), AppUtils.getSalesId(this));
        }
    }

    @Override
    protected void initViews() {
        mTitleTextView.setText(R.string.wechat_shop);
        WebView webView = (WebView) findViewById(R.id.easy_web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // Setting a plain WebViewClient keeps link navigation inside this WebView instead of
        // handing it to another app.
        webView.setWebViewClient(new WebViewClient());
        // Without a built URL the page stays blank.
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
