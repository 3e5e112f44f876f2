// Stand-in for refreshnestedlayout's widget.adapter.WrapRecyclerAdapter (ycdyng, 2017): wraps a RecyclerView.Adapter between a header row (position 0) and a footer row.
package com.ycdyng.refreshnestedlayout.widget.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

// Positions are the wrapper's: the wrapped adapter's row p is row p + 1 here.
public class WrapRecyclerAdapter<A extends RecyclerView.Adapter<? extends RecyclerView.ViewHolder>> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;

    private final A adapter;
    private boolean autoLoadUsable = true;
    private boolean showNoMoreDataItem;

    public WrapRecyclerAdapter(A adapter) {
        this.adapter = adapter;
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart + 1, itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + 1, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + 1, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyItemMoved(fromPosition + 1, toPosition + 1);
            }
        });
    }

    public void onNotifyDataSetChanged() {
        notifyDataSetChanged();
    }

    public void onNotifyItemRangeInserted(int positionStart, int itemCount) {
        notifyItemRangeInserted(positionStart, itemCount);
    }

    public void setShowNoMoreDataItem(boolean show) {
        int before = getItemCount();
        showNoMoreDataItem = show;
        footerChanged(before);
    }

    // Called by the layout's setAutoLoadUsable: the footer shows "loading" while more can load.
    public void setAutoLoadUsable(boolean usable) {
        int before = getItemCount();
        autoLoadUsable = usable;
        footerChanged(before);
    }

    public boolean isEmpty() {
        return adapter.getItemCount() == 0;
    }

    private void footerChanged(int countBefore) {
        if (countBefore != getItemCount() || hasFooter()) {
            notifyDataSetChanged();
        }
    }

    private boolean hasFooter() {
        return !isEmpty() && (autoLoadUsable || showNoMoreDataItem);
    }

    @Override
    public int getItemCount() {
        return 1 + adapter.getItemCount() + (hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        }
        return position > adapter.getItemCount() ? TYPE_FOOTER : adapter.getItemViewType(position - 1);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            View header = new View(parent.getContext());
            header.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
            return new RecyclerView.ViewHolder(header) { };
        }
        if (viewType == TYPE_FOOTER) {
            View footer = WrapAdapter.createFooter(parent, true);
            footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(footer) { };
        }
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = holder.getItemViewType();
        if (type == TYPE_FOOTER) {
            WrapAdapter.bindFooter(holder.itemView, autoLoadUsable);
        } else if (type != TYPE_HEADER) {
            ((RecyclerView.Adapter<RecyclerView.ViewHolder>) adapter).onBindViewHolder(holder, position - 1);
        }
    }
}
