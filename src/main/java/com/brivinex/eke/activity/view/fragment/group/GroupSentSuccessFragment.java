/*
 * Confirmation screen after a group send. Its done button closes the hosting activity, and other
 * clicks go to the base class.
 */
package com.brivinex.eke.activity.view.fragment.group;

import android.view.LayoutInflater;
import android.view.View;

import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.qiakr.lib.manager.view.fragment.BaseTitleFragment;

/**
 * 群发成功
 */
public class GroupSentSuccessFragment extends BaseTitleFragment<GuideAppLike> {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_group_sent_success;
    }

    @Override
    protected void initViews(LayoutInflater inflater) {
        titleTextView.setText(R.string.add_group);
        findView(R.id.group_sent_done_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.group_sent_done_button) {
            // Finishes the whole hosting activity, not just this fragment.
            activity.finish();
        } else {
            super.onClick(v);
        }
    }
}
