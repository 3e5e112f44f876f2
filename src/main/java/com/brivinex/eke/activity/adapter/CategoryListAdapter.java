/*
 * Feeds an expandable list with category families as groups and each family's category list as
 * their children, one text line per row. The count methods treat a null family list or a null
 * child list as empty, but getGroup and getChild index straight into the lists, so every position
 * they get must come from those counts. Group and child ids are plain positions and hasStableIds
 * is false, so the list never relies on ids surviving a data change.
 */
package com.brivinex.eke.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.model.vo.CategoryFamilyListVo;
import com.brivinex.eke.activity.model.vo.CategoryListVo;

import java.util.List;

/**
 * 分类组(组)及其分类(子项)
 */
public class CategoryListAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<CategoryFamilyListVo> families;

    public CategoryListAdapter(Context context, List<CategoryFamilyListVo> families) {
        this.context = context;
        this.families = families;
    }

    @Override
    public int getGroupCount() {
        // A null family list gives zero groups, so the list shows nothing instead of failing.
        return families == null ? 0 : families.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A family whose child list is null counts as having no children; getChild has no such
        // check and is only safe for positions below this count.
        List<CategoryListVo> list = getGroup(groupPosition).getCategoryVoList();
        return list == null ? 0 : list.size();
    }

    @Override
    public CategoryFamilyListVo getGroup(int groupPosition) {
        return families.get(groupPosition);
    }

    @Override
    public CategoryListVo getChild(int groupPosition, int childPosition) {
        return getGroup(groupPosition).getCategoryVoList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Reuses the recycled row when one is passed in; the cast assumes the root of
        // category_group_item is a TextView.
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.category_group_item, parent, false));
        CategoryFamilyListVo vo = getGroup(groupPosition);
        // A family entry without its family object shows an empty row rather than throwing.
        view.setText(vo.getCategoryFamily() == null ? "" : vo.getCategoryFamily().getFamilyName());
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.category_child_item, parent, false));
        CategoryListVo vo = getChild(groupPosition, childPosition);
        // Same guard as the group row: a child without its category shows an empty line.
        view.setText(vo.getCategory() == null ? "" : vo.getCategory().getName());
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets child rows take clicks, so the list can report which category was
        // picked.
        return true;
    }
}
