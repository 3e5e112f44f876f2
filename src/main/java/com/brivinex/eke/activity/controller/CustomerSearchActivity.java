/*
 * Searches customers by keyword and returns the one the user taps. search trims the input, builds
 * a filter from the keyword and an all-store flag, and requests the first 50 matches. The reply
 * replaces customers and the rows together, so a row position indexes customers. onRowClick puts
 * the picked customer into "data", either alone or in a one-element list depending on "data_type",
 * and finishes with RESULT_OK.
 */
package com.brivinex.eke.activity.controller;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.common.utils.AppUtils;
import com.brivinex.eke.activity.db.dao.CustomerBean;
import com.brivinex.eke.activity.http.CustomerHttpAction;
import com.brivinex.eke.activity.model.vo.CustomerVo;
import com.qiakr.lib.manager.common.utils.ToastUtils;
import com.qiakr.lib.manager.mq.EventStatusEnum;
import com.qiakr.lib.manager.mq.HttpResponseEventMessage;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.HashMap;

/**
 * 按名字、备注名或手机号搜顾客，点一位返回 data：
 * data_type 1002/1003 为这位顾客(CustomerBean)，1000/1001 为只有这位顾客的列表
 */
public class CustomerSearchActivity extends BaseCustomerListActivity implements TextView.OnEditorActionListener {
    /**
     * Read from the "data_type" extra, 0 when absent. Only 1002 and 1003 return a bare customer;
     * every other value returns a list.
     */
    private int dataType;
    private EditText searchEditText;
    /**
     * Replaced as a whole by each successful search reply.
     */
    private List<CustomerBean> customers = new ArrayList<>();

    @Override
    protected void initViews() {
        // The base views are set up first, then the search bar is shown and wired on top of them.
        super.initViews();
        dataType = getIntent().getIntExtra("data_type", 0);
        mTitleTextView.setText(R.string.customer_search);
        findViewById(R.id.customer_list_search_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.customer_list_search_button).setOnClickListener(this);
        searchEditText = (EditText) findViewById(R.id.customer_list_search_edit_text);
        searchEditText.setOnEditorActionListener(this);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Every editor action starts a search, whatever actionId is, and is reported as handled.
        search();
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.customer_list_search_button) {
            search();
        } else {
            super.onClick(v);
        }
    }

    private void search() {
        String keyword = searchEditText.getText().toString().trim();
        // Blank or all-space input shows a hint and sends nothing.
        if (TextUtils.isEmpty(keyword)) {
            ToastUtils.show(mContext, R.string.customer_search_hint);
            return;
        }
        // The keyboard is hidden only once a search is actually sent.
        hideSoftInput();
        JSONObject filter = new JSONObject();
        filter.put("keyword", keyword);
        // The flag is "1" or "0" as AppUtils.isAllStore decides for this context.
        filter.put("allStore", AppUtils.isAllStore(mContext) ? "1" : "0");
        Map<String, String> params = new HashMap<>();
        params.put("token", mApp.getToken());
        // Each search asks for index 0 and length 50, so only the first 50 matches can ever be
        // listed.
        params.put("index", "0");
        params.put("length", "50");
        params.put("filter", filter.toJSONString());
        sendHttpRequest(params, CustomerHttpAction.GET_CUSTOMER_LIST_BY_FILTER_SUPPLIER);
    }

    @Override
    protected void onRowClick(int position) {
        CustomerBean customer = customers.get(position);
        Intent data = new Intent();
        if (dataType == 1002 || dataType == 1003) {
            data.putExtra("data", customer);
        } else {
            // An ArrayList of one is used so the extra is put as a serializable list.
            ArrayList<CustomerBean> list = new ArrayList<>();
            list.add(customer);
            data.putExtra("data", list);
        }
        setResult(RESULT_OK, data);
        finish();
    }

    /** 顾客一行：显示名，手机号 */
    static List<Map<String, String>> customerRows(List<CustomerBean> customers) {
        // One row per customer: the name from AppUtils.getCustomerName and the phone, with a blank
        // phone when the vo or its phone is null.
        List<Map<String, String>> rows = new ArrayList<>();
        for (CustomerBean customer : customers) {
            CustomerVo vo = customer.getCustomerVo();
            rows.add(row(AppUtils.getCustomerName(vo), vo == null || vo.getPhone() == null ? "" : vo.getPhone()));
        }
        return rows;
    }

    @Override
    @Subscribe
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage event) {
        if (super.onReceiveHttpResponseEvent(event)) {
            return true;
        }
        if (CustomerHttpAction.GET_CUSTOMER_LIST_BY_FILTER_SUPPLIER.equals(event.actionEnum)) {
            if (event.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                customers = JSON.parseArray(JSON.parseObject((String) event.obj).getString("list"), CustomerBean.class);
                showRows(customerRows(customers));
            } else {
                AppUtils.handleHttpError(mContext, event, R.string.tip_network_error);
            }
            return true;
        }
        return false;
    }
}
