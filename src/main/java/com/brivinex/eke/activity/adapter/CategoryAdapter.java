/*
 * Binds a list of category-family count records into an AdapterView, one row per record showing
 * the family name and, when the count is positive, a count badge. getView reuses recycled rows
 * through a ViewHolder kept in the row's tag, and getItem delegates to getCategory for a
 * bounds-checked lookup. A CategoryClickListener can be stored through setListener.
 */
package com.brivinex.eke.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.model.vo.CategoryFamilyCountListVo;
import com.brivinex.eke.activity.model.vo.CategoryFamilyListVo;

import java.util.List;

public class CategoryAdapter extends BaseAdapter{

    private final LayoutInflater inflater;
    private final Context context;
    private CategoryClickListener listener;
    /**
     * Held by reference, so changes to the caller's list appear after the next redraw; a null list
     * counts as zero rows.
     */
    private List<CategoryFamilyCountListVo> items;

    public CategoryAdapter(Context context, List<CategoryFamilyCountListVo> items){
        this.items = items;
        this.context= context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public boolean isEmpty() {
        // Reports non-empty even when getCount is 0, so an AdapterView never switches to its empty
        // view for this adapter.
        return false;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getCategory(position);
    }

    public CategoryFamilyCountListVo getCategory(int position){
        // Out-of-range positions and a null list both give null; for example, position 3 in a
        // three-item list returns null.
        return (items != null && position >= 0 && position < items.size()) ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        // A recycled row already carries the ViewHolder stored in its tag below, so the
        // findViewById lookups run only once per inflated row.
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_top_level_goods_list, parent, false);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.category_name);
            viewHolder.countView = (TextView) convertView.findViewById(R.id.selected_num);
            convertView.setTag(viewHolder);
        }
        CategoryFamilyCountListVo category = items.get(position);
        // Both views are hidden first because a recycled row may still show the previous record's
        // name and count. The name reappears only when the record has a family, and the count only
        // when it is above zero, so a count of 0 leaves no badge.
        viewHolder.nameView.setVisibility(View.GONE);
        viewHolder.countView.setVisibility(View.GONE);
        if (category != null&&category.getCategoryFamily()!=null) {
            viewHolder.nameView.setVisibility(View.VISIBLE);
            viewHolder.nameView.setText(category.getCategoryFamily().getFamilyName());
            if (category.getCount() > 0) {
                viewHolder.countView.setVisibility(View.VISIBLE);
                viewHolder.countView.setText(String.valueOf(category.getCount()));
            }
        }
        return convertView;
    }

    public void setListener(CategoryClickListener listener) {
        this.listener = listener;
    }

    static class ViewHolder{
        private TextView nameView;
        private TextView countView;
    }

    public interface CategoryClickListener{
        public void onCategoryClick(CategoryFamilyListVo category, int position);
    }

}
