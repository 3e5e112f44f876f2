/*
 * Lets the user choose a default guide among the store's salespeople and stores that choice when
 * leaving through the title back button. onCreate loads the saved choice for the current sales id,
 * or builds an unselected entry from the signed-in salesperson. onResume requests up to 1000
 * entries each time the screen resumes. The reply is parsed into SalesStatus objects, and
 * SelectGuideHandler replaces statusList with them, marking the one whose id matches the current
 * choice. The adapter's select listener moves the selected status (1) from the previous choice to
 * the tapped item, and onClick saves selectedStatus and returns RESULT_OK.
 */
package com.brivinex.eke.activity.controller;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.adapter.SalesStatusAdapter;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.AppUtils;
import com.brivinex.eke.activity.http.MateHttpAction;
import com.brivinex.eke.activity.model.vo.Sales;
import com.brivinex.eke.activity.model.vo.SalesBean;
import com.brivinex.eke.activity.model.vo.SalesStatus;
import com.qiakr.lib.manager.activity.BaseTitleHttpEventDispatchActivity;
import com.qiakr.lib.manager.mq.EventStatusEnum;
import com.qiakr.lib.manager.mq.HttpResponseEventMessage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectDefaultGuideActivity extends BaseTitleHttpEventDispatchActivity<GuideAppLike> implements View.OnClickListener {


    /**
     * 异步消息
     */
    private static final int MSG_SALES_LOADED = 1;

    private ListView listView = null;
    private SalesStatusAdapter adapter = null;
    private List<SalesStatus> statusList = new ArrayList<SalesStatus>();
    private SelectGuideHandler handler = null;
    /**
     * The chosen entry; its status is 1 when marked as selected and 0 otherwise.
     */
    private SalesStatus selectedStatus;

    private static class SelectGuideHandler extends Handler {
        private WeakReference<SelectDefaultGuideActivity> activityRef;

        public SelectGuideHandler(SelectDefaultGuideActivity activity) {
            this.activityRef = new WeakReference<SelectDefaultGuideActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SelectDefaultGuideActivity activity = activityRef.get();
            // Also returns when listView is still null, since there are no views to update yet.
            if (activity == null || activity.listView == null) {
                return;
            }
            switch (msg.what) {
                case MSG_SALES_LOADED:
                    List<SalesStatus> salesList = (List<SalesStatus>) msg.obj;
                    // A null or empty reply clears the displayed rows but keeps selectedStatus, so
                    // saving still stores the previous choice.
                    if(salesList == null || salesList.size() <= 0) {
                        activity.statusList.clear();
                        activity.adapter.notifyDataSetChanged();
                        break;
                    }
                    activity.statusList.clear();
                    // Matches by id and switches selectedStatus to the list's own object, so a
                    // later onSelect that resets status to 0 changes the row actually displayed.
                    if(activity.selectedStatus != null) {
                        for (SalesStatus item : salesList) {
                            if(item.getId() == activity.selectedStatus.getId()) {
                                item.setStatus(1);
                                activity.selectedStatus = item;
                                break;
                            }
                        }
                    }
                    activity.statusList.addAll(salesList);
                    activity.adapter.notifyDataSetChanged();
                    break;
            }
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selectedStatus = AppUtils.getDefaultGuide(mContext, mApp.getSalesId());
        // With no saved choice, the signed-in salesperson becomes the default with status 0;
        // status 1 is set only if the loaded list contains the same id.
        if (selectedStatus == null) {
            SalesBean bean = AppUtils.getSalesBean(mContext);
            Sales sales = bean.getSales();
            selectedStatus = new SalesStatus();
            selectedStatus.setStatus(0);
            selectedStatus.setAvatar(sales.getAvatar());
            selectedStatus.setId(sales.getId());
            selectedStatus.setName(sales.getName());
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_default_guide;
    }

    @Override
    protected void initIntent() {
        handler = new SelectGuideHandler(this);
    }


    @Override
    protected void initViews() {
        mTitleBackView.setOnClickListener(this);
        mTitleTextView.setText(getString(R.string.default_guide_select));
        listView = (ListView) findViewById(R.id.content_list_view);
    }

    @Override
    protected void initData() {
        adapter = new SalesStatusAdapter(mContext, statusList, mImageLoader);
        listView.setAdapter(adapter);
        adapter.setSelectListener(new SalesStatusAdapter.SelectListener() {
            @Override
            public void onSelect(SalesStatus item, int position) {
                // Clears the previous entry before marking the new one, so only one row has status
                // 1 through this listener.
                if (selectedStatus != null) selectedStatus.setStatus(0);
                selectedStatus = item;
                selectedStatus.setStatus(1);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_image_view:
                // Saves the current choice for this sales id each time the title back button is
                // pressed, even if it did not change.
                AppUtils.saveDefaultGuide(mContext, mApp.getSalesId(), selectedStatus);
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loads the whole list in a single request, offset 0 and length 1000, with no further
        // paging.
        requestSalesList(0, 1000);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.POSTING, sticky = false, priority = 0)
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage event) {
        if (super.onReceiveHttpResponseEvent(event)) {
            return true;
        }
        if (MateHttpAction.GET_SALES_LIST_OF_STORE.equals(event.actionEnum)) {
            if (event.eventType == EventStatusEnum.FAIL.ordinal()) {
                // On FAIL and NOT_ZERO the response body is shown directly as the toast text.
                String jsonData = (String) event.obj;
                Toast.makeText(mContext, jsonData, Toast.LENGTH_SHORT).show();
            } else if (event.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
                String jsonData = (String) event.obj;
                Toast.makeText(mContext, jsonData, Toast.LENGTH_SHORT).show();
            } else if (event.eventType == EventStatusEnum.SUCCESS.ordinal()){
                String result = (String) event.obj;
                JSONObject json = JSONObject.parseObject(result);
                // The message is sent only when the body parses; if "salesList" is absent, obj
                // stays null and the handler clears the list.
                Message msg = handler.obtainMessage(MSG_SALES_LOADED);
                if (json != null) {
                    if (json.containsKey("salesList")) {
                        String salesListStr = json.getString("salesList");
                        List<SalesStatus> list = JSONArray.parseArray(salesListStr, SalesStatus.class);
                        msg.obj = list;
                    }
                    handler.sendMessage(msg);
                }
            }
        }
        return true;
    }

    private void requestSalesList(int index, int size) {
        Map<String, String> params = new HashMap<>();
        params.put("token", mApp.getToken());
        params.put("storeId", String.valueOf(mApp.getStoreId()));
        params.put("index", Integer.toString(index));
        params.put("length", String.valueOf(size));
        sendHttpRequest(params, MateHttpAction.GET_SALES_LIST_OF_STORE);
    }

}
