/*
 * Base screen for choosing who gets a group message. Subclasses supply the title, single or
 * multiple choice, and loadTargets. loadTargets is called from initData and must end in
 * showTargets with a list of display labels and a parallel list of values. Tapping the title bar's
 * right-hand "next" text collects the values at the checked positions and lets the subclass wrap
 * them in a BatchMsgInfo. It then opens ShareActivityActivity with data_type 2 and the
 * group_batch_message extra.
 */
package com.brivinex.eke.activity.view.fragment.client;

import android.content.Intent;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.controller.ShareActivityActivity;
import com.brivinex.eke.activity.model.dto.BatchMsgInfo;
import com.qiakr.lib.manager.common.utils.ToastUtils;
import com.qiakr.lib.manager.view.fragment.BaseTitleHttpEventDispatchFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 群发对象的选择页：选好后带着 group_batch_message 去选要群发的活动
 */
abstract class GroupTargetFragment extends BaseTitleHttpEventDispatchFragment<GuideAppLike> {
    private ListView listView;
    /**
     * Values parallel to the shown labels: the row at position i stands for values.get(i).
     */
    private final List<String> values = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_group_target;
    }

    /** 标题 */
    protected abstract int getTitleRes();

    /** 可多选时为 true */
    protected abstract boolean isMultiChoice();

    /** 加载可选的对象，得到后调 showTargets */
    protected abstract void loadTargets();

    /** 由选中的值组成群发对象 */
    protected abstract BatchMsgInfo buildBatchMsgInfo(List<String> selected);

    @Override
    protected void initViews(LayoutInflater inflater) {
        titleTextView.setText(getTitleRes());
        rightTextView.setText(R.string.group_next);
        rightTextView.setVisibility(View.VISIBLE);
        rightTextView.setOnClickListener(this);
        listView = findView(R.id.group_target_list_view);
        // Set before any adapter exists; it must agree with the row layout that showTargets picks.
        listView.setChoiceMode(isMultiChoice() ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_SINGLE);
    }

    @Override
    protected void initData() {
        loadTargets();
    }

    protected void showTargets(List<String> labels, List<String> targetValues) {
        values.clear();
        values.addAll(targetValues);
        // labels and targetValues must share one order. Each call sets a fresh adapter in place of
        // the old one.
        listView.setAdapter(new ArrayAdapter<>(context, isMultiChoice() ? android.R.layout.simple_list_item_multiple_choice
                : android.R.layout.simple_list_item_single_choice, labels));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.right_text_view) {
            List<String> selected = new ArrayList<>();
            SparseBooleanArray checked = listView.getCheckedItemPositions();
            // Walks values rather than the adapter. For example, with rows 0 and 2 checked over
            // values ["a","b","c"], selected becomes ["a","c"].
            for (int i = 0; i < values.size(); i++) {
                if (checked != null && checked.get(i)) {
                    selected.add(values.get(i));
                }
            }
            // An empty selection shows a hint and never reaches buildBatchMsgInfo, so subclasses
            // may read selected.get(0).
            if (selected.isEmpty()) {
                ToastUtils.show(context, R.string.group_select_empty);
                return;
            }
            Intent intent = new Intent(context, ShareActivityActivity.class);
            intent.putExtra("data_type", 2);
            intent.putExtra("group_batch_message", buildBatchMsgInfo(selected));
            startActivity(intent);
        } else {
            super.onClick(v);
        }
    }
}
