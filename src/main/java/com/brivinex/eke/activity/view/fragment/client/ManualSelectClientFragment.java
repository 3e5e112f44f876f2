/*
 * Lets the user tick customers one by one as the group-message target. loadTargets asks for one
 * page of customers. The overridden event receiver shows each customer's display name and keeps
 * that customer's id as the value. The ticked ids are joined into the customer id string of the
 * BatchMsgInfo.
 */
package com.brivinex.eke.activity.view.fragment.client;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.common.utils.AppUtils;
import com.brivinex.eke.activity.db.dao.CustomerBean;
import com.brivinex.eke.activity.http.CustomerHttpAction;
import com.brivinex.eke.activity.model.dto.BatchMsgInfo;
import com.qiakr.lib.manager.mq.EventStatusEnum;
import com.qiakr.lib.manager.mq.HttpResponseEventMessage;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 群发：手动勾选顾客
 */
public class ManualSelectClientFragment extends GroupTargetFragment {

    @Override
    protected int getTitleRes() {
        return R.string.group_manual_select;
    }

    @Override
    protected boolean isMultiChoice() {
        return true;
    }

    @Override
    protected void loadTargets() {
        JSONObject filter = new JSONObject();
        filter.put("allStore", "0");
        Map<String, String> params = new HashMap<>();
        params.put("token", app.getToken());
        // Only the first page is fetched (index 0, length 100), so only customers in that page can
        // be chosen.
        params.put("index", "0");
        params.put("length", "100");
        params.put("status", "1");
        params.put("filter", filter.toJSONString());
        sendHttpRequest(params, CustomerHttpAction.GET_CUSTOMER_LIST_BY_SALES);
    }

    @Override
    protected BatchMsgInfo buildBatchMsgInfo(List<String> selected) {
        BatchMsgInfo info = new BatchMsgInfo();
        // Ids are joined with commas in list order; for example, ["12","7"] gives "12,7".
        info.setCustomerIds(TextUtils.join(",", selected));
        return info;
    }

    @Override
    @Subscribe
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage event) {
        // Replies for other actions, or any arriving while hidden, go to the base class; replies
        // handled here return true.
        if (!CustomerHttpAction.GET_CUSTOMER_LIST_BY_SALES.equals(event.actionEnum) || isHidden()) {
            return super.onReceiveHttpResponseEvent(event);
        }
        if (event.eventType == EventStatusEnum.SUCCESS.ordinal()) {
            List<String> names = new ArrayList<>();
            List<String> ids = new ArrayList<>();
            // names and ids are added together, so label i and value i always belong to the same
            // customer.
            for (CustomerBean customer : JSON.parseArray(JSON.parseObject((String) event.obj).getString("list"), CustomerBean.class)) {
                names.add(AppUtils.getCustomerName(customer.getCustomerVo()));
                ids.add(String.valueOf(customer.getId()));
            }
            showTargets(names, ids);
        } else {
            AppUtils.handleHttpError(context, event, R.string.tip_network_error);
        }
        return true;
    }
}
