/*
 * Shows an outer RecyclerView of task groups, where each group row holds a title and a nested
 * RecyclerView whose RosterAdapter lists that group's customers. bindHolder highlights the row
 * when the adapter's type is 100 and the group's birthdayFlag is 1. It then builds a fresh
 * RosterAdapter on every bind, passing isBirthdayMode as that adapter's showConfirm. Child taps
 * become GroupListener calls carrying both the group position and the child position.
 */
package com.brivinex.eke.activity.adapter;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.model.vo.TaskGroupList;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TaskGroupAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<TaskGroupList> groups;
    private GroupListener listener;
    private final SimpleDateFormat dateFormat;
    private String today;
    private boolean isBirthdayMode;
    /**
     * Set once at construction; only the value 100 enables the birthday highlight in bindHolder.
     */
    private int type;


    public TaskGroupAdapter(List<TaskGroupList> groups, Context context, boolean isBirthday, int type) {
        this.groups = groups;
        this.context = context;
        this.isBirthdayMode =  isBirthday;
        this.type = type;
        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        today = dateFormat.format(new Date());
    }

    public GroupViewHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_taskdetail_group_out, parent, false);
        GroupViewHolder holder = new GroupViewHolder(itemView);
        return holder;
    }

    public void bindHolder(GroupViewHolder holder, final int position) {

        // Both branches set the text colour and the background, so a recycled row is reset when it
        // moves to a non-birthday group.
        if (type == 100 &&  groups.get(position).getBirthdayFlag() == 1){
            holder.titleView.setTextColor(context.getResources().getColor(R.color.white));
            holder.rootView.setBackground(context.getResources().getDrawable(R.drawable.task_group_out_checkbg));
        } else {
            holder.titleView.setTextColor(context.getResources().getColor(R.color.black_g));
            holder.rootView.setBackground(context.getResources().getDrawable(R.drawable.task_group_outbg));

        }
        holder.titleView.setText(groups.get(position).getTitle());
        // A new layout manager and child adapter are created on each bind and replace those of the
        // recycled row, so the nested list always shows the current group's customers.
        holder.listView.setLayoutManager(new LinearLayoutManager(context));
        holder.listView.setHasFixedSize(true);
        // isBirthdayMode becomes the roster's showConfirm: true shows confirm buttons, and false
        // shows arrows.
        RosterAdapter adapter = new RosterAdapter(groups.get(position).getSalesTaskCustomerList(), context, isBirthdayMode);
        adapter.setListener(new RosterAdapter.RosterListener() {
            @Override
            public void onConfirmClick(int rPosition, View view) {
                if (listener != null){
                    // position is the final bind parameter, so the group index is fixed at bind
                    // time, as the child index is inside RosterAdapter.
                    listener.onChildClick(position, rPosition, view);
                }
            }

            @Override
            public void onItemClick(int rPosition, View view) {
                if (listener != null){
                    // A plain row tap in the roster arrives here and goes to onChildLongClick;
                    // only the confirm button reaches onChildClick.
                    listener.onChildLongClick(position, rPosition, view);
                }
            }
        });
        holder.listView.setAdapter(adapter);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((GroupViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        // groups must be non-null, because a null list throws here.
        return groups.size();
    }

    class GroupViewHolder extends RecyclerView.ViewHolder{
        TextView titleView;
        RecyclerView listView;
        ConstraintLayout rootView;
        private GroupViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_taskdetailgroup_title);
            listView = (RecyclerView) itemView.findViewById(R.id.rv_taskdetailgroup_list);
            rootView = (ConstraintLayout) itemView.findViewById(R.id.cl_taskdetailgroup_root);
        }
    }

    public interface GroupListener {
        void onChildClick(int gPosition, int rPosition, View view);
        void onChildLongClick(int gPosition, int rPosition,View view);
    }

    public GroupListener getListener() {
        return listener;
    }

    public void setListener(GroupListener listener) {
        this.listener = listener;
    }
}
