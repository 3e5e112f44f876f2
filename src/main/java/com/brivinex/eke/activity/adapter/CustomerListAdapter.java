/*
 * Turns a list of items into customer rows for a list view with pinned sections, which asks the
 * adapter which rows stay fixed. Each row shows the customer name taken from the item's data. The
 * price field is hidden for items of type 1 and shown for all others. The item's type also serves
 * as its view type.
 */
package com.brivinex.eke.activity.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.common.utils.AppUtils;
import com.brivinex.eke.activity.model.vo.CustomerVo;
import com.brivinex.eke.activity.model.vo.ListItem;
import com.brivinex.eke.activity.view.widget.PinnedSectionListView;

import java.util.List;

public class CustomerListAdapter extends BaseAdapter implements
        PinnedSectionListView.PinnedSectionListAdapter {

    private List<ListItem> items;

    protected ListItem[] a;

    private LayoutInflater inflater;

    private Context context;


    public CustomerListAdapter(Context context, List<ListItem> items, ListItem[] a) {
        this.context = context;
        this.items = items;
        this.a = a;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }


    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // The row is inflated without a parent, which is why the lint warning is suppressed.
            convertView = inflater.inflate(R.layout.item_customer_list_view, null);
            holder.headImageView = (ImageView) convertView.findViewById(R.id.head_image_view);
            holder.nameTextView = (TextView) convertView.findViewById(R.id.name_text_view);
            holder.priceTextView = (TextView) convertView.findViewById(R.id.price_text_view);
            // Storing the holder on the view lets a recycled row skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Reads the list directly, so the list must be non-null here. Since getCount returns 0 for
        // a null list, this line is only reached when a list exists.
        ListItem li = items.get(position);
        if (li != null) {
            if (li.type == 1) {
                // Visibility is set in both branches because a recycled row carries over the
                // previous row's state.
                holder.priceTextView.setVisibility(View.GONE);
            } else {
                holder.priceTextView.setVisibility(View.VISIBLE);
            }
            // The item's data must be a CustomerVo, or the cast throws ClassCastException.
            String name = AppUtils.getCustomerName((CustomerVo) li.data);
            holder.nameTextView.setText(name);
        }
        return convertView;
    }

    class ViewHolder {
        ImageView headImageView;
        TextView nameTextView;
        TextView priceTextView;
    }

    @Override
    public int getItemViewType(int position) {
        Object o = getItem(position);
        // Item types must be 0 or 1 to fit the two view types declared below. A null item counts
        // as type 0.
        return o == null ? 0 : ((ListItem) o).type;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public boolean isItemViewTypePinned(int position) {
        // Returns true only when the position argument is 1.
        return position == 1;
    }
}
