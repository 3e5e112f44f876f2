/*
 * Customer picker used when creating an order. It loads the first 100 customers of the given sales
 * id, filtered by the search keyword, and returns the tapped one to the caller. loadCustomers runs
 * once at start and again on each tap of the search icon, reading the search box each time. The
 * response refills customers, the list the adapter was built on, and the click listener reads from
 * that list by position, so the row shown and the customer returned always match.
 */
package com.brivinex.eke.activity.controller;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.AppUtils;
import com.brivinex.eke.activity.db.dao.CustomerBean;
import com.brivinex.eke.activity.http.CustomerHttpAction;
import com.common.adapter.CommonListAdapter;
import com.common.adapter.ItemViewHolder;
import com.qiakr.lib.manager.activity.BaseTitleHttpEventDispatchActivity;
import com.qiakr.lib.manager.mq.EventStatusEnum;
import com.qiakr.lib.manager.mq.HttpResponseEventMessage;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 开单选择客户：列出服务顾问(salesId)的客户，可按姓名、电话搜索，选中后以 "data"(CustomerVo) 返回
 */
public class ConfirmOrderSelectCustomerActivity extends BaseTitleHttpEventDispatchActivity<GuideAppLike> {
    /**
     * Is 0 when the caller passes no salesId.
     */
    private long salesId;
    private EditText searchEdit;
    private TextView emptyText;
    /**
     * The adapter's backing list, only ever cleared and refilled so the adapter keeps seeing it.
     */
    private final List<CustomerBean> customers = new ArrayList<>();
    private CommonListAdapter<CustomerBean> adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_confirm_order_select_customer;
    }

    @Override
    protected void initIntent() {
        // status 1 为收银员选定的服务顾问，0 为当前登录的服务顾问，两者都由 salesId 给出
        salesId = getIntent().getLongExtra("salesId", 0);
    }

    @Override
    protected void initViews() {
        mTitleTextView.setText(R.string.select_customer);
        searchEdit = (EditText) findViewById(R.id.search_edit_text);
        emptyText = (TextView) findViewById(R.id.empty_text_view);
        findViewById(R.id.search_image_view).setOnClickListener(this);
        ListView listView = (ListView) findViewById(R.id.customer_list_view);
        adapter = new CommonListAdapter<CustomerBean>(this, R.layout.item_select_customer, customers) {
            @Override
            protected void bindItem(int position, ItemViewHolder holder, CustomerBean item) {
                holder.setText(R.id.name_text_view, AppUtils.getCustomerName(item.getCustomerVo()));
                holder.setText(R.id.phone_text_view, item.getCustomerVo().getPhone());
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                // The caller gets a CustomerVo under data with RESULT_OK; leaving any other way
                // gives the default cancelled result.
                data.putExtra("data", customers.get(position).getCustomerVo());
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        loadCustomers();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.search_image_view) {
            // The keyboard is hidden before the new search request is sent.
            hideSoftInput();
            loadCustomers();
        } else {
            super.onClick(v);
        }
    }

    private void loadCustomers() {
        JSONObject filter = new JSONObject();
        // The keyword is trimmed, so an empty or blank box sends an empty keyword.
        filter.put("keyword", searchEdit.getText().toString().trim());
        Map<String, String> params = new HashMap<>();
        params.put("token", mApp.getToken());
        params.put("salesId", String.valueOf(salesId));
        params.put("filter", filter.toJSONString());
        params.put("index", "0");
        // Always the first page of at most 100 customers; this screen loads no further pages.
        params.put("length", "100");
        sendHttpRequest(params, CustomerHttpAction.GET_CUSTOMER_LIST_BY_SALES);
    }

    @Override
    @Subscribe
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage event) {
        if (super.onReceiveHttpResponseEvent(event) || !CustomerHttpAction.GET_CUSTOMER_LIST_BY_SALES.equals(event.actionEnum)) {
            return false;
        }
        if (event.eventType == EventStatusEnum.SUCCESS.ordinal()) {
            List<CustomerBean> list = JSONArray.parseArray(JSONObject.parseObject((String) event.obj).getString("list"), CustomerBean.class);
            customers.clear();
            // A missing list leaves customers empty, which shows the empty hint instead of
            // failing.
            if (list != null) {
                customers.addAll(list);
            }
            adapter.notifyDataSetChanged();
            // The empty hint changes only on success, so an error leaves the earlier list and hint
            // as they were.
            emptyText.setVisibility(customers.isEmpty() ? View.VISIBLE : View.GONE);
        } else {
            AppUtils.handleHttpError(mContext, event);
        }
        return true;
    }
}
