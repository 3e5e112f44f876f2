/*
 * Shows the add-group screen. Three rows each add a fragment on top for a different way to choose
 * clients: manual selection, group labels or filter conditions. Every row tap first records a
 * MobclickAgent analytics event. The back image case finishes the screen.
 */
package com.brivinex.eke.activity.view.fragment.client;

import android.view.LayoutInflater;
import android.view.View;

import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.qiakr.lib.manager.view.fragment.BaseTitleFragment;
import com.umeng.analytics.MobclickAgent;

public class AddNewGroupMessageFragment extends BaseTitleFragment<GuideAppLike> {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_add_new_group_message;
    }

    @Override
    protected void initViews(LayoutInflater inflater) {
        findView(R.id.manual_container_ll).setOnClickListener(this);
        findView(R.id.label_container_ll).setOnClickListener(this);
        findView(R.id.filter_container_ll).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        titleTextView.setText(R.string.add_group);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // initViews does not register this view, so this case runs only when the base title
            // fragment sends the back image's clicks to this listener.
            case R.id.back_image_view:
                finish();
                break;
            //手动选择客户
            case R.id.manual_container_ll:
                MobclickAgent.onEvent(context.getApplicationContext(), "");
                addFragment(new ManualSelectClientFragment(), ManualSelectClientFragment.class.getSimpleName());
                break;
            //分组标签
            case R.id.label_container_ll:
                MobclickAgent.onEvent(context.getApplicationContext(), "");
                // The label fragment is added under ManualSelectClientFragment's simple name, the
                // same tag the manual option uses.
                addFragment(new GroupLabelSelectFragment(), ManualSelectClientFragment.class.getSimpleName());
                break;
            //筛选条件
            case R.id.filter_container_ll:
                MobclickAgent.onEvent(context.getApplicationContext(), "");
                addFragment(new ClientSiftFragment(), ClientSiftFragment.class.getSimpleName());
                break;
        }
    }

}
