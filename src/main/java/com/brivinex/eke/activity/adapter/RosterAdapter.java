/*
 * Shows one group's member roster in a RecyclerView. Each row has an avatar loaded by the shared
 * ImageLoader, the name, the mobile number after a fixed prefix, and either a confirm button or an
 * arrow, chosen by showConfirm at construction. onCreateViewHolder and onBindViewHolder forward to
 * createHolder and bindHolder. Taps on the confirm button and on the whole row go to the
 * RosterListener with the row position. The listener is read at tap time, so one set after binding
 * still receives them.
 */
package com.brivinex.eke.activity.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.model.vo.GroupDetailBean;
import com.brivinex.eke.activity.view.widget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class RosterAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<GroupDetailBean> members;
    private RosterListener listener;
    private ImageLoader imageLoader;
    /**
     * Fixed for the adapter's lifetime: true shows the confirm button and hides the arrow on every
     * row, and false does the reverse.
     */
    private boolean showConfirm;

    public RosterAdapter(List<GroupDetailBean> members, Context context, boolean showConfirm) {
        this.members = members;
        this.context = context;
        // Universal Image Loader's shared instance, which must have been initialised with a
        // configuration before displayImage is called.
        imageLoader = ImageLoader.getInstance();
        this.showConfirm = showConfirm;
    }

    public RosterViewHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_taskdetail_roster_info, parent, false);
        RosterViewHolder holder = new RosterViewHolder(itemView);
        return holder;
    }

    public void bindHolder(RosterViewHolder holder, int position) {
        imageLoader.displayImage(members.get(position).getAvatar(), holder.avatarView);
        holder.nameView.setText(members.get(position).getName());
        holder.phoneView.setText("手机号:" + members.get(position).getMobile());
        // The position is captured when the row is bound, so both callbacks report the index as of
        // the last bind.
        final int rPosition = position;
        holder.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked at tap time, so taps before setListener are simply dropped.
                if (listener != null){
                    listener.onConfirmClick(rPosition, v);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.onItemClick(rPosition, v);
                }
            }
        });
        // Both views are set in each branch, so a recycled holder always matches the current mode.
        if (showConfirm){
            holder.arrowView.setVisibility(View.GONE);
            holder.confirmButton.setVisibility(View.VISIBLE);
        } else{
            holder.arrowView.setVisibility(View.VISIBLE);
            holder.confirmButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((RosterViewHolder) holder, position);
    }

    public RosterListener getListener() {
        return listener;
    }

    public void setListener(RosterListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        // members must be non-null here, because a null list throws.
        return members.size();
    }

    class RosterViewHolder extends RecyclerView.ViewHolder{
        CircleImageView avatarView;
        TextView nameView;
        TextView phoneView;
        TextView confirmButton;
        ImageView arrowView;
        /**
         * Private, yet the enclosing adapter can still call it, so only createHolder builds these
         * holders.
         */
        private RosterViewHolder(View itemView) {
            super(itemView);
            avatarView = (CircleImageView) itemView.findViewById(R.id.im_taskdetail_roster_pic);
            nameView = (TextView)itemView.findViewById(R.id.tv_taskdetail_roster_name);
            phoneView = (TextView)itemView.findViewById(R.id.tv_taskdetail_roster_phone);
            confirmButton = (TextView) itemView.findViewById(R.id.tv_taskdetail_confirmbtn);
            arrowView = (ImageView) itemView.findViewById(R.id.im_taskdetail_right_arrow);
        }
    }

    /**
     * onConfirmClick fires from the confirm button, and onItemClick fires from a tap anywhere else
     * on the row.
     */
    public interface RosterListener {
        void onConfirmClick(int position, View view);
        void onItemClick(int position, View view);
    }
}
