// Stand-in for refreshnestedlayout's widget.adapter.BaseAdapterHelper (ycdyng, 2017); the view cache is com.base.adapter's.
package com.ycdyng.refreshnestedlayout.widget.adapter;

import android.view.View;

import com.base.adapter.ViewHolder;

public class BaseAdapterHelper extends ViewHolder {

    BaseAdapterHelper(View itemView) {
        super(itemView);
    }

    public void setTag(int viewId, Object tag) {
        getView(viewId).setTag(tag);
    }
}
