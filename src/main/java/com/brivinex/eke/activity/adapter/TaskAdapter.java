/*
 * Lists task items in an AdapterView, each row an icon and a "title (finished/total)" line.
 * getView reuses rows through a ViewHolder kept in the row's tag. getItem delegates to getTask for
 * a bounds-checked lookup. A TaskClickListener is held through the getter and setter for callers.
 */
package com.brivinex.eke.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.model.vo.TaskListItemBean;

import java.util.List;

public class TaskAdapter extends BaseAdapter {
    private Context context;
    private List<TaskListItemBean> items;
    private TaskClickListener listener;

    public TaskAdapter(Context context, List<TaskListItemBean> list) {
        this.items = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return getTask(i);
    }

    public TaskListItemBean getTask(int i){
        // Returns null for a null list or an index outside 0 to size - 1.
        return  (items != null && i >= 0 && i < items.size()) ? items.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view != null){
            viewHolder = (ViewHolder) view.getTag();
        }else{
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_tasksever,viewGroup, false);
            viewHolder.iconView= (ImageView) view.findViewById(R.id.im_tasksever_icon);
            viewHolder.titleView = (TextView) view.findViewById(R.id.tv_tasksever_titleandnum);
            view.setTag(viewHolder);
        }
        TaskListItemBean bean = items.get(i);
        if (bean != null) {
            // Type 100 gets taskicon_10 and every other type the generic task_icon. One of them is
            // set on each bind, so recycled rows never keep a previous icon.
            if (bean.getType() == 100){
                viewHolder.iconView.setImageResource(R.drawable.taskicon_10);
            } else {
                viewHolder.iconView.setImageResource(R.drawable.task_icon);
            }
            // A task titled Visit with 2 of 5 done shows "Visit (2/5)".
            viewHolder.titleView.setText(bean.getTitle() +" (" + bean.getFinishedNum()
                    + "/" +bean.getTotalNum() + ")");
        }
        return view;
    }

    @Override
    public boolean isEmpty() {
        // Always reported as non-empty, so an attached empty view is never shown.
        return false;
    }

    static class ViewHolder{
        ImageView iconView;
        TextView titleView;
    }

    public interface TaskClickListener{
        void onTaskClick(TaskListItemBean item, int position, View view);
    }

    public TaskClickListener getListener() {
        return listener;
    }

    public void setListener(TaskClickListener listener) {
        this.listener = listener;
    }
}
