/*
 * Shows a sales task's progress header and, below it, either customer groups or per-account counts
 * fetched from the server. initIntent reads ids from the Intent, and initViews binds the views,
 * picks the list mode from saleTaskId and sends the detail request. The response handler stores
 * the header fields, calls initData to render them and refills the list behind whichever adapter
 * is active. In group mode, tapping a customer sends a confirm request, and its success requests
 * the detail again, so the header and groups refresh after each confirmation. Both requests share
 * one loading dialog, which each response dismisses.
 */
package com.brivinex.eke.activity.controller;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.adapter.TaskDetailAdapter;
import com.brivinex.eke.activity.adapter.TaskGroupAdapter;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.http.CustomerHttpAction;
import com.brivinex.eke.activity.model.vo.ManagerTaskDetailBean;
import com.brivinex.eke.activity.model.vo.TaskGroupList;
import com.brivinex.eke.activity.view.fragment.NinetySeverCompleteListFragment;
import com.qiakr.lib.manager.activity.BaseTitleHttpEventDispatchActivity;
import com.qiakr.lib.manager.mq.EventStatusEnum;
import com.qiakr.lib.manager.mq.HttpResponseEventMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NinetySeverDetailActivity extends BaseTitleHttpEventDispatchActivity<GuideAppLike>{

    /**
     * Read from the "saletaskId" extra and sent as accountType. Values 1 and 2 switch the screen
     * to count-list mode; any other value, including the default 0, uses customer groups.
     */
    private int saleTaskId;
    /**
     * Sent as salesTaskId in the detail request; it stays 0 when the extra is absent.
     */
    private long itemId;
    /**
     * Filled from the detail response. When it is null or empty, initData hides the copy, arrow
     * and text views.
     */
    private String content;
    private String title;
    private int taskType;
    private TextView titleView;
    private ProgressBar progressBar;
    private TextView percentView;
    private TextView targetNumView;
    private TextView completeNumView;
    private TextView supportArrowView;
    private TextView copyView;
    private TextView textView;
    private TextView listTypeView;
    private ConstraintLayout emptyListLayout;
    private RecyclerView detailListView;
    private List<TaskGroupList> groupList  = new ArrayList<>();
    private TaskGroupAdapter groupAdapter;
    private List<ManagerTaskDetailBean> taskDetailList  = new ArrayList<>();
    private TaskDetailAdapter taskDetailAdapter;
    /**
     * Completed and target counts from the last detail response. Both stay 0 until a response
     * arrives, and they feed the percentage in initData.
     */
    private int finishedNum;
    private int totalNum;
    private MaterialDialog loadingDialog;
    /**
     * Taken from salesTaskItemId in the detail response, so it is 0 until the first successful
     * load. The complete-list fragment and the confirm request both use it.
     */
    private int taskItemId;
    /**
     * Read from the "status" extra; in group mode a value of 1 makes the adapter flag true.
     */
    private int taskStatus;
    private ImageView backImageView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ninetyseverdetail;
    }

    @Override
    protected void initIntent() {
        // Missing extras leave every field at 0, which selects group mode because saleTaskId is
        // then neither 1 nor 2.
        Intent intent = getIntent();
        if (intent != null) {
            itemId = intent.getLongExtra("itemId", 0);
            saleTaskId = intent.getIntExtra("saletaskId", 0);
            taskType = intent.getIntExtra("type",0);
            taskStatus = intent.getIntExtra("status",0);
        }
    }

    @Override
    protected void initViews() {
        titleView = findViewById(R.id.tv_ninetyseverdetail_title);
        progressBar = findViewById(R.id.pb_ninetyseverdetail_progress);
        percentView = findViewById(R.id.tv_ninetyseverdetail_percent);
        targetNumView = findViewById(R.id.tv_ninetyseverdetail_targetnum);
        completeNumView = findViewById(R.id.tv_ninetyseverdetail_completenum);
        supportArrowView = findViewById(R.id.tv_ninetyseverdetail_supportarrow);
        copyView = findViewById(R.id.tv_ninetyseverdetail_copy);
        textView = findViewById(R.id.tv_ninetyseverdetail_text);
        listTypeView = findViewById(R.id.tv_ninetyseverdetail_listtype);
        emptyListLayout = findViewById(R.id.cl_ninetyseverdetail_emptylist);
        detailListView = findViewById(R.id.rv_ninetyseverdetail_detaillist);
        backImageView = findViewById(R.id.im_title_back);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The complete-list fragment is added to the back stack, so this button first pops
                // it and finishes the activity only once nothing is stacked.
                if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    finish();
                } else {
                    getSupportFragmentManager().popBackStack();
                }
            }
        });
        // Relies on initIntent having set saleTaskId. In count-list mode the copy row and the
        // list-type label are hidden up front.
        if (saleTaskId == 1 || saleTaskId == 2) {
            supportArrowView.setVisibility(View.GONE);
            copyView.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
            listTypeView.setVisibility(View.GONE);
        }


        detailListView.setLayoutManager(new LinearLayoutManager(this));
        detailListView.setHasFixedSize(true);
        // Group mode makes the completed count open the complete-list fragment and uses
        // TaskGroupAdapter over groupList. The else branch instead strips the count's drawables
        // and uses TaskDetailAdapter over taskDetailList.
        if (saleTaskId != 1 && saleTaskId != 2) {
            completeNumView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    NinetySeverCompleteListFragment fragment = new NinetySeverCompleteListFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("taskItemId",taskItemId);
                    fragment.setArguments(bundle);
                    // Replaces whatever sits in the complete-list root container and pushes the
                    // transaction, so back or the title arrow returns to the detail.
                    fragmentTransaction.replace(R.id.cl_ninetysever_completelist_root,fragment);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();

                }
            });
            // The two branches differ only in the boolean passed to the adapter: true when
            // taskStatus is 1, false otherwise.
            if (taskStatus == 1) {
                groupAdapter = new TaskGroupAdapter(groupList, mContext, true, taskType);
            } else {
                groupAdapter = new TaskGroupAdapter(groupList, mContext, false, taskType);
            }
            groupAdapter.setListener(new TaskGroupAdapter.GroupListener() {
                @Override
                public void onChildClick(int groupPosition, int childPosition, View v) {

                    // The dialog stays up until the confirm response arrives. The customer id
                    // comes from the child entry at the clicked group and child positions.
                    showLoadingDialog();
                    requestTaskConfirm(groupList.get(groupPosition).getSalesTaskCustomerList().get(childPosition).getId());
                }

                @Override
                public void onChildLongClick(int groupPosition, int childPosition, View v) {
                    // A long press opens the customer detail screen for the same entry instead of
                    // confirming it.
                    Intent intent = new Intent();
                    intent.setClass(NinetySeverDetailActivity.this, CustomerDetailActivity.class);
                    intent.putExtra("customer_id", groupList.get(groupPosition).getSalesTaskCustomerList().get(childPosition).getId());
                    startActivity(intent);

                }
            });
            // Both adapters wrap the same list instances that the response handler clears and
            // refills, so notifyDataSetChanged is enough to redraw.
            detailListView.setAdapter(groupAdapter);
        } else {
            completeNumView.setCompoundDrawables(null,null,null,null);
            taskDetailAdapter = new TaskDetailAdapter(taskDetailList,mContext);
            detailListView.setAdapter(taskDetailAdapter);
        }
        // The first load starts here, before any header data exists.
        requestTaskDetail();
    }

    @Override
    protected void initData() {
        // Called from the detail response; title and content are null there when their keys are
        // absent.
        titleView.setText(title);
        targetNumView.setText(String.valueOf(totalNum));
        completeNumView.setText(String.valueOf(finishedNum));
        if (content != null && !content.isEmpty()) {
            copyView.setVisibility(View.VISIBLE);
            supportArrowView.setVisibility(View.VISIBLE);
            textView.setVisibility(View.VISIBLE);
            textView.setText(content);
            // Copies content to the clipboard as plain text and confirms with a long toast.
            copyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("url", content);
                    cmb.setPrimaryClip(clip);
                    Toast.makeText(NinetySeverDetailActivity.this,"复制成功",Toast.LENGTH_LONG).show();
                }
            });
        } else {
            copyView.setVisibility(View.GONE);
            supportArrowView.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
        }
        // Example: finishedNum 3 and totalNum 8 give 37.5, which is cast to 37 and shown as "37%".
        // A zero target skips the division, so the bar reads 0 rather than a value derived from
        // Infinity or NaN.
        if (totalNum > 0) {
            double percent = (finishedNum / (double) totalNum) * 100;
            progressBar.setProgress((int) percent);
            percentView.setText(((int)percent)+"%");
        } else {
            progressBar.setProgress(0);
            percentView.setText("0%");
        }

    }

    /**
     * Built once and then reused. The response handlers dismiss and null it, so the next call
     * builds a fresh dialog.
     */
    private void showLoadingDialog() {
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

    /**
     * Sends saleTaskId as accountType and itemId as salesTaskId, together with the app token.
     */
    private void requestTaskDetail() {
        Map<String, String> map = new HashMap<>();
        map.put("accountType", String.valueOf(saleTaskId));
        map.put("token", mApp.getToken());
        map.put("salesTaskId", String.valueOf(itemId));
        sendHttpRequest(map, CustomerHttpAction.GET_NINETY_TASKDETAIL);
    }

    /**
     * Sends the chosen customer id with taskItemId, so it targets the right item only after a
     * detail load has set taskItemId.
     */
    private void requestTaskConfirm(long customerId) {

        Map<String, String> map = new HashMap<>();
        map.put("customerId", String.valueOf(customerId));
        map.put("token", mApp.getToken());
        map.put("salesTaskItemId",String.valueOf(taskItemId));
        sendHttpRequest(map, CustomerHttpAction.GET_NINETY_TASKCONFIRM);

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage event) {
        // The base class sees the event first; if it consumes the event, nothing below runs.
        if (super.onReceiveHttpResponseEvent(event)) {
            return true;
        } else {

            if (CustomerHttpAction.GET_NINETY_TASKDETAIL.equals(event.actionEnum)) {

                // Dismissed for every outcome, so a failure does not leave the spinner showing.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                // Failure and non-zero status both consume the event and keep the previous screen
                // contents.
                if (event.eventType == EventStatusEnum.FAIL.ordinal()) {
                    return true;
                } else if (event.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
                    return true;
                } else if (event.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                        if (event.obj == null) {
                            return true;
                        }
                        // getIntValue yields 0 for a missing key, so an absent count or item id
                        // reads as 0.
                        JSONObject jsonObject = JSONObject.parseObject((String)event.obj);
                        finishedNum = jsonObject.getIntValue("finishedNum");
                        totalNum = jsonObject.getIntValue("totalNum");
                        content = jsonObject.getString("content");
                        title = jsonObject.getString("title");
                        taskItemId = jsonObject.getIntValue("salesTaskItemId");
                        initData();
                    // The list key must match the adapter chosen in initViews:
                    // salesTaskCustomerGroupList for groups, salesTaskCountList for counts.
                    if (saleTaskId != 1 && saleTaskId != 2) {
                        List<TaskGroupList> taskGroupLists = JSONArray.parseArray(jsonObject.getString
                                ("salesTaskCustomerGroupList"),
                                TaskGroupList.class);
                        // Cleared before the refill so that a refresh after a confirmation does
                        // not duplicate entries.
                        if (groupList.size() > 0) {
                            groupList.clear();
                        }
                        // A missing key parses to null and an empty array to an empty list; both
                        // show the empty-state layout.
                        if (taskGroupLists == null || taskGroupLists.size() == 0) {
                            emptyListLayout.setVisibility(View.VISIBLE);
                        } else {
                            groupList.addAll(taskGroupLists);
                            emptyListLayout.setVisibility(View.GONE);
                        }
                        groupAdapter.notifyDataSetChanged();
                    } else {
                        List<ManagerTaskDetailBean> taskDetailBeans = JSONArray.parseArray(jsonObject.getString
                                ("salesTaskCountList"),
                                ManagerTaskDetailBean.class);
                        if (taskDetailList.size() > 0) {
                            taskDetailList.clear();
                        }
                        if (taskDetailBeans == null || taskDetailBeans.size() == 0) {
                            emptyListLayout.setVisibility(View.VISIBLE);
                        } else {
                            taskDetailList.addAll(taskDetailBeans);
                            emptyListLayout.setVisibility(View.GONE);
                        }
                        taskDetailAdapter.notifyDataSetChanged();
                    }
                }
            } else if (CustomerHttpAction.GET_NINETY_TASKCONFIRM.equals(event.actionEnum)) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                if (event.eventType == EventStatusEnum.FAIL.ordinal()) {
                    return true;
                } else if (event.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
                    return true;
                } else if (event.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    // A successful confirmation reloads the whole detail, which also refreshes the
                    // counts and the percentage. The dialog was already dismissed above, so this
                    // reload runs without it.
                    requestTaskDetail();
                }

            }

            // Every event that reaches this point is reported as handled, including actions this
            // screen did not send.
            return true;
        }
    }
}
