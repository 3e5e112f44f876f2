/*
 * Pages through the salesperson's bound customers, 18 per request, and appends each page to the
 * list. loadCustomers sends the request tagged with this fragment's page key, and onHttpResponse
 * accepts only replies carrying that tag. JsonListTask parses the body and posts the list back to
 * handleMessage, which appends rows and advances the page. onScroll starts the next request when
 * the last row becomes visible. The loading and all flags gate that scroll trigger, so at most one
 * request is in flight and loading stops after the final page.
 */
package com.brivinex.eke.activity.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.adapter.CustomerListAdapter;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.AppUtils;
import com.brivinex.eke.activity.controller.CustomerDetailActivity;
import com.brivinex.eke.activity.db.dao.CustomerBean;
import com.brivinex.eke.activity.http.CustomerHttpAction;
import com.brivinex.eke.activity.model.vo.CustomerVo;
import com.brivinex.eke.activity.model.vo.ListItem;
import com.brivinex.eke.activity.service.task.JsonListTask;
import com.qiakr.lib.manager.mq.EventStatusEnum;
import com.qiakr.lib.manager.mq.HttpResponseEventMessage;
import com.qiakr.lib.manager.view.fragment.BaseMultiFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主页：会员页，导购的顾客，每页 18 位，滑到底加载下一页，点一位进顾客详情
 */
public class MemberFragment extends BaseMultiFragment<GuideAppLike> implements AdapterView.OnItemClickListener,
        AbsListView.OnScrollListener, Handler.Callback {
    private static final int PAGE_SIZE = 18;
    private static final int MSG_LOAD_CUSTOMERS = 1;
    /** 本页请求的标记，其他页面同一接口的结果不收 */
    private static final String KEY_MEMBER_INDEX = "member_index";

    private final List<ListItem> items = new ArrayList<>();
    private final Handler handler = new Handler(this);
    private CustomerListAdapter adapter;
    /**
     * Counts pages already received and sets the next request's offset. It stays put after a
     * failed request, so the same page is asked for again.
     */
    private int pageIndex;
    /**
     * True from sending until the reply is handled or fails. While true, onScroll starts no new
     * request.
     */
    private boolean loading;
    /**
     * Set once the server signals the end or returns an empty page. After that, scrolling never
     * loads again.
     */
    private boolean all;

    public static MemberFragment newInstance() {
        return new MemberFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_member;
    }

    @Override
    protected void initViews() {
        ListView listView = findView(R.id.member_list_view);
        TextView emptyTextView = findView(R.id.empty_text_view);
        listView.setEmptyView(emptyTextView);
        adapter = new CustomerListAdapter(context, items, null);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);
    }

    @Override
    protected void setupViews() {
        // Loads page 0 once the views exist.
        loadCustomers();
    }

    /** 和群发选顾客的列表同一请求 */
    private void loadCustomers() {
        // Set before sending, so scroll callbacks fired while the request is pending cannot queue
        // a second one.
        loading = true;
        JSONObject filter = new JSONObject();
        filter.put("isfilter", Boolean.valueOf(true));
        filter.put("allStore", "0");
        filter.put("isBind", "是");
        Map<String, String> params = new HashMap<>();
        params.put("token", app.getToken());
        // index is a row offset, not a page number. Page 2 sends 2 * 18 = 36.
        params.put("index", Integer.toString(pageIndex * PAGE_SIZE));
        params.put("length", String.valueOf(PAGE_SIZE));
        params.put("filter", filter.toJSONString());
        params.put("status", "1");
        Bundle data = new Bundle();
        // The presence of this key marks the reply as this fragment's, and its value records the
        // page asked for.
        data.putInt(KEY_MEMBER_INDEX, pageIndex);
        sendHttpRequest(params, CustomerHttpAction.GET_CUSTOMER_LIST_BY_SALES, data);
    }

    @Override
    public void onHttpResponse(HttpResponseEventMessage event) {
        // Drops replies for other actions, and replies without data or without this fragment's
        // key.
        if (!CustomerHttpAction.GET_CUSTOMER_LIST_BY_SALES.equals(event.actionEnum) || event.getData() == null
                || !event.getData().containsKey(KEY_MEMBER_INDEX)) {
            return;
        }
        if (event.eventType == EventStatusEnum.SUCCESS.ordinal()) {
            // The body is parsed from its "list" field into CustomerBean objects, and the result
            // comes back through handler as MSG_LOAD_CUSTOMERS.
            new JsonListTask<>(handler, MSG_LOAD_CUSTOMERS, "list", CustomerBean.class).execute((String) event.obj);
        } else {
            // Clearing loading without advancing pageIndex lets the next scroll to the bottom
            // retry the same page.
            loading = false;
            AppUtils.handleHttpError(context, event);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean handleMessage(Message msg) {
        List<CustomerBean> customers = (List<CustomerBean>) msg.obj;
        // A null list is treated as an empty page, so nothing is appended.
        for (CustomerBean customer : customers == null ? new ArrayList<CustomerBean>() : customers) {
            ListItem item = new ListItem();
            item.data = customer.getCustomerVo();
            items.add(item);
        }
        // All rows are loaded when arg2 is 1 or the page is null or empty. If the server returns
        // exactly 18 rows, the end is only learned when the next request comes back empty.
        all = msg.arg2 == 1 || customers == null || customers.isEmpty();
        // pageIndex advances even for an empty page. The all flag already stops further requests
        // at that point.
        pageIndex++;
        loading = false;
        adapter.notifyDataSetChanged();
        return true;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Loads when the last visible row reaches the end. With 18 rows, first visible 10 and 8
        // visible, 10 + 8 = 18 triggers. totalItemCount > 0 stops it firing on the empty list
        // before page 0 arrives.
        if (!loading && !all && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            loadCustomers();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Every item's data was set to a CustomerVo in handleMessage, which makes this cast hold.
        CustomerVo customer = (CustomerVo) items.get(position).data;
        // The id goes in as a long extra under "customer_id".
        startActivity(new Intent(context, CustomerDetailActivity.class).putExtra("customer_id", (long) customer.getId()));
    }
}
