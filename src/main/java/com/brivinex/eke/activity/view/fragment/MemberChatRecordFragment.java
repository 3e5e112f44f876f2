/*
 * Reads the logged-in salesperson's chat records from the local DAO session on every resume and
 * shows them newest first in a list. The list object given to the adapter is the one refilled in
 * place, so only a notify is needed after each reload. Tapping a row builds a minimal customer
 * from that record's other-party fields and opens the chat screen with it.
 */
package com.brivinex.eke.activity.view.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.adapter.ChatRecordAdapter;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.controller.ChatCustomerActivity;
import com.brivinex.eke.activity.db.dao.CustomerChatRecord;
import com.brivinex.eke.activity.db.dao.CustomerChatRecordDao;
import com.brivinex.eke.activity.model.vo.CustomerVo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiakr.lib.manager.view.fragment.BaseMultiFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页：消息页，导购和顾客的会话，最近的在前，点一条进聊天
 */
public class MemberChatRecordFragment extends BaseMultiFragment<GuideAppLike> implements AdapterView.OnItemClickListener {
    /**
     * The adapter holds this same list, so it is mutated, never replaced. Swapping in a new list
     * would leave the adapter showing stale data.
     */
    private final List<CustomerChatRecord> records = new ArrayList<>();
    private ChatRecordAdapter adapter;

    public static MemberChatRecordFragment newInstance() {
        return new MemberChatRecordFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_member_chat_record;
    }

    @Override
    protected void initViews() {
        ListView listView = findView(R.id.chat_record_list_view);
        TextView emptyTextView = findView(R.id.empty_text_view);
        // The empty view shows whenever the query returns no records.
        listView.setEmptyView(emptyTextView);
        adapter = new ChatRecordAdapter(context, ImageLoader.getInstance(), records);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    /** 回到本页时重读，刚发的消息排在最前 */
    @Override
    public void onResume() {
        super.onResume();
        // Clear comes first, so reloading on each resume replaces the rows instead of appending
        // duplicates.
        records.clear();
        // Filters on Owner equal to the current sales id and orders by SendTime descending, so the
        // most recent conversation is row 0.
        records.addAll(app.getDaoSession().queryBuilder(CustomerChatRecord.class)
                .where(CustomerChatRecordDao.Properties.Owner.eq(app.getSalesId()))
                .orderDesc(CustomerChatRecordDao.Properties.SendTime).list());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CustomerChatRecord record = adapter.getRecord(position);
        // Only id, name and avatar are filled. Every other CustomerVo field stays at its default.
        CustomerVo customer = new CustomerVo();
        customer.setId(record.getOtherId());
        customer.setName(record.getOtherName());
        customer.setAvatar(record.getOtherAvatar());
        // The CustomerVo goes in under the extra key "customer_info", so the receiving screen must
        // read that same key.
        startActivity(new Intent(context, ChatCustomerActivity.class).putExtra("customer_info", customer));
    }
}
