/*
 * Collects a closing comment for one order and sends a close-order request for it. The order id is
 * read from the host intent once in initViews and reused for both the request and the result. The
 * button stays disabled while the request is in flight, and the response handler either finishes
 * with the id or re-enables the button and reports the error.
 */
package com.brivinex.eke.activity.controller.orders;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.AppUtils;
import com.brivinex.eke.activity.http.OrderHttpAction;
import com.brivinex.eke.activity.view.fragment.NpcBaseTitleHttpEventDispatchFragment;
import com.qiakr.lib.manager.common.utils.ToastUtils;
import com.qiakr.lib.manager.mq.EventStatusEnum;
import com.qiakr.lib.manager.mq.HttpResponseEventMessage;

import org.greenrobot.eventbus.Subscribe;

import java.util.HashMap;
import java.util.Map;

/**
 * 关闭订单：填写关闭原因后关闭宿主 intent 中 order_id_key 的订单，成功后以 RESULT_OK 带回 order_id_key
 */
public class CloseOrderMemoFragment extends NpcBaseTitleHttpEventDispatchFragment<GuideAppLike> {
    private long orderId;
    private EditText memoEdit;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_close_order_memo;
    }

    @Override
    protected void initViews(LayoutInflater inflater) {
        // Defaults to 0 when the extra is missing; the request is still sent with "0".
        orderId = activity.getIntent().getLongExtra("order_id_key", 0);
        titleTextView.setText(R.string.close);
        memoEdit = findView(R.id.close_memo_edit_text);
        findView(R.id.close_order_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close_order_button) {
            hideSoftInput();
            // Disabling the button blocks a second close request until the response arrives; it is
            // enabled again only on failure.
            v.setEnabled(false);
            Map<String, String> params = new HashMap<>();
            params.put("token", app.getToken());
            params.put("orderId", String.valueOf(orderId));
            // The comment is trimmed and may be empty; no length check is made here.
            params.put("closeComment", memoEdit.getText().toString().trim());
            sendHttpRequest(params, OrderHttpAction.CLOSE_ORDER);
        } else {
            super.onClick(v);
        }
    }

    @Override
    @Subscribe
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage event) {
        // Returns false when the base class consumed the event or it belongs to another action,
        // leaving it for other subscribers.
        if (super.onReceiveHttpResponseEvent(event) || !OrderHttpAction.CLOSE_ORDER.equals(event.actionEnum)) {
            return false;
        }
        if (event.eventType == EventStatusEnum.SUCCESS.ordinal()) {
            ToastUtils.show(context, R.string.order_closed);
            // The caller gets back the same order id it passed in, so it can update that order in
            // its own list.
            setResult(Activity.RESULT_OK, new Intent().putExtra("order_id_key", orderId));
            finish();
        } else {
            findView(R.id.close_order_button).setEnabled(true);
            AppUtils.handleHttpError(context, event);
        }
        return true;
    }
}
