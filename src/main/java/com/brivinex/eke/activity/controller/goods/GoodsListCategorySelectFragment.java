/*
 * Filter picker for the goods list, shown as an expandable list that is always fully expanded. The
 * groups are a fixed tag group holding "all goods", then a brand group, then one group per
 * category family. Tapping an entry returns it at once as the "data" result. When the caller
 * passes category families in the intent they are shown directly, together with any brands passed.
 * Otherwise the tag group is shown at first, the store's brands and families are requested, and
 * the list is rebuilt when the response arrives. The entry that came in as "data" is drawn as
 * selected.
 */
package com.brivinex.eke.activity.controller.goods;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.AppUtils;
import com.brivinex.eke.activity.http.GoodsHttpAction;
import com.brivinex.eke.activity.model.vo.BrandListVo;
import com.brivinex.eke.activity.model.vo.CategoryFamilyListVo;
import com.brivinex.eke.activity.model.vo.CategoryListVo;
import com.brivinex.eke.activity.model.vo.SelectCategoryInfo;
import com.brivinex.eke.activity.view.fragment.NpcBaseTitleHttpEventDispatchFragment;
import com.qiakr.lib.manager.mq.EventStatusEnum;
import com.qiakr.lib.manager.mq.HttpResponseEventMessage;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品列表的筛选：标签、品牌、各分类组的分类，选中的以 SelectCategoryInfo 返回(data)。
 * 列表页还没取到品牌和分类时自己查询
 */
public class GoodsListCategorySelectFragment extends NpcBaseTitleHttpEventDispatchFragment<GuideAppLike> {
    /**
     * Group titles, kept index-aligned with children: entry i of children holds the rows under
     * groups[i].
     */
    private final List<String> groups = new ArrayList<>();
    private final List<List<SelectCategoryInfo>> children = new ArrayList<>();
    private ExpandableListView listView;
    private BaseExpandableListAdapter adapter;
    /**
     * The filter passed in by the caller; a row is highlighted when both its categoryPosition and
     * id match this.
     */
    private SelectCategoryInfo selected;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_goods_category_select;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void initViews(LayoutInflater inflater) {
        titleTextView.setText(R.string.goods_category_select_title);
        listView = findView(R.id.category_select_list_view);
        adapter = new BaseExpandableListAdapter() {
            @Override
            public int getGroupCount() {
                return groups.size();
            }

            @Override
            public int getChildrenCount(int groupPosition) {
                return children.get(groupPosition).size();
            }

            @Override
            public String getGroup(int groupPosition) {
                return groups.get(groupPosition);
            }

            @Override
            public SelectCategoryInfo getChild(int groupPosition, int childPosition) {
                return children.get(groupPosition).get(childPosition);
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

            // Recycles convertView when given, otherwise inflates the group row layout, which is
            // used as a TextView.
            @Override
            public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
                TextView view = (TextView) (convertView != null ? convertView
                        : LayoutInflater.from(context).inflate(R.layout.category_group_item, parent, false));
                view.setText(getGroup(groupPosition));
                return view;
            }

            @Override
            public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
                TextView view = (TextView) (convertView != null ? convertView
                        : LayoutInflater.from(context).inflate(R.layout.category_child_item, parent, false));
                SelectCategoryInfo info = getChild(groupPosition, childPosition);
                view.setText(info.name);
                // Both fields must match because ids from different sources can be equal; for
                // example, brand id 7 (position 1) and category id 7 (position 2) stay distinct.
                view.setSelected(selected != null && selected.categoryPosition == info.categoryPosition && selected.id == info.id);
                return view;
            }

            @Override
            public boolean isChildSelectable(int groupPosition, int childPosition) {
                return true;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                Intent data = new Intent();
                data.putExtra("data", children.get(groupPosition).get(childPosition));
                setResult(Activity.RESULT_OK, data);
                finish();
                return true;
            }
        });
        Intent intent = activity.getIntent();
        selected = (SelectCategoryInfo) intent.getSerializableExtra("data");
        List<CategoryFamilyListVo> families = (List<CategoryFamilyListVo>) intent.getSerializableExtra(
                CategoryFamilyListVo.class.getSimpleName());
        // Families passed in the intent skip the network request; brands are optional here and may
        // be null.
        if (families != null) {
            showCategories(intent.<BrandListVo>getParcelableArrayListExtra(BrandListVo.class.getSimpleName()), families);
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("storeId", String.valueOf(AppUtils.getStoreId(context)));
            params.put("token", app.getToken());
            // supplyType is sent only when it is positive; a missing or zero value leaves it out
            // of the request.
            if (intent.getIntExtra("supplyType", 0) > 0) {
                params.put("supplyType", String.valueOf(intent.getIntExtra("supplyType", 0)));
            }
            sendHttpRequest(params, GoodsHttpAction.GET_CATEGORY_FAMIRY_LIST_AND_BRAND_LIST_BY_STORE_ID);
            // Shows only the tag group until the response arrives, so the list is never empty
            // while loading.
            showCategories(null, null);
        }
    }

    /**
     * Rebuilds both lists from scratch, so calling it again, for example after the server
     * response, replaces everything and leaves no duplicates.
     */
    private void showCategories(List<BrandListVo> brands, List<CategoryFamilyListVo> families) {
        groups.clear();
        children.clear();
        // The tag group always comes first with one "all goods" row at position 0 and id 0.
        addGroup(getString(R.string.goods_tag_group)).add(info(0, 0, getString(R.string.all_goods_menu_text)));
        // An empty or missing brand list adds no brand group at all, instead of an empty one.
        if (brands != null && !brands.isEmpty()) {
            List<SelectCategoryInfo> brandItems = addGroup(getString(R.string.goods_brand_group));
            for (BrandListVo brand : brands) {
                brandItems.add(info(1, brand.getId(), brand.getName()));
            }
        }
        // A null families list counts as empty. Each family still adds a group even if none of its
        // categories have data, so a family can show as a header with no rows.
        for (CategoryFamilyListVo family : families == null ? new ArrayList<CategoryFamilyListVo>() : families) {
            // A family without family data gets a blank group title instead of failing.
            List<SelectCategoryInfo> items = addGroup(family.getCategoryFamily() == null ? "" : family.getCategoryFamily().getFamilyName());
            for (CategoryListVo vo : family.getCategoryVoList()) {
                if (vo.getCategory() != null) {
                    items.add(info(2, vo.getCategory().getId(), vo.getCategory().getName()));
                }
            }
        }
        adapter.notifyDataSetChanged();
        // Every group is expanded after each rebuild, because groups added later would otherwise
        // start collapsed.
        for (int i = 0; i < groups.size(); i++) {
            listView.expandGroup(i);
        }
    }

    /**
     * Adding to both lists together keeps groups and children aligned; the returned list is the
     * one now stored in children.
     */
    private List<SelectCategoryInfo> addGroup(String name) {
        List<SelectCategoryInfo> items = new ArrayList<>();
        groups.add(name);
        children.add(items);
        return items;
    }

    /**
     * position is the source: 0 for the tag, 1 for a brand, 2 for a category.
     */
    private static SelectCategoryInfo info(int position, int id, String name) {
        SelectCategoryInfo info = new SelectCategoryInfo();
        info.categoryPosition = position;
        info.id = id;
        info.name = name;
        return info;
    }

    @Override
    @Subscribe
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage event) {
        // Failed responses are not handled here and fall through with false, so the page keeps
        // showing only the tag group.
        if (GoodsHttpAction.GET_CATEGORY_FAMIRY_LIST_AND_BRAND_LIST_BY_STORE_ID.equals(event.actionEnum)
                && event.eventType == EventStatusEnum.SUCCESS.ordinal()) {
            JSONObject root = JSONObject.parseObject((String) event.obj);
            showCategories(JSONArray.parseArray(root.getString("brandList"), BrandListVo.class),
                    JSONArray.parseArray(root.getString("categoryFamilyList"), CategoryFamilyListVo.class));
            return true;
        }
        return false;
    }
}
