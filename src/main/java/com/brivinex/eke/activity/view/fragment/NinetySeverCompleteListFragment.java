/*
 * Shows the groups returned for one task item, each group holding a list of customers. initViews
 * reads taskItemId from the arguments, sets up the RecyclerView over groupList and sends
 * GET_NINETY_TASKFINISHLIST right away. The reply handler refills groupList in place and notifies
 * the adapter. Long-pressing a customer opens CustomerDetailActivity for that customer.
 */
package com.brivinex.eke.activity.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONArray;
import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.adapter.TaskGroupAdapter;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.controller.CustomerDetailActivity;
import com.brivinex.eke.activity.http.CustomerHttpAction;
import com.brivinex.eke.activity.model.vo.TaskGroupList;
import com.qiakr.lib.manager.mq.EventStatusEnum;
import com.qiakr.lib.manager.mq.HttpResponseEventMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NinetySeverCompleteListFragment extends NpcBaseTitleHttpEventDispatchFragment<GuideAppLike> {
    private RecyclerView recyclerView;
    /**
     * Shared by reference with TaskGroupAdapter; it is cleared and refilled, never replaced.
     */
    private List<TaskGroupList> groupList = new ArrayList<>();
    private TaskGroupAdapter taskGroupAdapter;
    private MaterialDialog loadingDialog;
    private ConstraintLayout emptyLayout;
    private int taskItemId;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ninetysevercompletelist;
    }

    @Override
    protected void initViews(LayoutInflater inflater) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Bundle.getInt returns 0 for a missing key, so without this argument the request
            // sends salesTaskItemId "0".
            taskItemId = bundle.getInt("taskItemId");
        }
        recyclerView = (RecyclerView) findView(R.id.rv_ninetysevercomplete_list);
        emptyLayout = (ConstraintLayout) findView(R.id.cl_ninetysevercomplte_emptylist);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setHasFixedSize(true);
        taskGroupAdapter = new TaskGroupAdapter(groupList, activity, false, 0);
        taskGroupAdapter.setListener(new TaskGroupAdapter.GroupListener() {
            @Override
            public void onChildClick(int groupPosition, int childPosition, View view) {
            }

            @Override
            public void onChildLongClick(int groupPosition, int childPosition, View view) {
                Intent intent = new Intent();
                intent.setClass(context, CustomerDetailActivity.class);
                // groupPosition picks the group and childPosition the customer within its list;
                // that customer's id becomes the customer_id extra.
                intent.putExtra("customer_id", groupList.get(groupPosition).getSalesTaskCustomerList().get(childPosition).getId());
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(taskGroupAdapter);
        // The request goes out while the views are being built, so the list fills once the reply
        // arrives.
        loadCompleteList();

    }

    /**
     * Builds one dialog lazily and reuses it until the reply handler sets loadingDialog back to
     * null.
     */
    private void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new MaterialDialog.Builder(activity)
                    .title(R.string.waiting_hint)
                    .content(R.string.app_loading)
                    .progress(true, 0).progressIndeterminateStyle(false)
                    .build();
        }
        loadingDialog.show();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void initData() {

    }

    /**
     * Sends the task item id and the token; the reply is handled in onReceiveHttpResponseEvent.
     */
    private void loadCompleteList() {
        Map<String, String> params = new HashMap<>();
        params.put("salesTaskItemId", String.valueOf(taskItemId));
        params.put("token", app.getToken());
        sendHttpRequest(params, CustomerHttpAction.GET_NINETY_TASKFINISHLIST);
    }

    @Subscribe(
            threadMode = ThreadMode.POSTING,
            priority = 0,
            sticky = false
    )

    @Override
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage eventMessage) {
        // The event is checked only when the base class returns false; only
        // GET_NINETY_TASKFINISHLIST replies are acted on, and true is returned in every case.
        if (!super.onReceiveHttpResponseEvent(eventMessage)) {
            if (CustomerHttpAction.GET_NINETY_TASKFINISHLIST.equals(eventMessage.actionEnum)) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                // FAIL and NOT_ZERO replies only close the dialog; the list and the empty view
                // keep their current state.
                if (eventMessage.eventType == EventStatusEnum.FAIL.ordinal()) {
                } else if (eventMessage.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
                } else if (eventMessage.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    if (eventMessage.obj != null) {
                        List<TaskGroupList> listResult = JSONArray.parseArray((String) eventMessage.obj, TaskGroupList.class);
                        // A null or empty array shows emptyLayout, and a non-empty one replaces
                        // groupList's contents and hides it; either way the adapter is notified so
                        // the RecyclerView redraws.
                        if (listResult == null || listResult.size() == 0) {
                            emptyLayout.setVisibility(View.VISIBLE);
                        } else {
                            if (groupList.size() > 0) {
                                groupList.clear();
                            }
                            groupList.addAll(listResult);
                            emptyLayout.setVisibility(View.GONE);
                        }
                        taskGroupAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
        return true;

    }
}
