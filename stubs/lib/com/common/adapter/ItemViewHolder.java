// Stand-in for com.common.adapter.ItemViewHolder (in-house list-adapter helper); the view cache is com.base.adapter's.
package com.common.adapter;

import android.view.View;

import com.base.adapter.ViewHolder;

public class ItemViewHolder extends ViewHolder {

    ItemViewHolder(View itemView) {
        super(itemView);
    }
}
