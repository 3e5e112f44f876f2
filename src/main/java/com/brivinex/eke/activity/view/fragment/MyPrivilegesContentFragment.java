/*
 * Lists the privilege codes stored in the saved login data as plain text rows. When none are
 * stored, it shows the no_privileges message instead.
 */
package com.brivinex.eke.activity.view.fragment;

import android.view.LayoutInflater;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.AppUtils;
import com.brivinex.eke.activity.model.vo.PrivilegeMenuItem;
import com.brivinex.eke.activity.model.vo.SalesBean;
import com.qiakr.lib.manager.view.fragment.BaseTitleFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的权限：登录时带回的权限项
 */
public class MyPrivilegesContentFragment extends BaseTitleFragment<GuideAppLike> {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_simple_list;
    }

    @Override
    protected void initViews(LayoutInflater inflater) {
        titleTextView.setText(R.string.my_privileges);
        ListView listView = findView(R.id.list_view);
        TextView emptyTextView = findView(R.id.empty_text_view);
        emptyTextView.setText(R.string.no_privileges);
        listView.setEmptyView(emptyTextView);
        // Stays empty when there is no saved login data or no privilege list, so the empty view
        // and its text show.
        List<String> codes = new ArrayList<>();
        SalesBean salesBean = AppUtils.getSalesBean(context);
        if (salesBean != null && salesBean.getPrivileges() != null) {
            for (PrivilegeMenuItem item : salesBean.getPrivileges()) {
                // Shows each item's code rather than a display name, in the stored order.
                codes.add(item.getCode());
            }
        }
        // An ArrayAdapter over a list built once. The rows do not change until the views are built
        // again.
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, codes));
    }
}
