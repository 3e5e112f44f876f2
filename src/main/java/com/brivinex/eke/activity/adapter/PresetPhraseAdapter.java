/*
 * Shows preset phrases as single-text rows, using the same row layout as the quick-reply list.
 * Each phrase's text goes through TextUtil.toDisplayText with the adapter's context before it is
 * displayed.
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
import com.brivinex.eke.activity.model.vo.PresetPhrase;

import java.util.List;

public class PresetPhraseAdapter extends BaseAdapter {
    private Context context;

    private List<PresetPhrase> phrases;
    private LayoutInflater inflater;

    public PresetPhraseAdapter(Context context, List<PresetPhrase> phrases) {
        this.context = context;
        this.phrases = phrases;
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return this.phrases != null ? this.phrases.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // A null list or an out-of-range position gives null rather than an exception.
        return (this.phrases != null && position >= 0 && position < this.phrases.size()) ? (this.phrases.get(position)) : null;
    }

    @Override
    public long getItemId(int position) {
        // All rows report id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reads the list without the checks done in getItem, so the list must be non-null and the
        // position in range.
        PresetPhrase phrase = this.phrases.get(position);
        // The convertView argument is ignored. A new row is inflated on every call, so no recycled
        // row carries old text.
        convertView = this.inflater.inflate(R.layout.item_quick_reply, parent, false);
        ((TextView) convertView.findViewById(R.id.content_text_view)).setText(TextUtil.toDisplayText(this.context, phrase.getPhrase()));
        return convertView;
    }
}
