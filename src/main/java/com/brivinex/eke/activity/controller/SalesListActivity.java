/*
 * Lets the user pick one salesperson of the current store from a pull-to-refresh list that loads
 * 18 entries per page, and returns the tapped Sales to the caller under the extra "data" with
 * RESULT_OK. onCreate starts the loading indicator and the first request. loadSalesList sends the
 * page offset, and onReceiveHttpResponseEvent turns the JSON reply into a MSG_SALES_LOADED
 * message. SalesHandler then handles that message on its looper: it appends the rows, advances
 * pageIndex and closes whichever loading state is active. initData relies on the adapter built in
 * initIntent, and onCreate relies on refreshLayout already being assigned.
 */
package com.brivinex.eke.activity.controller;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.image.ImageDisplayOptionEnum;
import com.brivinex.eke.activity.common.utils.AppUtils;
import com.brivinex.eke.activity.http.MateHttpAction;
import com.brivinex.eke.activity.model.vo.Sales;
import com.brivinex.eke.activity.model.vo.SalesBean;
import com.qiakr.lib.manager.activity.BaseTitleHttpEventDispatchActivity;
import com.qiakr.lib.manager.mq.EventStatusEnum;
import com.qiakr.lib.manager.mq.HttpResponseEventMessage;
import com.ycdyng.refreshnestedlayout.RefreshNestedListViewLayout;
import com.ycdyng.refreshnestedlayout.kernel.RefreshListView;
import com.ycdyng.refreshnestedlayout.kernel.RefreshNestedLayout;
import com.ycdyng.refreshnestedlayout.widget.adapter.BaseAdapterHelper;
import com.ycdyng.refreshnestedlayout.widget.adapter.QuickAdapter;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SalesListActivity extends BaseTitleHttpEventDispatchActivity<GuideAppLike> {
    /**
     * 异步消息
     */
    private static final int MSG_SALES_LOADED = 1;

    /**
     * Page size sent as "length"; the offset is pageIndex times this, so pageIndex 2 requests
     * index 36.
     */
    private static final int PAGE_SIZE = 18;
    private int avatarSize;
    private List<Sales> salesList = null;
    private QuickAdapter<Sales> adapter = null;
    private int storeId;
    private RefreshNestedListViewLayout refreshLayout;

    /**
     * Counts non-empty pages received since the last refresh; it is reset to 0 on refresh and only
     * the handler increments it.
     */
    private int pageIndex;

    private SalesHandler handler = null;
    /**
     * Holds the activity through a WeakReference so queued messages do not keep a finished
     * activity reachable; a cleared reference drops the message.
     */
    private static class SalesHandler extends Handler {
        protected WeakReference<SalesListActivity> activityRef;

        public SalesHandler(SalesListActivity activity) {
            this.activityRef = new WeakReference<SalesListActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SalesListActivity activity = activityRef.get();
            if (null == activity) {
                return;
            }
            switch (msg.what) {
                case MSG_SALES_LOADED:
                    boolean hasMore = false;
                    List<Sales> loadedSales = (List<Sales>) msg.obj;
                    // A null or empty list leaves the rows and pageIndex unchanged and hasMore
                    // false, which also disables auto-load after a failure.
                    if (loadedSales != null && loadedSales.size() > 0) {
                        // Old rows are cleared only when a first page actually arrives, so a
                        // refresh that returns nothing keeps the previous list on screen.
                        if (activity.pageIndex == 0) {
                            activity.salesList.clear();
                        }
                        activity.salesList.addAll(loadedSales);
                        activity.adapter.notifyDataSetChanged();
                        activity.pageIndex++;
                        // For example, arg1 0 gives hasMore true, and a reply with "all" true
                        // gives arg1 1 and stops auto-loading.
                        hasMore = (msg.arg1 == 0);
                    }
                    activity.refreshLayout.setAutoLoadUsable(hasMore);
                    // Closes the state that triggered the request; the initial load falls to
                    // onLoadingComplete because onCreate called onLoadingStart.
                    if (activity.refreshLayout.isAutoLoading()) {
                        activity.refreshLayout.onAutoLoadingComplete(hasMore);
                    } else if (activity.refreshLayout.isRefreshing()) {
                        activity.refreshLayout.onRefreshComplete(hasMore);
                    } else {
                        activity.refreshLayout.onLoadingComplete(hasMore);
                    }
                    break;
            }
        }
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_sales_list;
    }

    @Override
    protected void initIntent() {
        // storeId stays 0 when there is no stored sales bean or store entry.
        SalesBean salesBean = AppUtils.getSalesBean(mContext);
        if (salesBean != null && salesBean.getStoreSales() != null) {
            storeId = salesBean.getStoreSales().getStoreId();
        }
        handler = new SalesHandler(this);
        avatarSize = AppUtils.getDimensionPixelSize(mContext, R.dimen.avatar_m_width);
        salesList = new ArrayList<>();
        adapter = new QuickAdapter<Sales>(mContext, R.layout.select_sale_item_view, salesList) {

            @Override
            protected void convert(final int position, BaseAdapterHelper holder, Sales sales) {
                TextView nameText = (TextView) holder.getView(R.id.name_text_view);
                nameText.setText(sales.getName());
                nameText.setLayoutParams(nameText.getLayoutParams());
                String avator = AppUtils.getImageUrl(sales.getAvatar(), avatarSize);
                ImageView imageView = (ImageView) holder.getView(R.id.head_image_view);
                // The URL is kept as a view tag so a recycled row reloads its avatar only when the
                // URL differs, and an unchanged row does not re-request the image.
                if (imageView.getTag(R.id.avatar_url_tag) != null) {
                    String url = (String) imageView.getTag(R.id.avatar_url_tag);
                    if (!url.equals(avator)) {
                        imageView.setTag(R.id.avatar_url_tag, avator);
                        mImageLoader.displayImage(avator, imageView, ImageDisplayOptionEnum.AVATAR_M.getImageOption());
                    }
                } else {
                    imageView.setTag(R.id.avatar_url_tag, avator);
                    mImageLoader.displayImage(avator, imageView, ImageDisplayOptionEnum.AVATAR_M.getImageOption());
                }
            }
        };
    }

    @Override
    protected void initViews() {
        refreshLayout = (RefreshNestedListViewLayout) findViewById(R.id.refresh_nested_layout);
    }

    @Override
    protected void initData() {
        mTitleTextView.setText(R.string.sales_choice_hint);
        refreshLayout.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new RefreshNestedLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 0 makes the request use offset 0 and makes the handler replace the
                // list instead of appending.
                pageIndex = 0;
                loadSalesList();
            }
        });
        refreshLayout.setOnAutoLoadListener(new RefreshNestedLayout.OnAutoLoadListener() {
            @Override
            public void onLoading() {
                loadSalesList();
            }
        });
        ((RefreshListView) refreshLayout.getRefreshableView()).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The clicked position is used directly as the index into salesList, and that
                // Sales object is returned to the caller.
                intent.putExtra("data", (Serializable) salesList.get(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate because refreshLayout must already be set; the reply ends this
        // state through onLoadingComplete.
        refreshLayout.onLoadingStart();
        loadSalesList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_image_view:
                finish();
                break;
        }
    }

    private void loadSalesList() {
        int index = pageIndex * PAGE_SIZE;
        Map<String, String> params = new HashMap<>();
        params.put("token", mApp.getToken());
        params.put("storeId", String.valueOf(storeId));
        params.put("length", String.valueOf(PAGE_SIZE));
        params.put("index", String.valueOf(index));
        sendHttpRequest(params, MateHttpAction.GET_SALES_LIST_OF_STORE);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.POSTING, sticky = false, priority = 0)
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage event) {
        if (super.onReceiveHttpResponseEvent(event)) {
            return true;
        }
        if(MateHttpAction.GET_SALES_LIST_OF_STORE.equals(event.actionEnum)) {
            // The message is obtained before the status check, so a failure still sends it with
            // null obj and arg1 0, which ends loading with no further pages.
            Message m = handler.obtainMessage(MSG_SALES_LOADED);
            if (event.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                if (event.obj == null) return true;
                String jsonData = (String) event.obj;
                JSONObject json = JSONObject.parseObject(jsonData);
                m.obj = JSONArray.parseArray(json.getString("salesList"), Sales.class);
                m.arg1 = json.getBoolean("all") ? 1 : 0;
            } else {
                AppUtils.handleHttpError(mContext, event);
            }
            handler.sendMessage(m);
        }
        // Returns true for every event, including actions this screen does not handle.
        return true;
    }
}
