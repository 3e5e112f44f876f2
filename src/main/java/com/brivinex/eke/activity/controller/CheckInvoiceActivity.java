/*
 * Shows one order invoice as plain text. initData requests the invoice detail using the order and
 * invoice ids from the intent. The response handler writes the invoice type label, then one line
 * for each FIELDS entry present in the response, in FIELDS order.
 */
package com.brivinex.eke.activity.controller;

import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.AppUtils;
import com.brivinex.eke.activity.http.OrderHttpAction;
import com.qiakr.lib.manager.activity.BaseTitleHttpEventDispatchActivity;
import com.qiakr.lib.manager.mq.EventStatusEnum;
import com.qiakr.lib.manager.mq.HttpResponseEventMessage;

import org.greenrobot.eventbus.Subscribe;

import java.util.HashMap;
import java.util.Map;

/**
 * 查看订单发票(order_id_key、invoice_id_key)
 */
public class CheckInvoiceActivity extends BaseTitleHttpEventDispatchActivity<GuideAppLike> {
    /** 发票字段及其名称，依开票时的 invoiceJson */
    private static final String[][] FIELDS = {{"titleName", "发票抬头"}, {"taxIdentity", "纳税识别号"}, {"phone", "联系电话"},
            {"openBank", "开户银行"}, {"bankAccount", "银行账号"}, {"province", "省"}, {"city", "市"}, {"district", "区"},
            {"detail", "详细地址"}};
    private TextView detailText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_check_invoice;
    }

    @Override
    protected void initViews() {
        mTitleTextView.setText(R.string.check_invoice);
        detailText = (TextView) findViewById(R.id.invoice_detail_text_view);
    }

    @Override
    protected void initData() {
        Map<String, String> params = new HashMap<>();
        params.put("token", mApp.getToken());
        // Both ids are read as Serializable and turned into text, so a String or a number in the
        // extra works equally.
        params.put("orderId", String.valueOf(getIntent().getSerializableExtra("order_id_key")));
        params.put("invoiceId", String.valueOf(getIntent().getSerializableExtra("invoice_id_key")));
        sendHttpRequest(params, OrderHttpAction.SHOW_INVOICE_DETAIL);
    }

    @Override
    @Subscribe
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage event) {
        if (super.onReceiveHttpResponseEvent(event) || !OrderHttpAction.SHOW_INVOICE_DETAIL.equals(event.actionEnum)) {
            return false;
        }
        if (event.eventType == EventStatusEnum.SUCCESS.ordinal()) {
            JSONObject invoice = JSONObject.parseObject((String) event.obj).getJSONObject("invoice");
            // 开票类型 3 个人、1 企业、2 企业增值税(纸质)，对应 invoice_type 的第 1、2、3 项
            String[] types = getResources().getStringArray(R.array.invoice_type);
            // invoiceType modulo 3 picks the label: 3 gives index 0, 1 gives index 1 and 2 gives
            // index 2.
            StringBuilder text = new StringBuilder("发票类型：").append(types[invoice.getIntValue("invoiceType") % 3]);
            for (String[] field : FIELDS) {
                // Fields absent from the response are skipped; a response with only titleName and
                // phone, for example, gives the type line plus two lines.
                if (invoice.getString(field[0]) != null) {
                    text.append('\n').append(field[1]).append('：').append(invoice.getString(field[0]));
                }
            }
            detailText.setText(text);
        } else {
            AppUtils.handleHttpError(mContext, event);
        }
        // Any response for this action is consumed, whether it succeeded or not.
        return true;
    }
}
