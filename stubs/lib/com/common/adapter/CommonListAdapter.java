// Stand-in for com.common.adapter.CommonListAdapter (in-house list-adapter helper): com.base.adapter's adapter under this library's names.
package com.common.adapter;

import android.content.Context;
import android.view.View;

import com.base.adapter.CommonAdapter;
import com.base.adapter.ViewHolder;

import java.util.List;

public abstract class CommonListAdapter<T> extends CommonAdapter<T> {

    public CommonListAdapter(Context context, int layoutId, List<T> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected ViewHolder createHolder(View itemView) {
        return new ItemViewHolder(itemView);
    }

    @Override
    protected void convert(int position, ViewHolder holder, T item) {
        bindItem(position, (ItemViewHolder) holder, item);
    }

    protected abstract void bindItem(int position, ItemViewHolder holder, T item);
}
