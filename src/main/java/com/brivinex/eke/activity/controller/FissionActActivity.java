/*
 * Shows a paged, pull-to-refresh list of customer records for one clue and opens a customer's
 * detail screen on tap. The intent's clueId and type choose the endpoint: type 0 requests
 * GET_FISSIONINFOLIST, any other type GET_SALESINFOLIST. loadPage turns pageIndex into an offset,
 * and requestList sends it along with a refresh-or-more flag in the bundle; an AtomicBoolean keeps
 * only one request in flight. onReceiveHttpResponseEvent parses the reply, advances pageIndex and
 * posts a message to ActivityHandler. The handler then runs handleListMessage or finishRefreshing
 * to update salesList, the adapter and the refresh and auto-load state.
 */
package com.brivinex.eke.activity.controller;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.adapter.SalesInfoAdapter;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.http.GoodsHttpAction;
import com.brivinex.eke.activity.model.vo.SalesInfoBean;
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

/**
 * Class Info:销售动态列表
 */
public class FissionActActivity extends BaseTitleHttpEventDispatchActivity<GuideAppLike> {

    private ImageView backButton;
    private RefreshNestedListViewLayout listLayout;
    private SalesInfoAdapter adapter;
    /**
     * Every list change is signalled through this wrapper, which also turns auto-load on or off.
     */
    private WrapAdapter<SalesInfoAdapter> wrapperAdapter;
    /**
     * Passed to SalesInfoAdapter. It is cleared on a first-page result and appended to otherwise.
     */
    private List<SalesInfoBean> salesList = new ArrayList<>();
    private long clueId;
    private int listType;

    /**
     * Created in initIntent with the no-argument Handler constructor, so it delivers on the looper
     * of the thread that runs initIntent.
     */
    private ActivityHandler handler;
    private static final int MSG_UPDATE_LIST = 5;
    private static final int MSG_LOAD_FAILED = 6;

    private MaterialDialog loadingDialog;

    /**
     * True while a list request is outstanding. requestList's compareAndSet sets it, and
     * resetLoading clears it in every reply branch of both list actions.
     */
    private AtomicBoolean loading = new AtomicBoolean(false);

    /**
     * Pages already loaded: 0 before the first reply, 1 after a refresh reply, then one more for
     * each load-more reply.
     */
    private int pageIndex = 0;//页码
    private int pageSize = 10;//每页条目数量

    private volatile boolean loadFailed = false;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_salesmanlist;
    }

    @Override
    protected void initIntent() {
        // The handler has to exist before any reply can arrive, so it is made here rather than in
        // initViews, which sends the first request.
        handler = new ActivityHandler(this);

        Bundle data = getIntent().getExtras();
        // Without extras, clueId stays 0 and listType stays 0, which selects the fission endpoint.
        if (data != null) {
            clueId = data.getLong("clueId");//线索id
            listType = data.getInt("type");//列表类型  0:裂变动态列表；其他:销售动态列表
        }
    }

    @Override
    protected void initViews() {
        backButton = (ImageView) findViewById(R.id.im_title_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listLayout = (RefreshNestedListViewLayout) findViewById(R.id.salesmanlist_salesinfo_rv);
        View emptyView = LayoutInflater.from(this).inflate(R.layout.ninetysever_emptylist,null);
        listLayout.setEmptyLayout(emptyView);

        //条目点击
        ((RefreshListView) listLayout.getRefreshableView()).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ListView positions count header views, so they are subtracted; the range check
                // ignores taps on headers or footers.
                int hCount = ((RefreshListView) listLayout.getRefreshableView()).getHeaderViewsCount();
                int index = position - hCount;
                if (index < salesList.size() && index >= 0) {
                    Intent intent = new Intent();
                    intent.setClass(FissionActActivity.this,CustomerDetailActivity.class);
                    intent.putExtra("customer_id", salesList.get(index).getCustomerId());//传递客户id
                    startActivity(intent);
                }
            }
        });

        //下拉刷新
        listLayout.setOnRefreshListener(new RefreshNestedLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // pageIndex is reset first so that loadPage requests offset 0.
                pageIndex=0;
                loadPage(0);
            }
        });

        listLayout.setOnAutoLoadListener(new RefreshNestedLayout.OnAutoLoadListener() {
            @Override
            public void onLoading() {
                // Type 1 marks a load-more request; its offset comes from the current pageIndex.
                loadPage(1);
            }
        });

        // The first load shows this dialog instead of the pull indicator. Every reply of either
        // list action dismisses the dialog and sets the field to null.
        showLoadingDialog();

        //初始加载
        loadPage(0);

        //适配器
        adapter = new SalesInfoAdapter(mContext, salesList);
        wrapperAdapter = new WrapAdapter<>(adapter);
        listLayout.setAdapter(wrapperAdapter);
    }

    private void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new MaterialDialog.Builder(mContext).title(R.string.waiting_hint).content(R.string.app_loading).progress(true, 0).progressIndeterminateStyle(false).build();
        }
        loadingDialog.show();
    }

    private void loadPage(int type) {
        // Offset is pages loaded times page size. For example, pageIndex 2 with pageSize 10 gives
        // index 20 and length 10.
        int index = pageIndex * pageSize;
        int length = pageSize;
        requestList(type, index, length);
    }


    private void requestList(int type, int index, int length) {
        // If a request is already pending, nothing is sent, so a refresh or auto-load that fires
        // during a load issues no request.
        if (loading.compareAndSet(false, true)) {
            Map<String, String> parameter = new HashMap<>();
            parameter.put("clueId", String.valueOf(clueId));
            parameter.put("index", String.valueOf(index));
            parameter.put("length", String.valueOf(length));
            parameter.put("token", mApp.getToken());

            // The type travels in the request bundle and comes back through event.getData(), so
            // the reply knows whether it answers a refresh (0) or a load-more.
            Bundle bundle = new Bundle();
            bundle.putInt("data", type);

            if(listType ==0) {//传过来的参数是0，表示点开的是裂变动态数，那么调用接口走getFissionInfoList
                sendHttpRequest(parameter, GoodsHttpAction.GET_FISSIONINFOLIST,bundle);
            }else  {//点开其他，都走getSalesInfoList
                sendHttpRequest(parameter, GoodsHttpAction.GET_SALESINFOLIST,bundle);
            }
        }
    }

    @Override
    protected void initData() {

    }

    /**
     * 完成刷新的动作
     */
    private void finishRefreshing() {
        //判断是上拉还是下拉的刷新
        boolean isRefresh = listLayout.isRefreshing();
        // Called after failures. It completes whichever indicator is active and passes true, the
        // same value handleListMessage passes when not everything has loaded.
        if (isRefresh) {
            listLayout.onRefreshComplete(true);
        } else {
            listLayout.onAutoLoadingComplete(true);
        }
    }

    /**
     * 处理list数据的回调
     */
    private void handleListMessage(Message msg) {
        //判断是否是刷新
        if (msg.arg2 == 1)
            salesList.clear();
        //添加数据
        if (msg.obj != null) {
            // obj is the list parsed from customerList, and arg2 carries the new pageIndex, so
            // arg2 of 1 (a refresh or the first page) clears the old rows before adding. A reply
            // without customerList leaves both unset, so nothing is cleared or added.
            List<SalesInfoBean> list = (List<SalesInfoBean>) msg.obj;
            salesList.addAll(list);
        }
        wrapperAdapter.notifyDataSetChanged();
        //判断数据是否能够全部加载
        boolean allLoaded = false;
        // An empty list counts as fully loaded; otherwise arg1 decides, which is 1 only when the
        // reply's all flag was true. For example, 10 rows with all=false keep auto-load on. A
        // reply without "all" leaves arg1 at 0.
        if (salesList == null || salesList.isEmpty()) {
            allLoaded = true;
        } else {
            allLoaded = msg.arg1 == 1;
        }
        // Auto-load is switched off once everything has loaded, and the same flag is passed to
        // whichever indicator is finishing.
        wrapperAdapter.setAutoLoadUsable(!allLoaded);
        //判断是上拉还是下拉的刷新
        boolean isRefresh = listLayout.isRefreshing();
        if (isRefresh)
            listLayout.onRefreshComplete(!allLoaded);
        else
            listLayout.onAutoLoadingComplete(!allLoaded);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.POSTING)
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage event) {
        if (super.onReceiveHttpResponseEvent(event)) {//处理全局状态事件
            return true;
        }

        // Both list actions are handled by identical branches; only the endpoint differs.
        if (GoodsHttpAction.GET_SALESINFOLIST.equals(event.actionEnum) ) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            if (event.eventType == EventStatusEnum.FAIL.ordinal()) {//网络失败
                // Records whether a network failure happened before any page had loaded.
                loadFailed = pageIndex == 0;
                resetLoading();
                handler.sendEmptyMessage(MSG_LOAD_FAILED);
            } else if (event.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {//业务失败
                resetLoading();
                handler.sendEmptyMessage(MSG_LOAD_FAILED);
            } else if (event.eventType == EventStatusEnum.SUCCESS.ordinal()) {//业务成功
                resetLoading();
                if (event.obj != null) {
                    String response = (String) event.obj;
                    // This is the type that requestList put in the bundle. 0 resets pageIndex to
                    // 1; anything else increments it. For example, pageIndex 1 plus a load-more
                    // reply gives 2, and arg2=2 appends the rows.
                    int type = event.getData().getInt("data");
                    JSONObject object = JSONObject.parseObject(response);
                    if (object != null) {
                        // List updates are posted to the handler rather than done here, because
                        // this subscriber runs on whichever thread posted the event.
                        Message msg = handler.obtainMessage(MSG_UPDATE_LIST);
                        if (object.containsKey("all")) {
                            boolean b = object.getBoolean("all");
                            msg.arg1 = b ? 1 : 0;
                        }
                        if (object.containsKey("customerList")) {
                            List<SalesInfoBean> list = JSONArray.parseArray(object.getString("customerList"),SalesInfoBean.class);
                            if (type == 0) {//下拉刷新
                                pageIndex = 1;
                                msg.obj = list;
                            } else {
                                pageIndex++;
                                msg.obj = list;
                            }
                            msg.arg2 = pageIndex;
                        }
                        handler.sendMessage(msg);
                    }
                }
            }
        } else if (GoodsHttpAction.GET_FISSIONINFOLIST.equals(event.actionEnum) ) {
            // Same handling for the fission list endpoint, which is chosen when listType is 0.
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            if (event.eventType == EventStatusEnum.FAIL.ordinal()) {//网络失败
                loadFailed = pageIndex == 0;
                resetLoading();
                handler.sendEmptyMessage(MSG_LOAD_FAILED);
            } else if (event.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {//业务失败
                resetLoading();
                handler.sendEmptyMessage(MSG_LOAD_FAILED);
            } else if (event.eventType == EventStatusEnum.SUCCESS.ordinal()) {//业务成功
                resetLoading();
                if (event.obj != null) {
                    String response = (String) event.obj;
                    int type = event.getData().getInt("data");
                    JSONObject object = JSONObject.parseObject(response);
                    if (object != null) {
                        Message msg = handler.obtainMessage(MSG_UPDATE_LIST);
                        if (object.containsKey("all")) {
                            boolean b = object.getBoolean("all");
                            msg.arg1 = b ? 1 : 0;
                        }
                        if (object.containsKey("customerList")) {
                            List<SalesInfoBean> list = JSONArray.parseArray(object.getString("customerList"),SalesInfoBean.class);
                            if (type == 0) {//下拉刷新
                                pageIndex = 1;
                                msg.obj = list;
                            } else {
                                pageIndex++;
                                msg.obj = list;
                            }
                            msg.arg2 = pageIndex;
                        }
                        handler.sendMessage(msg);
                    }
                }
            }
        }

        // Returns true for every event that reaches this point, whether or not it was a list
        // reply.
        return true;
    }

    private void resetLoading() {
        loading.set(false);
    }

    /**
     * Static, with a weak reference, so pending messages do not keep the activity reachable;
     * messages that arrive after it is collected are dropped.
     */
    private static class ActivityHandler extends Handler {
        private WeakReference<FissionActActivity> activityRef;

        public ActivityHandler(FissionActActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef == null || activityRef.get() == null)
                return;

            switch (msg.what) {
                case MSG_UPDATE_LIST:
                    activityRef.get().handleListMessage(msg);
                    break;
                case MSG_LOAD_FAILED:
                    activityRef.get().finishRefreshing();
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    public void onClick(View v) {

    }

}
