/*
 * Feeds a RecyclerView with one row per sales person on a task, showing the name and the finished
 * count over the target.
 */
package com.brivinex.eke.activity.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.model.vo.ManagerTaskDetailBean;

import java.util.List;

/**
 * 店长、老板看任务详情：每位导购一行，显示完成数/目标数
 */
public class TaskDetailAdapter extends RecyclerView.Adapter<TaskDetailAdapter.CountViewHolder> {
    private List<ManagerTaskDetailBean> items;
    private Context context;

    public TaskDetailAdapter(List<ManagerTaskDetailBean> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public CountViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent but without attaching, so the RecyclerView adds the row itself.
        return new CountViewHolder(LayoutInflater.from(context).inflate(R.layout.item_taskdetail_count, parent, false));
    }

    @Override
    public void onBindViewHolder(CountViewHolder holder, int position) {
        ManagerTaskDetailBean bean = items.get(position);
        holder.nameView.setText(bean.getSalesName());
        // The counts are joined as text, e.g. 3 finished of 10 gives "3/10".
        holder.numView.setText(bean.getFinishedNum() + "/" + bean.getTotalNum());
    }

    @Override
    public int getItemCount() {
        // Unlike the other adapters there is no null check, so items must not be null.
        return items.size();
    }

    /**
     * Caches the name and count views once per inflated row.
     */
    static class CountViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView numView;

        CountViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_taskdetail_count_name);
            numView = (TextView) itemView.findViewById(R.id.tv_taskdetail_count_num);
        }
    }
}
