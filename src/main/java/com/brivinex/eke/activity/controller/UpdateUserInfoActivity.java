/*
 * Lets the user edit one text value and save it to the server, choosing between a customer's name
 * comment (type 5) and an order item's unique code (any other type) from the intent's "type"
 * extra. initIntent reads the extras, initViews sets up the title, hint and save button for that
 * type, and the save button runs save, which checks the text and sends the matching request. The
 * typed text is kept in a field so that onReceiveHttpResponseEvent can return exactly what was
 * sent as the "data" result when the request succeeds.
 */
package com.brivinex.eke.activity.controller;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.AppUtils;
import com.brivinex.eke.activity.http.OrderHttpAction;
import com.brivinex.eke.activity.http.UserHttpAction;
import com.brivinex.eke.activity.model.vo.SerializableMap;
import com.qiakr.lib.manager.activity.BaseTitleHttpEventDispatchActivity;
import com.qiakr.lib.manager.common.utils.ToastUtils;
import com.qiakr.lib.manager.mq.EventStatusEnum;
import com.qiakr.lib.manager.mq.HttpResponseEventMessage;

import org.greenrobot.eventbus.Subscribe;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改一项信息：type 5 顾客备注名（map 带 customerId），type 6 订单商品的唯一码（data 为商品项 id，customer_id 为订单 id）。
 * 保存成功后以 RESULT_OK 返回，data 为新的内容
 */
public class UpdateUserInfoActivity extends BaseTitleHttpEventDispatchActivity<GuideAppLike> {
    /**
     * Only this value selects the name comment path; every other type, including 0 when no extras
     * were passed, takes the unique code path.
     */
    public static final int TYPE_NAME_COMMENT = 5;

    private int type;
    private Bundle extras;
    private EditText editText;
    /**
     * Set by save and read later by the response handler, so the result holds the trimmed text
     * that was submitted.
     */
    private String text;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_update_user_info;
    }

    @Override
    protected void initIntent() {
        // A missing extras bundle is replaced by an empty one, so later reads return defaults
        // instead of failing: type becomes 0 and the ids become 0.
        extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        type = extras.getInt("type");
    }

    @Override
    protected void initViews() {
        editText = (EditText) findViewById(R.id.update_info_edit_text);
        TextView rightTextView = (TextView) findViewById(R.id.right_text_view);
        rightTextView.setText(R.string.save_txt);
        rightTextView.setVisibility(View.VISIBLE);
        rightTextView.setOnClickListener(this);
        // Only the name comment is pre-filled from "data"; in the unique code case "data" is a
        // long item id, so the field starts empty.
        if (type == TYPE_NAME_COMMENT) {
            mTitleTextView.setText(R.string.update_name_comment);
            editText.setHint(R.string.update_name_comment_hint);
            editText.setText(extras.getString("data"));
            // Places the cursor after the pre-filled text so the user can keep typing or delete
            // from the end.
            editText.setSelection(editText.length());
        } else {
            mTitleTextView.setText(R.string.update_unique_code);
            editText.setHint(R.string.update_unique_code_hint);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.right_text_view) {
            save();
        } else {
            super.onClick(v);
        }
    }

    private void save() {
        // Trimming first means text made only of spaces counts as empty and is rejected with the
        // same hint shown in the field.
        text = editText.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            ToastUtils.show(mContext, type == TYPE_NAME_COMMENT ? R.string.update_name_comment_hint : R.string.update_unique_code_hint);
            return;
        }
        hideSoftInput();
        Map<String, String> params = new HashMap<>();
        params.put("token", mApp.getToken());
        if (type == TYPE_NAME_COMMENT) {
            // The token goes in first and the map entries after it, so a map key of the same name
            // replaces the token, while nameComment is put last and always wins.
            SerializableMap map = (SerializableMap) getIntent().getSerializableExtra("map");
            if (map != null && map.getMap() != null) {
                params.putAll(map.getMap());
            }
            params.put("nameComment", text);
            sendHttpRequest(params, UserHttpAction.EDIT_CUSTOMER_NAME_COMMENT);
        } else {
            // getLong returns 0 when an extra is missing, so absent ids are sent as "0" rather
            // than left out.
            params.put("customerOrderId", String.valueOf(extras.getLong("customer_id")));
            params.put("customerOrderItemId", String.valueOf(extras.getLong("data")));
            params.put("uniqueCode", text);
            sendHttpRequest(params, OrderHttpAction.UPDATE_ITEM_UNIQUE_CODE);
        }
    }

    @Override
    @Subscribe
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage event) {
        // Events the base class handles are passed on at once; only the two actions started in
        // save are handled here.
        if (super.onReceiveHttpResponseEvent(event)) {
            return true;
        }
        if (UserHttpAction.EDIT_CUSTOMER_NAME_COMMENT.equals(event.actionEnum)
                || OrderHttpAction.UPDATE_ITEM_UNIQUE_CODE.equals(event.actionEnum)) {
            if (event.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                Intent data = new Intent();
                data.putExtra("data", text);
                setResult(RESULT_OK, data);
                finish();
            } else {
                // On failure the page stays open with its text kept, so the user can tap save
                // again.
                AppUtils.handleHttpError(mContext, event, R.string.tip_network_error);
            }
            return true;
        }
        return false;
    }
}
