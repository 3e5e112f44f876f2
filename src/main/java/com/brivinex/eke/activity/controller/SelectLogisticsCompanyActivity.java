/*
 * Fetches the list of logistics companies, shows each by its text and, on a tap, returns that
 * company to the caller. initViews creates the adapter over companies, and the response handler
 * appends parsed companies to that same list before notifying the adapter, so initViews must run
 * first.
 */
package com.brivinex.eke.activity.controller;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.AppUtils;
import com.brivinex.eke.activity.http.OrderHttpAction;
import com.brivinex.eke.activity.model.vo.LogisticCompanyVo;
import com.common.adapter.CommonListAdapter;
import com.common.adapter.ItemViewHolder;
import com.qiakr.lib.manager.activity.BaseTitleHttpEventDispatchActivity;
import com.qiakr.lib.manager.mq.EventStatusEnum;
import com.qiakr.lib.manager.mq.HttpResponseEventMessage;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 选择物流公司，选中后以 "data"(LogisticCompanyVo) 返回
 */
public class SelectLogisticsCompanyActivity extends BaseTitleHttpEventDispatchActivity<GuideAppLike> {
    /**
     * Shared by the adapter and the click handler, so a list position indexes straight into it.
     */
    private final List<LogisticCompanyVo> companies = new ArrayList<>();
    private CommonListAdapter<LogisticCompanyVo> adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_logistics_company;
    }

    @Override
    protected void initViews() {
        mTitleTextView.setText(R.string.input_logistics_company_label);
        ListView listView = (ListView) findViewById(R.id.company_list_view);
        adapter = new CommonListAdapter<LogisticCompanyVo>(this, R.layout.item_order_text, companies) {
            @Override
            protected void bindItem(int position, ItemViewHolder holder, LogisticCompanyVo item) {
                holder.setText(R.id.item_text_view, item.getText());
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The company object itself goes into the result extra, so LogisticCompanyVo must
                // be usable as an intent extra.
                setResult(RESULT_OK, new Intent().putExtra("data", companies.get(position)));
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        // The request carries no parameters, not even a token.
        sendHttpRequest(new HashMap<String, String>(), OrderHttpAction.GET_LOGISTIC_LIST);
    }

    @Override
    @Subscribe
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage event) {
        // Returns false both when the base class handled the event and when the event belongs to
        // another action; only this screen's own response is reported as handled.
        if (super.onReceiveHttpResponseEvent(event) || !OrderHttpAction.GET_LOGISTIC_LIST.equals(event.actionEnum)) {
            return false;
        }
        if (event.eventType == EventStatusEnum.SUCCESS.ordinal()) {
            // The body is a bare JSON array, and the parsed companies are appended to what is
            // already there rather than replacing it.
            companies.addAll(JSONArray.parseArray((String) event.obj, LogisticCompanyVo.class));
            adapter.notifyDataSetChanged();
        } else {
            AppUtils.handleHttpError(mContext, event);
        }
        return true;
    }
}
