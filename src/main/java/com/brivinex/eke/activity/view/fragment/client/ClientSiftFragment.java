/*
 * Offers two fixed customer filters in single-choice mode. Each option's value is a ready-made
 * JSON filter string that becomes the BatchMsgInfo filter as it stands.
 */
package com.brivinex.eke.activity.view.fragment.client;

import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.model.dto.BatchMsgInfo;

import java.util.Arrays;
import java.util.List;

/**
 * 群发：按筛选条件选顾客（全部顾客，或只要绑定了微信的）
 */
public class ClientSiftFragment extends GroupTargetFragment {
    private static final String ALL = "{\"allStore\":\"0\"}";
    private static final String BOUND = "{\"allStore\":\"0\",\"isBind\":\"是\"}";

    @Override
    protected int getTitleRes() {
        return R.string.group_filter_select;
    }

    @Override
    protected boolean isMultiChoice() {
        return false;
    }

    @Override
    protected void loadTargets() {
        showTargets(Arrays.asList(getString(R.string.group_filter_all), getString(R.string.group_filter_bound)), Arrays.asList(ALL, BOUND));
    }

    @Override
    protected BatchMsgInfo buildBatchMsgInfo(List<String> selected) {
        BatchMsgInfo info = new BatchMsgInfo();
        // selected holds exactly one entry: single-choice mode allows only one, and the base class
        // returns early on an empty selection.
        info.setFilter(selected.get(0));
        return info;
    }
}
