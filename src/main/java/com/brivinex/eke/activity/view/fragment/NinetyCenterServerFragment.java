/*
 * Shows a pull-to-refresh list of tasks from the server, filtered by accountType (store or mine
 * tab, or the user's position) and status (in-progress, complete or overdue tab). A tab click
 * updates its field, restyles the tabs, shows a loading dialog and calls loadTaskList, which sends
 * GET_NINETY_TASKLIST with both fields and the token. The reply reaches
 * onReceiveHttpResponseEvent, which closes the dialog, refills taskList in place and notifies the
 * adapter. Tapping a row opens NinetySeverDetailActivity with that row's id and type plus the
 * current filters.
 */
package com.brivinex.eke.activity.view.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONArray;
import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.adapter.TaskAdapter;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.AppUtils;
import com.brivinex.eke.activity.controller.NinetySeverDetailActivity;
import com.brivinex.eke.activity.http.CustomerHttpAction;
import com.brivinex.eke.activity.model.vo.SalesBean;
import com.brivinex.eke.activity.model.vo.StoreSales;
import com.brivinex.eke.activity.model.vo.TaskListItemBean;
import com.qiakr.lib.manager.mq.EventStatusEnum;
import com.qiakr.lib.manager.mq.HttpResponseEventMessage;
import com.qiakr.lib.manager.view.fragment.BaseHttpEventDispatchMultiFragment;
import com.ycdyng.refreshnestedlayout.RefreshNestedListViewLayout;
import com.ycdyng.refreshnestedlayout.kernel.RefreshListView;
import com.ycdyng.refreshnestedlayout.kernel.RefreshNestedLayout;
import com.ycdyng.refreshnestedlayout.widget.adapter.WrapAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NinetyCenterServerFragment extends BaseHttpEventDispatchMultiFragment<GuideAppLike> implements View.OnClickListener{

    private RelativeLayout titleLayout;
    private LinearLayout taskRootLayout;
    private TextView storeTaskTab;
    private TextView mineTaskTab;
    private TextView inProgressTab;
    private TextView completeTab;
    private TextView overdueTab;
    private RefreshNestedListViewLayout statusListLayout;
    /**
     * Built lazily by showLoadingDialog and set back to null after each dismissal, so the next
     * call builds a fresh dialog.
     */
    private MaterialDialog loadingDialog;
    private TaskAdapter taskAdapter;
    /**
     * Shared by reference with TaskAdapter, so it is only cleared and refilled, never reassigned;
     * a new list would leave the adapter showing the old one.
     */
    private List<TaskListItemBean> taskList = new ArrayList<>();
    /**
     * Sent as the accountType parameter and as the detail screen's saletaskId extra: 2 for the
     * store tab, 3 for the mine tab, and it stays 0 if the user's position is neither 1 nor 5.
     */
    private int accountType = 0;
    /**
     * Sent as the status parameter and passed to the detail screen: 1 in progress, 2 complete, 3
     * overdue; it starts at 1 to match the tab checked in initViews.
     */
    private int status = 1;
    private WrapAdapter<TaskAdapter> wrapperAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ninetycenterserver;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        storeTaskTab = (TextView) findView(R.id.ninetycenter_storetask_tv);
        mineTaskTab = (TextView) findView(R.id.ninetycenter_minetask_tv);
        inProgressTab = (TextView) findView(R.id.ninetycenter_inprogress_tv);
        completeTab = (TextView) findView(R.id.ninetycenter_complete_tv);
        overdueTab = (TextView) findView(R.id.ninetycenter_overdue_tv);
        taskRootLayout = (LinearLayout) findView(R.id.ninetycenter_task_root_ll);
        titleLayout = (RelativeLayout) findView(R.id.title_linear);
        titleLayout.setVisibility(View.GONE);
        // The user's position sets the starting filter: position 1 hides the store/mine tab row
        // and fixes accountType at 3, and position 5 shows the row and starts at 2; with no
        // SalesBean or another position, accountType stays 0.
        SalesBean salesBean = AppUtils.getSalesBean(context);
        if (salesBean != null) {
            StoreSales storeSales = salesBean.getStoreSales();
            if (storeSales.getPosition() == 1) {
                taskRootLayout.setVisibility(View.GONE);
                accountType = 3;
            } else if (storeSales.getPosition() == 5) {
                taskRootLayout.setVisibility(View.VISIBLE);
                accountType = 2;
            }
        }
        highlightTab(storeTaskTab, mineTaskTab);
        setTabChecked(true, false, false);
        mineTaskTab.setOnClickListener(this);
        storeTaskTab.setOnClickListener(this);
        inProgressTab.setOnClickListener(this);
        completeTab.setOnClickListener(this);
        overdueTab.setOnClickListener(this);
        initStatusList();
    }


    private void initStatusList() {
        statusListLayout = (RefreshNestedListViewLayout) findView(R.id.ninetycenter_statuslist_rv);
        RefreshListView refreshListView = statusListLayout.getRefreshableView();
        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RefreshListView ongoingListView = statusListLayout.getRefreshableView();
                // List positions count header rows, so they are subtracted; with one header,
                // position 3 maps to taskList index 2, and clicks outside 0..size-1 are ignored.
                int index = position - ongoingListView.getHeaderViewsCount();
                if (index >= taskList.size() || index < 0) {
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(context, NinetySeverDetailActivity.class);
                intent.putExtra("itemId", taskList.get(index).getId());
                intent.putExtra("saletaskId", accountType);
                intent.putExtra("type", taskList.get(index).getType());
                intent.putExtra("status", status);
                startActivity(intent);

            }
        });
        statusListLayout.setOnRefreshListener(new RefreshNestedLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh re-sends with the current accountType and status and shows no loading
                // dialog.
                loadTaskList();
            }
        });
        taskAdapter = new TaskAdapter(activity, taskList);
        wrapperAdapter = new WrapAdapter<TaskAdapter>(taskAdapter);
        wrapperAdapter.setAutoLoadUsable(false);
        statusListLayout.setAdapter(wrapperAdapter);
    }

    @Override
    protected void setupViews() {
        loadTaskList();
    }

    /**
     * Reads the fields at call time, so callers must set accountType or status first, as onClick
     * does.
     */
    private void loadTaskList() {
        Map<String, String> params = new HashMap<>();
        params.put("accountType", String.valueOf(accountType));
        params.put("token", app.getToken());
        params.put("status", String.valueOf(status));
        sendHttpRequest(params, CustomerHttpAction.GET_NINETY_TASKLIST);
    }

    /**
     * Reuses one dialog while it exists; once the reply handler or onStop nulls it, the next call
     * builds a new one.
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
    public void onStop() {
        super.onStop();
        // Keeps the dialog from staying up after the fragment stops; a later reply then finds it
        // null and skips the dismiss.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }


    /**
     * Inflates a fresh empty view on every call and installs it, then notifies the wrapper
     * adapter; the success path relies on this notify to push the refilled taskList to the screen.
     */
    private void showEmptyList() {
        View view = LayoutInflater.from(context).inflate(R.layout.ninetysever_emptylist, null);
        statusListLayout.setEmptyLayout(view);
        statusListLayout.showEmptyLayout();
        wrapperAdapter.notifyDataSetChanged();
    }


    @Subscribe(
            threadMode = ThreadMode.POSTING,
            priority = 0,
            sticky = false
    )

    @Override
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage eventMessage) {
        // Events the base class handles, signaled by it returning true, are not examined here;
        // only GET_NINETY_TASKLIST replies are acted on, and true is returned in every case.
        if (!super.onReceiveHttpResponseEvent(eventMessage)) {
            if (CustomerHttpAction.GET_NINETY_TASKLIST.equals(eventMessage.actionEnum)) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                // On FAIL or NOT_ZERO, taskList is cleared, so rows from an earlier filter are not
                // shown after the refresh.
                if (eventMessage.eventType == EventStatusEnum.FAIL.ordinal()) {
                    taskList.clear();
                    showEmptyList();
                } else if (eventMessage.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
                    taskList.clear();
                    showEmptyList();
                } else if (eventMessage.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    if (eventMessage.obj != null) {
                        // The body is read as a JSON array string of TaskListItemBean; clearing
                        // and refilling in place keeps the adapter's reference valid.
                        List<TaskListItemBean> listResult = JSONArray.parseArray((String) eventMessage.obj, TaskListItemBean.class);
                        if (taskList.size() > 0) {
                            taskList.clear();
                        }
                        taskList.addAll(listResult);
                        showEmptyList();
                    }
                }
            }
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // Store and mine clicks change only accountType, and the three status clicks change only
        // status, so the two filters combine; a click re-sends even when its tab is already
        // selected.
        switch (v.getId()) {
            case R.id.ninetycenter_storetask_tv:
                highlightTab(storeTaskTab, mineTaskTab);
                showLoadingDialog();
                accountType = 2;
                loadTaskList();
                break;
            case R.id.ninetycenter_minetask_tv:
                highlightTab(mineTaskTab, storeTaskTab);
                showLoadingDialog();
                accountType = 3;
                loadTaskList();
                break;
            case R.id.ninetycenter_inprogress_tv:
                setTabChecked(true, false, false);
                showLoadingDialog();
                status = 1;
                loadTaskList();
                break;
            case R.id.ninetycenter_complete_tv:
                setTabChecked(false, true, false);
                showLoadingDialog();
                status = 2;
                loadTaskList();
                break;
            case R.id.ninetycenter_overdue_tv:
                setTabChecked(false, false, true);
                showLoadingDialog();
                status = 3;
                loadTaskList();
                break;
        }
    }

    /**
     * Gives highlight the dominant color and the check background and resets clear to black_g with
     * no background; the store and mine clicks call it with their roles swapped.
     */
    public void highlightTab(TextView highlight, TextView clear) {
        highlight.setTextColor(getResources().getColor(R.color.dominant_color));
        highlight.setBackground(getResources().getDrawable(R.drawable.tab_check_shape));
        clear.setTextColor(getResources().getColor(R.color.black_g));
        clear.setBackground(null);
    }

    /**
     * Each status tab follows its own flag: checked tabs get their left, middle or right check
     * drawable and white text, and unchecked ones lose the background and turn black_g. Every
     * caller passes exactly one true.
     */
    public void setTabChecked(boolean inProgress, boolean complete, boolean overdue) {
        if (inProgress) {
            inProgressTab.setBackground(getResources().getDrawable(R.drawable.tab_left_check));
            inProgressTab.setTextColor(getResources().getColor(R.color.white));
        } else {
            inProgressTab.setBackground(null);
            inProgressTab.setTextColor(getResources().getColor(R.color.black_g));
        }
        if (complete) {
            completeTab.setBackground(getResources().getDrawable(R.drawable.tab_middle_check));
            completeTab.setTextColor(getResources().getColor(R.color.white));
        } else {
            completeTab.setBackground(null);
            completeTab.setTextColor(getResources().getColor(R.color.black_g));
        }
        if (overdue) {
            overdueTab.setBackground(getResources().getDrawable(R.drawable.tab_right_check));
            overdueTab.setTextColor(getResources().getColor(R.color.white));
        } else {
            overdueTab.setBackground(null);
            overdueTab.setTextColor(getResources().getColor(R.color.black_g));
        }
    }
}
