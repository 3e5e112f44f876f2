/*
 * Edits a customer's labels in memory and saves them in one request. initIntent copies the "data"
 * common labels and the "data_another" detail labels into fresh lists. refreshLabels draws a chip
 * for each, and the chip handlers and addLabel change the lists and redraw. The done button calls
 * save, which sends the checked common label names and the remaining detail ids. Only after the
 * server reports success are both lists returned with RESULT_OK and the screen closed, so a failed
 * save keeps the edits on screen.
 */
package com.brivinex.eke.activity.controller;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.AppUtils;
import com.brivinex.eke.activity.http.LabelHttpAction;
import com.brivinex.eke.activity.model.vo.CustomerLabel;
import com.brivinex.eke.activity.model.vo.LabelItemDetailListVo;
import com.brivinex.eke.activity.view.widget.FlowLayout.FlowLayout;
import com.qiakr.lib.manager.activity.BaseTitleHttpEventDispatchActivity;
import com.qiakr.lib.manager.common.utils.IdUtils;
import com.qiakr.lib.manager.common.utils.ToastUtils;
import com.qiakr.lib.manager.mq.EventStatusEnum;
import com.qiakr.lib.manager.mq.HttpResponseEventMessage;

import org.greenrobot.eventbus.Subscribe;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 编辑顾客标签：点常用标签打上或取消，输入新标签添加，点明细标签去掉；完成时一并保存，
 * 以 RESULT_OK 返回 data(常用标签) 和 data_another(明细标签)
 */
public class CustomerLabelActivity extends BaseTitleHttpEventDispatchActivity<GuideAppLike> {
    private long customerId;
    private List<CustomerLabel> labels;
    private List<LabelItemDetailListVo> detailLabels;
    private FlowLayout flowLayout;
    private EditText editText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_customer_label;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void initIntent() {
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        customerId = extras.getLong("customer_id");
        labels = (List<CustomerLabel>) extras.getSerializable("data");
        detailLabels = (List<LabelItemDetailListVo>) extras.getSerializable("data_another");
        // Each list is rewrapped in a new ArrayList, or an empty one when the extra is missing, so
        // later add and remove calls always work on a mutable list. The label objects inside are
        // the same ones the extras returned.
        labels = labels == null ? new ArrayList<CustomerLabel>() : new ArrayList<>(labels);
        detailLabels = detailLabels == null ? new ArrayList<LabelItemDetailListVo>() : new ArrayList<>(detailLabels);
    }

    @Override
    protected void initViews() {
        mTitleTextView.setText(R.string.customer_label);
        TextView rightTextView = (TextView) findViewById(R.id.right_text_view);
        rightTextView.setText(R.string.customer_label_done);
        rightTextView.setVisibility(View.VISIBLE);
        rightTextView.setOnClickListener(this);
        findViewById(R.id.customer_label_add_button).setOnClickListener(this);
        flowLayout = (FlowLayout) findViewById(R.id.customer_label_flow_layout);
        editText = (EditText) findViewById(R.id.customer_label_edit_text);
        // Chips are built once here; after this, only the detail chip handler and addLabel rebuild
        // them.
        refreshLabels();
        if (getIntent().getBooleanExtra("show_soft_input", false)) {
            showSoftInput(editText);
        }
    }

    /**
     * Clears the layout and rebuilds every chip. Common labels come first, checked when hasTag is
     * 1, then detail labels, which are always checked.
     */
    private void refreshLabels() {
        flowLayout.removeAllViews();
        for (final CustomerLabel label : labels) {
            final CheckedTextView chip = addChip(label.getTagName(), label.getHasTag() == 1);
            chip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles hasTag between 0 and 1 and moves the count the same way. For
                    // example, a count of 3 becomes 2 on uncheck and 4 on check, and Math.max
                    // keeps it from going below 0. Only this chip's check mark changes, so no full
                    // rebuild is needed.
                    boolean has = label.getHasTag() == 1;
                    label.setHasTag(has ? 0 : 1);
                    label.setCount(Math.max(0, label.getCount() + (has ? -1 : 1)));
                    chip.setChecked(!has);
                }
            });
        }
        for (final LabelItemDetailListVo label : detailLabels) {
            addChip(label.getName(), true).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removing a detail label changes the chip set, so everything is rebuilt.
                    detailLabels.remove(label);
                    refreshLabels();
                }
            });
        }
    }

    private CheckedTextView addChip(String name, boolean checked) {
        // The chip is inflated against flowLayout without attaching, so the item layout's params
        // apply; addView attaches it afterwards.
        CheckedTextView chip = (CheckedTextView) LayoutInflater.from(mContext).inflate(R.layout.chat_label_view_item, flowLayout, false);
        chip.setText(name);
        chip.setChecked(checked);
        flowLayout.addView(chip);
        return chip;
    }

    private void addLabel() {
        String name = editText.getText().toString().trim();
        // The input is trimmed first, so input made only of spaces counts as empty and shows the
        // hint.
        if (TextUtils.isEmpty(name)) {
            ToastUtils.show(mContext, R.string.customer_label_input_hint);
            return;
        }
        CustomerLabel label = null;
        // The loop does not stop at a match, so if names repeat the last match is used.
        for (CustomerLabel l : labels) {
            if (name.equals(l.getTagName())) {
                label = l;
            }
        }
        // A name not yet in the list becomes a new label with an id from IdUtils.generateId. It is
        // inserted at index 0 so it shows as the first chip.
        if (label == null) {
            label = new CustomerLabel();
            label.setTagName(name);
            label.setId(IdUtils.generateId(name));
            label.setAble(true);
            labels.add(0, label);
        }
        // A label that is already checked is left as is, so adding the same name twice raises its
        // count only once.
        if (label.getHasTag() != 1) {
            label.setHasTag(1);
            label.setCount(label.getCount() + 1);
        }
        editText.setText("");
        refreshLabels();
    }

    /**
     * 一次保存顾客的全部标签：tagNames 为打上的常用标签名，tagIds 为留下的明细标签
     */
    private void save() {
        List<String> names = new ArrayList<>();
        for (CustomerLabel label : labels) {
            if (label.getHasTag() == 1) {
                names.add(label.getTagName());
            }
        }
        StringBuilder ids = new StringBuilder();
        for (LabelItemDetailListVo label : detailLabels) {
            // Detail ids are joined with commas: ids 5 and 9 give "5,9", and an empty list gives
            // an empty string.
            ids.append(ids.length() > 0 ? "," : "").append(label.getId());
        }
        Map<String, String> params = new HashMap<>();
        params.put("token", mApp.getToken());
        params.put("customerId", String.valueOf(customerId));
        // Names are sent as a JSON array, for example ["VIP","new"]; unchecked common labels are
        // left out.
        params.put("tagNames", JSON.toJSONString(names));
        params.put("tagIds", ids.toString());
        sendHttpRequest(params, LabelHttpAction.UPDATE_CUSTOMER_TAGS);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.right_text_view) {
            save();
        } else if (v.getId() == R.id.customer_label_add_button) {
            addLabel();
        } else {
            super.onClick(v);
        }
    }

    @Override
    @Subscribe
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage event) {
        if (super.onReceiveHttpResponseEvent(event)) {
            return true;
        }
        if (LabelHttpAction.UPDATE_CUSTOMER_TAGS.equals(event.actionEnum)) {
            // The edited lists are returned only after the server accepts the save, so the caller
            // never receives unsaved labels.
            if (event.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                Intent data = new Intent();
                data.putExtra("data", (Serializable) labels);
                data.putExtra("data_another", (Serializable) detailLabels);
                setResult(RESULT_OK, data);
                finish();
            } else {
                AppUtils.handleHttpError(mContext, event, R.string.tip_network_error);
            }
            return true;
        }
        return false;
    }
}
