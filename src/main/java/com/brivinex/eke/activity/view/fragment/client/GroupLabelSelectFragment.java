/*
 * Lets the user pick one customer tag as the group-message target. loadTargets requests tag
 * counts. The overridden event receiver turns the reply's tagList into display labels (tag name
 * with its count) and matching values (the bare tag name). The chosen name becomes the
 * BatchMsgInfo tag name.
 */
package com.brivinex.eke.activity.view.fragment.client;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.common.utils.AppUtils;
import com.brivinex.eke.activity.http.LabelHttpAction;
import com.brivinex.eke.activity.model.dto.BatchMsgInfo;
import com.qiakr.lib.manager.mq.EventStatusEnum;
import com.qiakr.lib.manager.mq.HttpResponseEventMessage;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 群发：选一个标签，发给打了该标签的顾客
 */
public class GroupLabelSelectFragment extends GroupTargetFragment {

    @Override
    protected int getTitleRes() {
        return R.string.group_label_select;
    }

    @Override
    protected boolean isMultiChoice() {
        return false;
    }

    @Override
    protected void loadTargets() {
        Map<String, String> params = new HashMap<>();
        params.put("token", app.getToken());
        sendHttpRequest(params, LabelHttpAction.GET_CUSTOMER_TAG_COUNT);
    }

    @Override
    protected BatchMsgInfo buildBatchMsgInfo(List<String> selected) {
        BatchMsgInfo info = new BatchMsgInfo();
        info.setTagName(selected.get(0));
        return info;
    }

    @Override
    @Subscribe
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage event) {
        // Other actions, and any reply that arrives while this fragment is hidden, go to the base
        // class. Returning true afterwards marks the event as handled here.
        if (!LabelHttpAction.GET_CUSTOMER_TAG_COUNT.equals(event.actionEnum) || isHidden()) {
            return super.onReceiveHttpResponseEvent(event);
        }
        if (event.eventType == EventStatusEnum.SUCCESS.ordinal()) {
            JSONArray tags = JSON.parseObject((String) event.obj).getJSONArray("tagList");
            List<String> labels = new ArrayList<>();
            List<String> names = new ArrayList<>();
            // A missing tagList leaves both lists empty, so an empty list is shown instead of
            // failing. names and labels grow in step, so names.get(i) is the name just added.
            for (int i = 0; tags != null && i < tags.size(); i++) {
                names.add(tags.getJSONObject(i).getString("tagName"));
                labels.add(getString(R.string.group_label_format, names.get(i), tags.getJSONObject(i).getIntValue("count")));
            }
            showTargets(labels, names);
        } else {
            // Failures go to handleHttpError with tip_network_error passed along, and the target
            // list stays as it was.
            AppUtils.handleHttpError(context, event, R.string.tip_network_error);
        }
        return true;
    }
}
