/*
 * Shows the locally stored conversation with one customer and sends plain-text messages.
 * loadMessages builds a local query for this sales owner's messages to or from the customer and
 * hands it to ChatLoadTask. The task posts the parsed list back through handler, which rebuilds
 * rows and scrolls to the last one. A send goes out as an HTTP request, and on success the text is
 * saved locally and loadMessages runs again, so the new message appears through the same reload
 * path. sendingText holds the text in flight and blocks a second send until the response arrives.
 */
package com.brivinex.eke.activity.controller;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.alibaba.fastjson.JSONObject;
import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.chat.Model.ChatParsed;
import com.brivinex.eke.activity.common.utils.AppUtils;
import com.brivinex.eke.activity.common.utils.ChatConfig;
import com.brivinex.eke.activity.db.ChatMessageHelper;
import com.brivinex.eke.activity.db.dao.ChatInfo;
import com.brivinex.eke.activity.db.dao.ChatInfoDao;
import com.brivinex.eke.activity.http.MessageHttpAction;
import com.brivinex.eke.activity.model.vo.CustomerVo;
import com.brivinex.eke.activity.service.task.ChatLoadTask;
import com.qiakr.lib.manager.activity.BaseTitleHttpEventDispatchActivity;
import com.qiakr.lib.manager.common.utils.TimeUtils;
import com.qiakr.lib.manager.mq.EventStatusEnum;
import com.qiakr.lib.manager.mq.HttpResponseEventMessage;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import de.greenrobot.dao.query.QueryBuilder;

/**
 * 和一位顾客聊天：本地存的聊天记录，发文字消息（可带预置文字 preset_text）
 */
public class ChatCustomerActivity extends BaseTitleHttpEventDispatchActivity<GuideAppLike> {
    /**
     * The customer role code, used both in the query filter and as toRole when sending; the sender
     * role sent is 2.
     */
    private static final short ROLE_CUSTOMER = 3;
    private static final int MSG_MESSAGES_LOADED = 1;

    private CustomerVo customer;
    private EditText inputEditText;
    private ListView listView;
    private final List<Map<String, String>> rows = new ArrayList<>();
    private SimpleAdapter adapter;
    private String sendingText;
    /** ChatLoadTask 解析好的消息 */
    private final Handler handler = new Handler(new Handler.Callback() {
        @Override
        @SuppressWarnings("unchecked")
        public boolean handleMessage(Message msg) {
            rows.clear();
            // A null payload counts as an empty list, which clears the conversation on screen.
            for (ChatParsed parsed : msg.obj == null ? new ArrayList<ChatParsed>() : (List<ChatParsed>) msg.obj) {
                Map<String, String> row = new HashMap<>();
                // Messages without a sender name are shown under the customer's name, and a null
                // time is formatted as 0.
                row.put("who", (parsed.name != null ? parsed.name : AppUtils.getCustomerName(customer)) + "  "
                        + TimeUtils.formatTime(parsed.time == null ? 0 : parsed.time));
                row.put("content", displayText(parsed));
                rows.add(row);
            }
            adapter.notifyDataSetChanged();
            // Jumps to the newest message, because the query sorts oldest first.
            listView.setSelection(rows.size() - 1);
            return true;
        }
    });

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat_customer;
    }

    @Override
    protected void initIntent() {
        customer = (CustomerVo) getIntent().getSerializableExtra("customer_info");
        // Without a customer or its id the screen can neither query nor send, so it closes right
        // away.
        if (customer == null || customer.getId() == null) {
            finish();
        }
    }

    @Override
    protected void initViews() {
        listView = (ListView) findViewById(R.id.chat_list_view);
        inputEditText = (EditText) findViewById(R.id.chat_input_edit_text);
        findViewById(R.id.chat_send_button).setOnClickListener(this);
        adapter = new SimpleAdapter(mContext, rows, android.R.layout.simple_list_item_2, new String[]{"who", "content"},
                new int[]{android.R.id.text1, android.R.id.text2});
        listView.setAdapter(adapter);
        if (getIntent().hasExtra("preset_text")) {
            inputEditText.setText(getIntent().getStringExtra("preset_text"));
        }
    }

    @Override
    protected void initData() {
        // initIntent may already have called finish with a null customer, so this check guards the
        // title and the query.
        if (customer != null) {
            mTitleTextView.setText(AppUtils.getCustomerName(customer));
            loadMessages();
        }
    }

    /** 本地库里和这位顾客的消息，按时间先后 */
    private void loadMessages() {
        QueryBuilder<ChatInfo> qb = mDaoSession.queryBuilder(ChatInfo.class);
        // Matches rows owned by the current sales id in which the customer, with role 3, is either
        // the recipient or the sender, sorted by ascending CreateTime.
        qb.where(ChatInfoDao.Properties.Owner.eq(mApp.getSalesId()),
                qb.or(qb.and(ChatInfoDao.Properties.To.eq(customer.getId()), ChatInfoDao.Properties.ToRole.eq(ROLE_CUSTOMER)),
                        qb.and(ChatInfoDao.Properties.From.eq(customer.getId()), ChatInfoDao.Properties.FromRole.eq(ROLE_CUSTOMER))))
                .orderAsc(ChatInfoDao.Properties.CreateTime);
        // The task gets the sales id as its own side and the localized "me" label as its own
        // display name.
        ChatConfig config = new ChatConfig();
        config.selfId = mApp.getSalesId();
        config.selfName = getString(R.string.chat_me);
        new ChatLoadTask(mContext, mApp.getSalesId(), qb, handler, MSG_MESSAGES_LOADED, customer, config)
                .execute(0, Integer.MAX_VALUE);
    }

    private String displayText(ChatParsed parsed) {
        // A null content type counts as 0, which is plain text shown as is. Known types 1, 7, 8
        // and 10 show a fixed label, and any other type shows the generic label.
        int type = parsed.chat.getContentType() == null ? 0 : parsed.chat.getContentType();
        switch (type) {
            case 0:
                return parsed.text;
            case 1:
                return getString(R.string.picture);
            case 7:
                return getString(R.string.img_text_share);
            case 8:
                return getString(R.string.send_goods);
            case 10:
                return getString(R.string.send_coupon);
            default:
                return getString(R.string.other);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.chat_send_button) {
            String text = inputEditText.getText().toString().trim();
            // Blank input is ignored, and so is a tap while an earlier send still waits for its
            // response, which stops duplicate sends.
            if (TextUtils.isEmpty(text) || sendingText != null) {
                return;
            }
            sendingText = text;
            Map<String, String> params = new HashMap<>();
            params.put("token", mApp.getToken());
            params.put("fromRole", "2");
            params.put("to", String.valueOf(customer.getId()));
            params.put("toRole", String.valueOf(ROLE_CUSTOMER));
            params.put("content", text);
            // Content type 0 is the plain-text case that displayText shows word for word.
            params.put("contentType", "0");
            sendHttpRequest(params, MessageHttpAction.SEND_MSG);
        } else {
            super.onClick(v);
        }
    }

    @Override
    @Subscribe
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage event) {
        if (super.onReceiveHttpResponseEvent(event)) {
            return true;
        }
        // The sendingText check ignores send responses this screen did not start or has already
        // handled.
        if (MessageHttpAction.SEND_MSG.equals(event.actionEnum) && sendingText != null) {
            if (event.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                JSONObject chatlog = JSONObject.parseObject((String) event.obj).getJSONObject("chatlog");
                // Falls back to the device clock when the response has no chatlog or no sendTime.
                long sendTime = chatlog == null || chatlog.getLong("sendTime") == null ? System.currentTimeMillis() : chatlog.getLong("sendTime");
                ChatMessageHelper.saveChatMessage(mDaoSession, sendingText, 0, customer, null, mApp.getSalesId(), 1, false, sendTime);
                inputEditText.setText("");
                // Reloading from the database, rather than adding a row directly, keeps the screen
                // the same as the stored history.
                loadMessages();
            } else {
                AppUtils.handleHttpError(mContext, event, R.string.chat_send_fail);
            }
            // Cleared after both success and failure so that the next send is allowed.
            sendingText = null;
            return true;
        }
        return false;
    }
}
