/*
 * Fills a grid with one cell per title from a string-array resource. Each title is paired with the
 * value at the same index in the caller's list.
 */
package com.brivinex.eke.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivinex.eke.activity.R;

import java.util.List;

public class MenuGridAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;

    private String[] menuTitles;

    private List<String> menuValues;


    public MenuGridAdapter(Context context, List<String> menuValues) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        menuTitles = this.context.getResources().getStringArray(R.array.performance_menu_title);
        this.menuValues = menuValues;
    }

    @Override
    public int getCount() {
        // The cell count follows the title resource, not the value list, so values beyond the last
        // title are never shown.
        return menuTitles.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, so callers cannot get data back through getItem.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A recycled view that has no holder tag is inflated again instead of being reused.
        if (convertView == null || convertView.getTag() == null){
            convertView = inflater.inflate(R.layout.performance_grid_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        // 1.title
        holder.titleTv.setText(menuTitles[position]);
        // 2.values
        if (menuValues != null && menuValues.size() != 0){
            // Positions at or past the list's size leave the total text as it was. With three
            // values and five titles, for example, cells 3 and 4 keep their existing text.
            if (position < menuValues.size()){
                holder.totalTv.setText(menuValues.get(position));
            }
        }

        return convertView;
    }

    private static class ViewHolder{
        TextView totalTv;
        TextView titleTv;

        /**
         * Looks up both text views once, so rebinding a recycled cell skips the searches.
         */
        public ViewHolder(View convertView) {
            totalTv = (TextView) convertView.findViewById(R.id.menu_total_tv);
            titleTv = (TextView) convertView.findViewById(R.id.menu_title_tv);
        }
    }
}
