/*
 * Shows the remarks of one order and lets the user add a new one. The remark list starts from the
 * order passed in the arguments, and updateOrder refreshes it after the order reloads. Sending
 * posts the trimmed text. On success, the server's returned remark is appended locally and a copy
 * of the whole list goes to the host OrderDetailActivity. The same list object backs the adapter,
 * so every change is a clear-and-fill or an add followed by a notify.
 */
package com.brivinex.eke.activity.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.adapter.OrderMemoAdapter;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.AppUtils;
import com.brivinex.eke.activity.controller.OrderDetailActivity;
import com.brivinex.eke.activity.http.OrderHttpAction;
import com.brivinex.eke.activity.model.vo.OrderListVo;
import com.brivinex.eke.activity.model.vo.OrderRemarkVo;
import com.qiakr.lib.manager.common.utils.ToastUtils;
import com.qiakr.lib.manager.mq.EventStatusEnum;
import com.qiakr.lib.manager.mq.HttpResponseEventMessage;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订单详情的“备注”页：列出订单备注，可添加新备注
 */
public class OrderMemoFragment extends NpcBaseHttpEventDispatchFragment<GuideAppLike> {
    /**
     * Read from the arguments in onCreate. Every add-remark request sends it.
     */
    private long orderId;
    /**
     * Owned by this fragment and shared with the adapter. It is filled with copies of the order's
     * remark references, so changing it leaves the order's own list untouched.
     */
    private final List<OrderRemarkVo> remarks = new ArrayList<>();
    private OrderMemoAdapter adapter;
    private EditText memoEdit;

    public static OrderMemoFragment newInstance(OrderListVo orderVo, Long orderId) {
        OrderMemoFragment fragment = new OrderMemoFragment();
        Bundle args = new Bundle();
        args.putSerializable("order_vo", orderVo);
        // putLong unboxes orderId, so a null id throws here.
        args.putLong("order_id", orderId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are always set by newInstance. The remarks are filled here, before
        // initViews, so the adapter starts with them.
        orderId = getArguments().getLong("order_id");
        setRemarks((OrderListVo) getArguments().getSerializable("order_vo"));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_order_memo;
    }

    @Override
    protected void initViews(LayoutInflater inflater) {
        adapter = new OrderMemoAdapter(context, remarks, imageLoader);
        ((ListView) findView(R.id.memo_list_view)).setAdapter(adapter);
        memoEdit = findView(R.id.memo_edit_text);
        findView(R.id.memo_send_text_view).setOnClickListener(this);
    }

    /**
     * 订单重新加载后刷新备注
     */
    public void updateOrder(OrderListVo orderVo) {
        setRemarks(orderVo);
        // adapter is null until initViews runs. The list is still refilled, so the adapter shows
        // it once it is created.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void setRemarks(OrderListVo orderVo) {
        // Clear comes first, so a refresh replaces the remarks instead of appending. A null order
        // or remark list leaves the list empty.
        remarks.clear();
        if (orderVo != null && orderVo.getOrderRemarkList() != null) {
            remarks.addAll(orderVo.getOrderRemarkList());
        }
    }

    @Override
    public void onClick(View v) {
        // Only the send button is handled here.
        if (v.getId() != R.id.memo_send_text_view) {
            return;
        }
        // Trimmed first, so input made only of whitespace counts as empty and the toast shows
        // instead of a request.
        String content = memoEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.show(context, R.string.order_memo_empty);
            return;
        }
        hideSoftInput();
        Map<String, String> params = new HashMap<>();
        params.put("token", app.getToken());
        params.put("orderId", String.valueOf(orderId));
        params.put("remarkContent", content);
        sendHttpRequest(params, OrderHttpAction.ADD_ORDER_MEMO);
    }

    @Override
    @Subscribe
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage event) {
        // If the base class consumes the event, or the event is some other action, it is left to
        // other handlers.
        if (super.onReceiveHttpResponseEvent(event) || !OrderHttpAction.ADD_ORDER_MEMO.equals(event.actionEnum)) {
            return false;
        }
        if (event.eventType == EventStatusEnum.SUCCESS.ordinal()) {
            // The response body is parsed as the new remark and appended, so the order does not
            // need to be reloaded to show it.
            remarks.add(JSONObject.parseObject((String) event.obj, OrderRemarkVo.class));
            adapter.notifyDataSetChanged();
            // The input is cleared only on success, so the typed text is kept after a failed send.
            memoEdit.setText("");
            ((OrderDetailActivity) activity).setOrderRemarkList(new ArrayList<>(remarks));
        } else {
            AppUtils.handleHttpError(context, event);
        }
        // Returning true marks the add-remark reply as handled.
        return true;
    }
}
