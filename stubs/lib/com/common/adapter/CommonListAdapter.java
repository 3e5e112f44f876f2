// Stand-in for com.common.adapter.CommonListAdapter (in-house list-adapter helper): a BaseAdapter over a list, one layout per row.
package com.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class CommonListAdapter<T> extends BaseAdapter {

    protected final Context mContext;
    protected final List<T> mDatas;
    private final int layoutId;

    public CommonListAdapter(Context context, int layoutId, List<T> datas) {
        this.mContext = context;
        this.layoutId = layoutId;
        this.mDatas = datas;
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder = convertView == null
                ? new ItemViewHolder(LayoutInflater.from(mContext).inflate(layoutId, parent, false))
                : (ItemViewHolder) convertView.getTag();
        bindItem(position, holder, getItem(position));
        return holder.getConvertView();
    }

    protected abstract void bindItem(int position, ItemViewHolder holder, T item);
}
