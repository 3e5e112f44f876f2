/*
 * Shows a list of external orders fetched from the server and opens a detail page when one is
 * tapped. initData sends one list request; the response handler parses the JSON, refills the
 * shared orders list in place and notifies the adapter. The adapter and the item click listener
 * both read that same list, so positions in the view always match its indexes.
 */
package com.brivinex.eke.activity.controller.orders;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.AppUtils;
import com.brivinex.eke.activity.controller.OrdersActivity;
import com.brivinex.eke.activity.http.OrderHttpAction;
import com.brivinex.eke.activity.model.vo.ExternalOrder;
import com.brivinex.eke.activity.model.vo.ExternalOrderListVo;
import com.brivinex.eke.activity.view.fragment.ExtOrderDetailFragment;
import com.brivinex.eke.activity.view.fragment.NpcBaseHttpEventDispatchFragment;
import com.common.adapter.CommonListAdapter;
import com.common.adapter.ItemViewHolder;
import com.qiakr.lib.manager.common.utils.DateUtils;
import com.qiakr.lib.manager.mq.EventStatusEnum;
import com.qiakr.lib.manager.mq.HttpResponseEventMessage;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 外部订单列表(本店在其他渠道的订单)，点击打开外部订单详情
 */
public class ExtOrderFragment extends NpcBaseHttpEventDispatchFragment<GuideAppLike> {
    /**
     * Owned by this fragment and handed to the adapter by reference; it is only cleared and
     * refilled, never replaced, so the adapter keeps seeing current data.
     */
    private final List<ExternalOrderListVo> orders = new ArrayList<>();
    private CommonListAdapter<ExternalOrderListVo> adapter;

    public static ExtOrderFragment newInstance() {
        return new ExtOrderFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ext_order;
    }

    @Override
    protected void initViews(LayoutInflater inflater) {
        ListView listView = findView(R.id.ext_order_list_view);
        listView.setEmptyView(findView(R.id.empty_text_view));
        // Binds each row from the item's ExternalOrder, so every item is expected to carry a
        // non-null external order.
        adapter = new CommonListAdapter<ExternalOrderListVo>(context, R.layout.item_ext_order, orders) {
            @Override
            protected void bindItem(int position, ItemViewHolder holder, ExternalOrderListVo item) {
                ExternalOrder order = item.getExternalOrder();
                holder.setText(R.id.order_code_text_view, order.getExtOrderCode());
                holder.setText(R.id.order_status_text_view, AppUtils.getOrderStatusText(order.getStatus()));
                // Items without a customer show the anonymous-user string instead of a name.
                holder.setText(R.id.customer_name_text_view, item.getCustomer() == null
                        ? getString(R.string.anonymous_user) : AppUtils.getCustomerName(item.getCustomer()));
                holder.setText(R.id.order_time_text_view, DateUtils.formatDateTime(order.getGmtCreate()));
                holder.setText(R.id.order_payment_text_view, "¥" + AppUtils.formatPrice(order.getPayment()));
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Uses the adapter position directly as the list index, which holds because the
                // list view has no header views added here.
                ExternalOrderListVo vo = orders.get(position);
                // The detail page gets the whole item as "data" and the order id separately under
                // order_id_key.
                startActivity(new Intent(context, OrdersActivity.class)
                        .putExtra("name", ExtOrderDetailFragment.class.getSimpleName())
                        .putExtra("data", vo).putExtra("order_id_key", vo.getExternalOrder().getId()));
            }
        });
    }

    @Override
    protected void initData() {
        Map<String, String> params = new HashMap<>();
        params.put("token", app.getToken());
        // Requests one page starting at 0 with at most 50 rows; no further pages are requested.
        params.put("index", "0");
        params.put("length", "50");
        sendHttpRequest(params, OrderHttpAction.GET_EXT_ORDER_LIST);
    }

    @Override
    @Subscribe
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage event) {
        // Events for other actions or already handled by the base class return false and are left
        // alone.
        if (super.onReceiveHttpResponseEvent(event) || !OrderHttpAction.GET_EXT_ORDER_LIST.equals(event.actionEnum)) {
            return false;
        }
        if (event.eventType == EventStatusEnum.SUCCESS.ordinal()) {
            // Reads the "extOrderList" string from the response body and parses it as an array; a
            // missing key yields a null list.
            List<ExternalOrderListVo> list = JSONArray.parseArray(JSONObject.parseObject((String) event.obj)
                    .getString("extOrderList"), ExternalOrderListVo.class);
            orders.clear();
            // A null list leaves the orders empty, so the list view shows its empty view.
            if (list != null) {
                orders.addAll(list);
            }
            adapter.notifyDataSetChanged();
        } else {
            AppUtils.handleHttpError(context, event);
        }
        return true;
    }
}
