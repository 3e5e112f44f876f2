/*
 * Lists orders waiting to be assigned and opens OrderDetailActivity for the tapped one. initData
 * requests the list with the token. The response handler keeps the raw JSON array in orders and
 * builds a new two-line SimpleAdapter showing the order number above the customer name and
 * payment. The click listener reads the order id from orders by position. That lookup is correct
 * because row i is always built from element i of the same array.
 */
package com.brivinex.eke.activity.controller;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.AppUtils;
import com.brivinex.eke.activity.http.OrderHttpAction;
import com.qiakr.lib.manager.activity.BaseTitleHttpEventDispatchActivity;
import com.qiakr.lib.manager.mq.EventStatusEnum;
import com.qiakr.lib.manager.mq.HttpResponseEventMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 待指派的订单，点一条看订单详情
 */
public class AsignOrderActivity extends BaseTitleHttpEventDispatchActivity<GuideAppLike> {
    private ListView listView;
    private TextView emptyTextView;
    /**
     * Replaced by each successful response, and the rows on screen are always built from the
     * current array in the same order.
     */
    private JSONArray orders = new JSONArray();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_simple_list;
    }

    @Override
    protected void initViews() {
        listView = (ListView) findViewById(R.id.list_view);
        emptyTextView = (TextView) findViewById(R.id.empty_text_view);
        emptyTextView.setText(R.string.no_asign_order);
        // When there is no adapter yet or it has zero rows, the ListView shows this text in its
        // place.
        listView.setEmptyView(emptyTextView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, OrderDetailActivity.class);
                // The detail screen receives the id as a String under order_id_key.
                intent.putExtra("order_id_key", orders.getJSONObject(position).getString("id"));
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {
        mTitleTextView.setText(R.string.asign_order);
        Map<String, String> params = new HashMap<>();
        params.put("token", mApp.getToken());
        sendHttpRequest(params, OrderHttpAction.GET_ASIGN_ORDER_LIST);
    }

    @Override
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage event) {
        if (OrderHttpAction.GET_ASIGN_ORDER_LIST.equals(event.actionEnum)) {
            if (event.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                orders = JSON.parseObject((String) event.obj).getJSONArray("list");
                List<Map<String, String>> rows = new ArrayList<>();
                for (int i = 0; i < orders.size(); i++) {
                    JSONObject order = orders.getJSONObject(i);
                    Map<String, String> row = new HashMap<>();
                    row.put("title", String.format(getString(R.string.order_number), order.getString("code")));
                    row.put("text", order.getString("customerName") + "  " + AppUtils.formatPrice(order.getDouble("payment")));
                    rows.add(row);
                }
                // A new adapter is created for each response because rows is a new local list
                // every time, so notifying the old adapter would not show it.
                listView.setAdapter(new SimpleAdapter(mContext, rows, android.R.layout.simple_list_item_2,
                        new String[]{"title", "text"}, new int[]{android.R.id.text1, android.R.id.text2}));
            } else {
                AppUtils.handleHttpError(mContext, event);
            }
            // Returns true for this action whether the request succeeded or failed; other actions
            // fall through with false.
            return true;
        }
        return false;
    }
}
