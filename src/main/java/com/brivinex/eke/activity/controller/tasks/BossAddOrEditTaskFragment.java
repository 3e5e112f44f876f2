/*
 * Creates a new task or edits an existing one, depending on the fragment arguments. initViews
 * decides the mode and task id; in edit mode initData loads the task and the response fills the
 * two text fields. Saving sends a create or an update request with the same form fields, and every
 * task response closes the shared loading dialog before it is handled.
 */
package com.brivinex.eke.activity.controller.tasks;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.AppUtils;
import com.brivinex.eke.activity.http.TaskHttpAction;
import com.brivinex.eke.activity.view.fragment.NpcBaseTitleHttpEventDispatchFragment;
import com.qiakr.lib.manager.common.utils.ToastUtils;
import com.qiakr.lib.manager.mq.EventStatusEnum;
import com.qiakr.lib.manager.mq.HttpResponseEventMessage;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.HashMap;
import java.util.Map;

/**
 * 新建或编辑任务(add_or_edit 为 false 时编辑 task_id 的任务)，保存成功后返回 RESULT_OK
 */
public class BossAddOrEditTaskFragment extends NpcBaseTitleHttpEventDispatchFragment<GuideAppLike> {
    private EditText titleEdit;
    private EditText contentEdit;
    /**
     * Set once in initViews; it selects the title text, whether initData loads a task, and which
     * save action is sent.
     */
    private boolean isAdd;
    private String taskId;
    private MaterialDialog loadingDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_boss_add_or_edit_task;
    }

    @Override
    protected void initViews(LayoutInflater inflater) {
        Bundle args = getArguments();
        // Without arguments the page is in add mode, and add is also the default when
        // "add_or_edit" is absent.
        isAdd = args == null || args.getBoolean("add_or_edit", true);
        taskId = args == null ? null : args.getString("task_id");
        titleTextView.setText(isAdd ? R.string.task_add_title : R.string.task_edit_title);
        rightTextView.setText(R.string.save_txt);
        rightTextView.setVisibility(View.VISIBLE);
        rightTextView.setOnClickListener(this);
        titleEdit = findView(R.id.et_task_title);
        contentEdit = findView(R.id.et_task_content);
    }

    @Override
    protected void initData() {
        // Add mode loads nothing; edit mode fetches the task so the form starts with its current
        // title and content.
        if (!isAdd) {
            Map<String, String> params = new HashMap<>();
            params.put("taskId", taskId);
            params.put("token", app.getToken());
            showLoading();
            sendHttpRequest(params, TaskHttpAction.BOSS_GET_MANAGE_TASK_INFO);
        }
    }

    /**
     * The dialog is built on first use and reused, so both the load and the save share one
     * instance and one dismiss call.
     */
    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new MaterialDialog.Builder(activity)
                    .content(R.string.app_loading)
                    .progress(true, 0)
                    .build();
        }
        loadingDialog.show();
    }

    private void saveTask() {
        String title = titleEdit.getText().toString().trim();
        // The title must be non-empty after trimming; content may be empty.
        if (TextUtils.isEmpty(title)) {
            ToastUtils.show(context, R.string.task_name_empty);
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("title", title);
        params.put("content", contentEdit.getText().toString().trim());
        params.put("token", app.getToken());
        // Only the update request carries taskId; create lets the server assign one.
        if (!isAdd) {
            params.put("taskId", taskId);
        }
        showLoading();
        sendHttpRequest(params, isAdd ? TaskHttpAction.BOSS_CREATE_BOSS_TASK : TaskHttpAction.BOSS_UPDATE_TASK);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.right_text_view) {
            hideSoftInput();
            saveTask();
        } else {
            super.onClick(v);
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.POSTING)
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage event) {
        // Any non-task action, or an event the base class consumed, is ignored here.
        if (super.onReceiveHttpResponseEvent(event) || !(event.actionEnum instanceof TaskHttpAction)) {
            return true;
        }
        // Dismissed before branching so the dialog closes on both success and failure.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (event.eventType != EventStatusEnum.SUCCESS.ordinal()) {
            AppUtils.handleHttpError(context, event);
        } else if (TaskHttpAction.BOSS_GET_MANAGE_TASK_INFO.equals(event.actionEnum)) {
            JSONObject task = JSONObject.parseObject((String) event.obj);
            titleEdit.setText(task.getString("title"));
            contentEdit.setText(task.getString("content"));
        } else {
            ToastUtils.show(context, R.string.save_success_hint);
            setResult(Activity.RESULT_OK, null);
            finish();
        }
        return true;
    }
}
