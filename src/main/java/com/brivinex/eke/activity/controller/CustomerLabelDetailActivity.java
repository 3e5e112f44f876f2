/*
 * Shows a customer's labels read-only, taken from the "data" and "data_another" extras, with no
 * request. Common labels appear first as chips of name and count, for example "VIP(12)", checked
 * when hasTag is 1. Detail labels follow and are always checked. No chip has a click handler.
 */
package com.brivinex.eke.activity.controller;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.CheckedTextView;

import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.model.vo.CustomerLabel;
import com.brivinex.eke.activity.model.vo.LabelItemDetailListVo;
import com.brivinex.eke.activity.view.widget.FlowLayout.FlowLayout;
import com.qiakr.lib.manager.activity.BaseTitleHttpEventDispatchActivity;

import java.util.List;

/**
 * 顾客的全部标签（只看）：常用标签带打了该标签的人数，明细标签
 */
public class CustomerLabelDetailActivity extends BaseTitleHttpEventDispatchActivity<GuideAppLike> {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_customer_label_detail;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void initViews() {
        mTitleTextView.setText(R.string.customer_label);
        // A missing bundle is replaced by an empty one, so both lists come out null and the layout
        // stays empty.
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        List<CustomerLabel> labels = (List<CustomerLabel>) extras.getSerializable("data");
        List<LabelItemDetailListVo> detailLabels = (List<LabelItemDetailListVo>) extras.getSerializable("data_another");
        FlowLayout flowLayout = (FlowLayout) findViewById(R.id.customer_label_flow_layout);
        if (labels != null) {
            for (CustomerLabel label : labels) {
                addChip(flowLayout, label.getTagName() + "(" + label.getCount() + ")", label.getHasTag() == 1);
            }
        }
        if (detailLabels != null) {
            for (LabelItemDetailListVo label : detailLabels) {
                addChip(flowLayout, label.getName(), true);
            }
        }
    }

    private void addChip(FlowLayout flowLayout, String text, boolean checked) {
        // The chip is inflated against flowLayout without attaching; addView attaches it once its
        // text and check state are set.
        CheckedTextView chip = (CheckedTextView) LayoutInflater.from(mContext).inflate(R.layout.chat_label_view_item, flowLayout, false);
        chip.setText(text);
        chip.setChecked(checked);
        flowLayout.addView(chip);
    }
}
