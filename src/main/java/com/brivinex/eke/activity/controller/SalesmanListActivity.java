/*
 * Shows two tabbed lists of clues: fission-activity clues for actType 0 and advertising clues for
 * actType 1. Each list is fetched 10 items per page from its own endpoint, and tapping an item
 * opens FissionActActivity with the type and the clue id. loadPage computes the offset and
 * fetchActList sends the request, passing in a Bundle under "data" whether the reply should reset
 * the list (0) or append to it (1). onReceiveHttpResponseEvent reads that flag back and updates
 * pageIndex. It then posts MSG_UPDATE_LIST or MSG_FINISH_LOADING to SalesmanHandler, which calls
 * updateList or finishLoading on the handler's looper. fetchActList sends only while requesting is
 * false, and every response branch sets it back to false.
 */
package com.brivinex.eke.activity.controller;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.adapter.ActListAdapter;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.http.GoodsHttpAction;
import com.brivinex.eke.activity.model.vo.ActListData;
import com.qiakr.lib.manager.activity.BaseTitleHttpEventDispatchActivity;
import com.qiakr.lib.manager.mq.EventStatusEnum;
import com.qiakr.lib.manager.mq.HttpResponseEventMessage;
import com.ycdyng.refreshnestedlayout.RefreshNestedListViewLayout;
import com.ycdyng.refreshnestedlayout.kernel.RefreshListView;
import com.ycdyng.refreshnestedlayout.kernel.RefreshNestedLayout;
import com.ycdyng.refreshnestedlayout.widget.adapter.WrapAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SalesmanListActivity extends BaseTitleHttpEventDispatchActivity<GuideAppLike> {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fissionact;
    }

    @Override
    protected void initIntent() {
        // The handler is created here because requests made from initViews reply through it.
        handler = new SalesmanHandler(this);
    }

    private SalesmanHandler handler;

    /**
     * 异步消息
     */
    private static final int MSG_UPDATE_LIST = 5;
    /**
     * Sent on FAIL and NOT_ZERO replies; it closes the refresh or auto-load state without changing
     * the rows.
     */
    private static final int MSG_FINISH_LOADING = 6;

    private static class SalesmanHandler extends Handler {
        private WeakReference<SalesmanListActivity> activityRef;

        public SalesmanHandler(SalesmanListActivity activity) {
            this.activityRef = new WeakReference<SalesmanListActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Drops the message if the activity has been collected.
            if (activityRef == null || activityRef.get() == null) return;
            SalesmanListActivity activity = activityRef.get();

            switch (msg.what) {
                case MSG_UPDATE_LIST:
                    activity.updateList(msg);
                    break;
                case MSG_FINISH_LOADING:
                    activity.finishLoading();
                    break;
            }
        }
    }

    private ImageView backButton;
    TabLayout tabLayout;
    private RefreshNestedListViewLayout listLayout;
    private ActListAdapter actAdapter;
    private WrapAdapter<ActListAdapter> wrapperAdapter;
    /**
     * fetchActList skips the request while this is true; each response branch resets it to false.
     */
    private AtomicBoolean requesting = new AtomicBoolean(false);
    /**
     * Pages received for the current tab; the offset is pageIndex times pageSize, so pageIndex 2
     * with pageSize 10 requests index 20.
     */
    private int pageIndex = 0;
    private int pageSize = 10;
    private volatile boolean loadFailed = false;
    private List<ActListData> actList = new ArrayList<>();
    /**
     * Selects the endpoint (0 for GET_FISSIONACTLIST, otherwise GET_STOREACTLIST) and is passed as
     * "type" to the detail screen.
     */
    private int actType = 0;
    private MaterialDialog loadingDialog;

    @Override
    protected void initViews() {
        tabLayout = (TabLayout) findViewById(R.id.fissionact_actinfo_tb);
        backButton = (ImageView) findViewById(R.id.im_title_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TabLayout.Tab tab = tabLayout.newTab();
        tab.setText("裂变活动线索");
        tabLayout.addTab(tab);
        tab = tabLayout.newTab();
        tab.setText("广告线索");
        tabLayout.addTab(tab);
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tabs are matched by their text, so these strings must stay identical to the
                // labels set above. Switching tabs resets pageIndex and requests the first page,
                // and the old rows stay until that reply clears them.
                if (tab.getText().equals("裂变活动线索")) {
                    actType = 0;
                    pageIndex = 0;
                    loadPage(0, actType);
                } else if (tab.getText().equals("广告线索")) {
                    actType = 1;
                    pageIndex = 0;
                    loadPage(0, actType);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        listLayout = (RefreshNestedListViewLayout) findViewById(R.id.fissionact_actinfo_rv);
        View emptyLayout = LayoutInflater.from(this).inflate(R.layout.ninetysever_emptylist, null);
        listLayout.setEmptyLayout(emptyLayout);
        ((RefreshListView) listLayout.getRefreshableView()).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracts the header rows so the position indexes actList; the range check
                // ignores taps on headers or trailing rows.
                position -= ((RefreshListView) listLayout.getRefreshableView()).getHeaderViewsCount();
                if (position < actList.size() && position >= 0) {
                    Intent intent = new Intent(SalesmanListActivity.this, FissionActActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", actType);
                    bundle.putLong("clueId", actList.get(position).getClueId());
                    intent.putExtras(bundle);
                    SalesmanListActivity.this.startActivity(intent);
                }
            }
        });
        listLayout.setOnRefreshListener(new RefreshNestedLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = 0;
                loadPage(0, actType);
            }
        });
        listLayout.setOnAutoLoadListener(new RefreshNestedLayout.OnAutoLoadListener() {
            @Override
            public void onLoading() {
                // Type 1 asks the reply handler to append the page and advance pageIndex instead
                // of restarting at 1.
                loadPage(1, actType);
            }
        });
        // The dialog covers only the first request; the first reply from either endpoint dismisses
        // it and sets it to null, so later loads show no dialog.
        showWaitingDialog();
        loadPage(0, actType);
        actAdapter = new ActListAdapter(mContext, actList);
        wrapperAdapter = new WrapAdapter<>(actAdapter);
        listLayout.setAdapter(wrapperAdapter);
    }

    @Override
    protected void initData() {

    }

    private void showWaitingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new MaterialDialog.Builder(mContext)
                    .title(R.string.waiting_hint)
                    .content(R.string.app_loading)
                    .progress(true, 0)
                    .progressIndeterminateStyle(false)
                    .build();
        }
        loadingDialog.show();
    }

    private void loadPage(int type, int actType) {
        // Converts the page count into an item offset for the request.
        int newIndex = pageIndex * pageSize;
        fetchActList(type, newIndex, pageSize, actType);
    }

    private void fetchActList(int type, int index, int size, int actType) {
        if (!requesting.get()) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("index", String.valueOf(index));
            params.put("length", String.valueOf(size));
            params.put("token", mApp.getToken());
            Bundle bundle = new Bundle();
            // The flag travels with the request and comes back through event.getData(), which is
            // how the reply knows whether to reset or append.
            bundle.putInt("data", type);
            if (actType == 0) {
                sendHttpRequest(params, GoodsHttpAction.GET_FISSIONACTLIST, bundle);
            } else {
                sendHttpRequest(params, GoodsHttpAction.GET_STOREACTLIST, bundle);
            }
        }
    }

    private void unlockRequest() {
        requesting.set(false);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    @Subscribe(threadMode = ThreadMode.POSTING, sticky = false, priority = 0)
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage event) {
        if (super.onReceiveHttpResponseEvent(event)) {
            return true;
        }
        if (GoodsHttpAction.GET_FISSIONACTLIST.equals(event.actionEnum)) {
            Message msg;
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }

            if (event.eventType == EventStatusEnum.FAIL.ordinal()) {
                // loadFailed records whether the failure happened before any page was loaded.
                loadFailed = (pageIndex == 0);
                unlockRequest();
                // FAIL also posts MSG_FINISH_LOADING; NOT_ZERO releases the lock and posts it as
                // well.
                handler.sendEmptyMessage(MSG_FINISH_LOADING);
            } else if (event.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
                unlockRequest();
                handler.sendEmptyMessage(MSG_FINISH_LOADING);
            } else if (event.eventType == EventStatusEnum.SUCCESS.ordinal()){
                unlockRequest();
                if (event.obj == null) return true;
                String result = (String) event.obj;
                Bundle bundle = event.getData();
                int type = bundle.getInt("data");
                JSONObject json = JSONObject.parseObject(result);
                if (json != null) {
                    msg = handler.obtainMessage(MSG_UPDATE_LIST);
                    // Without "all", arg1 stays 0, and updateList then treats the list as having
                    // more pages.
                    if (json.containsKey("all")) {
                        boolean all = json.getBoolean("all");
                        msg.arg1 = all ? 1 : 0;
                    }
                    // If "fissionList" is missing, obj stays null and arg2 stays 0, so updateList
                    // neither clears nor appends but still recomputes hasMore.
                    if (json.containsKey("fissionList")) {
                        List<ActListData> list = JSONArray.parseArray(json.getString("fissionList"), ActListData.class);
                        // A reset reply sets pageIndex to 1 and arg2 1, so the rows are replaced.
                        // Later, for example, an append reply with pageIndex 1 (offset 10) sets
                        // both to 2 and the rows are appended.
                        if (type == 0) {
                            pageIndex = 1;
                            msg.arg2 = pageIndex;
                            msg.obj = list;
                        } else {
                            pageIndex = pageIndex + 1;
                            msg.arg2 = pageIndex;
                            msg.obj = list;
                        }
                    }
                    handler.sendMessage(msg);
                }
            }
        } else if (GoodsHttpAction.GET_STOREACTLIST.equals(event.actionEnum)) {
            Message msg;
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }

            if (event.eventType == EventStatusEnum.FAIL.ordinal()) {
                loadFailed = (pageIndex == 0) ? true : false;
                unlockRequest();
                handler.sendEmptyMessage(MSG_FINISH_LOADING);
            } else if (event.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
                unlockRequest();
                handler.sendEmptyMessage(MSG_FINISH_LOADING);
            } else if (event.eventType == EventStatusEnum.SUCCESS.ordinal()){
                unlockRequest();
                if (event.obj == null) return true;
                String result = (String) event.obj;
                Bundle bundle = event.getData();
                int type = bundle.getInt("data");
                JSONObject json = JSONObject.parseObject(result);
                if (json != null) {
                    msg = handler.obtainMessage(MSG_UPDATE_LIST);
                    if (json.containsKey("all")) {
                        boolean all = json.getBoolean("all");
                        msg.arg1 = all ? 1 : 0;
                    }
                    if (json.containsKey("adsList")) {
                        List<ActListData> list = JSONArray.parseArray(json.getString("adsList"), ActListData.class);
                        if (type == 0) {
                            pageIndex = 1;
                            msg.arg2 = pageIndex;
                            msg.obj = list;
                        } else {
                            pageIndex = pageIndex + 1;
                            msg.arg2 = pageIndex;
                            msg.obj = list;
                        }
                    }
                    handler.sendMessage(msg);
                }
            }
        }
        return true;
    }

    private void updateList(Message msg) {
        // arg2 is 1 only for a reset reply (type 0), which is how a refresh or tab switch replaces
        // the old rows.
        if (msg.arg2 == 1) {
            actList.clear();
        }
        if (msg.obj != null) {
            List<ActListData> list = (List<ActListData>) msg.obj;
            actList.addAll(list);
        }
        wrapperAdapter.notifyDataSetChanged();
        // more pages only while the list has items and the server has not reported "all"
        boolean hasMore = true;
        if (actList == null || actList.isEmpty() || msg.arg1 == 1) {
            hasMore = false;
        }
        wrapperAdapter.setAutoLoadUsable(hasMore);
        // The completion call must match the active state; anything that is not a refresh,
        // including the first load, is closed as an auto-load.
        if (listLayout.isRefreshing())
            listLayout.onRefreshComplete(hasMore);
        else
            listLayout.onAutoLoadingComplete(hasMore);
    }

    private void finishLoading() {
        // Passes true so auto-loading stays enabled after a failed or non-zero reply, letting the
        // user scroll again to retry.
        if (listLayout.isRefreshing())
            listLayout.onRefreshComplete(true);
        else
            listLayout.onAutoLoadingComplete(true);
    }
}
