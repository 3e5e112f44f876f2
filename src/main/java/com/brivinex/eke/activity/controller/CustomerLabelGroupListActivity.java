/*
 * Lists the guide's customer labels with how many customers carry each, and sends a shared message
 * to everyone with the tapped label. initData requests the tag counts. The reply fills tagNames
 * and the rows in the same order, so a row position indexes tagNames. A row tap posts the
 * "share_data" map as JSON together with that tag name. The send reply sets RESULT_OK on success
 * or 1023 otherwise, and closes the screen.
 */
package com.brivinex.eke.activity.controller;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.common.utils.AppUtils;
import com.brivinex.eke.activity.http.LabelHttpAction;
import com.brivinex.eke.activity.http.MessageHttpAction;
import com.qiakr.lib.manager.mq.EventStatusEnum;
import com.qiakr.lib.manager.mq.HttpResponseEventMessage;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 按标签群发：列出导购顾客的标签和人数，点一个标签把 share_data 发给打了该标签的顾客，
 * 成功返回 RESULT_OK，失败返回 1023
 */
public class CustomerLabelGroupListActivity extends BaseCustomerListActivity {
    /**
     * Parallel to the displayed rows; cleared and refilled on every tag count reply so indexes
     * stay aligned.
     */
    private final List<String> tagNames = new ArrayList<>();
    /**
     * Set on the first accepted tap and never reset, so at most one send request goes out per
     * screen.
     */
    private boolean sending;

    @Override
    protected void initData() {
        mTitleTextView.setText(R.string.customer_send_by_label);
        Map<String, String> params = new HashMap<>();
        params.put("token", mApp.getToken());
        sendHttpRequest(params, LabelHttpAction.GET_CUSTOMER_TAG_COUNT);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onRowClick(int position) {
        Map<String, Object> shareData = (Map<String, Object>) getIntent().getSerializableExtra("share_data");
        // Without share_data a tap does nothing and sending stays false.
        if (sending || shareData == null) {
            return;
        }
        sending = true;
        Object type = shareData.get("type");
        Map<String, String> params = new HashMap<>();
        params.put("token", mApp.getToken());
        params.put("tagName", tagNames.get(position));
        // The role values "2" and "3" are sent exactly as given.
        params.put("fromRole", "2");
        params.put("toRole", "3");
        params.put("content", JSON.toJSONString(shareData));
        // contentType is the "type" entry of share_data as text, or "0" when the entry is absent.
        params.put("contentType", String.valueOf(type == null ? 0 : type));
        sendHttpRequest(params, MessageHttpAction.SEND_MORE_CUSTOMER_BY_TAG);
    }

    @Override
    @Subscribe
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage event) {
        if (super.onReceiveHttpResponseEvent(event)) {
            return true;
        }
        if (LabelHttpAction.GET_CUSTOMER_TAG_COUNT.equals(event.actionEnum)) {
            if (event.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                JSONArray tags = JSON.parseObject((String) event.obj).getJSONArray("tagList");
                List<Map<String, String>> rows = new ArrayList<>();
                tagNames.clear();
                for (int i = 0; tags != null && i < tags.size(); i++) {
                    JSONObject tag = tags.getJSONObject(i);
                    tagNames.add(tag.getString("tagName"));
                    rows.add(row(tag.getString("tagName"), getString(R.string.customer_label_count_format, tag.getIntValue("count"))));
                }
                showRows(rows);
            } else {
                AppUtils.handleHttpError(mContext, event, R.string.tip_network_error);
            }
            return true;
        } else if (MessageHttpAction.SEND_MORE_CUSTOMER_BY_TAG.equals(event.actionEnum)) {
            // Any event type other than success gives result code 1023; the screen closes in both
            // cases.
            setResult(event.eventType == EventStatusEnum.SUCCESS.ordinal() ? RESULT_OK : 1023);
            finish();
            return true;
        }
        return false;
    }
}
