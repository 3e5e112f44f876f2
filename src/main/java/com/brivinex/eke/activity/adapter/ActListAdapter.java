/*
 * Feeds a list of ActListData entries into an AdapterView, one row per entry showing its clue name
 * and time range. getView inflates item_actcluelist only when no recycled row is offered and
 * stores its two TextViews in an ActListViewHolder set as the view tag. Later binds reuse that
 * holder. The list given to the constructor is kept by reference, so the caller owns it and must
 * notify the view after changing it.
 */
package com.brivinex.eke.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.model.vo.ActListData;

import java.util.List;

public class ActListAdapter extends BaseAdapter {
    private Context context;

	private List<ActListData> orders;

    private ActItemListener itemListener;

    public ActListAdapter(Context context, List<ActListData> orders) {
        this.orders = orders;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the view never asks for a position.
        return orders != null ? orders.size() : 0;
    }

    public ActListData getActListData(int position) {
        // Returns null instead of throwing when the list is null or the position falls outside
        // 0..size-1; for example, position 3 on a 3-entry list gives null.
        return orders != null && position >= 0 &&
                position < orders.size() ? orders.get(position) : null;
    }

    @Override
    public Object getItem(int position) {
        return getActListData(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, 0.
        return 0;
    }

    @Override
    public boolean isEmpty() {
        return false; //do not show empty view
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ActListViewHolder oldHolder;
        // A recycled row already carries its holder as the tag, so the inflate and findViewById
        // calls run only once per row view.
        if (convertView != null) {
            oldHolder = (ActListViewHolder) convertView.getTag();
        } else {
            oldHolder = new ActListViewHolder();
            // Passing the parent with attachToRoot false applies the parent's layout params while
            // leaving the attaching to the list.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_actcluelist, parent, false);
            oldHolder.nameView = (TextView) convertView.findViewById(R.id.tv_actcluelist_actname);
            oldHolder.dateView = (TextView) convertView.findViewById(R.id.tv_actcluelist_date);
            convertView.setTag(oldHolder);
        }

        ActListData actListData = orders.get(position);
        // A null entry leaves whatever text the recycled row showed before, because the views are
        // not cleared.
        if (actListData != null) {
            oldHolder.nameView.setText(actListData.getClueName());
            oldHolder.dateView.setText(actListData.getClueTimeRange());
        }
        return convertView;
    }

    static class ActListViewHolder {
        TextView nameView;
        TextView dateView;
    }

    public ActItemListener getItemListener() {
        return itemListener;
    }

    public void setItemListener(ActItemListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * Callback a host can attach through setItemListener; it receives the tapped entry, its
     * position and its view.
     */
    public interface ActItemListener {
        /** 条目点击 */
        void onItemClick(ActListData actListData, int position, View view);
    }
}
