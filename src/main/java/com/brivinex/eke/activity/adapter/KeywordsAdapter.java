/*
 * Lists search suggestions, one text line per KeywordsPair, each naming the keywords and the
 * category to search in.
 */
package com.brivinex.eke.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.model.vo.KeywordsPair;

import java.util.List;

/**
 * 搜索提示：在“全部商品”或某个分类组中搜索关键字
 */
public class KeywordsAdapter extends BaseAdapter {
    private Context context;
    private List<KeywordsPair> keywordsPairs;

    public KeywordsAdapter(Context context, List<KeywordsPair> keywordsPairs) {
        this.context = context;
        this.keywordsPairs = keywordsPairs;
    }

    @Override
    public int getCount() {
        // A null list gives an empty suggestion list.
        return keywordsPairs == null ? 0 : keywordsPairs.size();
    }

    @Override
    public KeywordsPair getItem(int position) {
        return keywordsPairs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.keywords_item, parent, false);
        }
        // The keywords_search_hint string is filled with the keywords first and the category name
        // second, so its placeholders must expect that order.
        KeywordsPair pair = getItem(position);
        ((TextView) convertView.findViewById(R.id.keywords_tv)).setText(
                context.getString(R.string.keywords_search_hint, pair.getKeywords(), pair.getCategoryName()));
        return convertView;
    }
}
