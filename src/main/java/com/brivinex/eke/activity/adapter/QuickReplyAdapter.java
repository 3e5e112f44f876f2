/*
 * Shows quick replies as text rows, passing each reply's content through TextUtil.toDisplayText
 * before display. The row layout is shared with the preset-phrase list.
 */
package com.brivinex.eke.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.common.utils.TextUtil;
import com.brivinex.eke.activity.model.vo.QuickReply;

import java.util.List;

public class QuickReplyAdapter extends BaseAdapter {

    private Context context;

    private List<QuickReply> replies;

    private LayoutInflater inflater;

    public QuickReplyAdapter(Context context, List<QuickReply> replies) {
        this.context = context;
        this.replies = replies;
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return this.replies != null ? this.replies.size() : 0;
    }

    @Override
    public Object getItem(int index) {
        // An out-of-range index or a null list returns null instead of throwing.
        return (this.replies != null && index >= 0 && index < this.replies.size()) ? (this.replies.get(index)) : null;
    }

    @Override
    public long getItemId(int index) {
        return 0;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        // Reads the list directly, so the list must be non-null and the index within range.
        QuickReply reply = this.replies.get(index);
        // A new row is inflated on each call, whatever convertView holds.
        convertView = this.inflater.inflate(R.layout.item_quick_reply, parent, false);
        ((TextView) convertView.findViewById(R.id.content_text_view)).setText(TextUtil.toDisplayText(this.context, reply.getContent()));
        return convertView;
    }
}
