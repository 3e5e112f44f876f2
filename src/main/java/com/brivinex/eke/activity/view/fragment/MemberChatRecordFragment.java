package com.brivinex.eke.activity.view.fragment;

import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.qiakr.lib.manager.view.fragment.BaseMultiFragment;

/**
 * 主页：消息页
 */
public class MemberChatRecordFragment extends BaseMultiFragment<GuideAppLike> {

    public static MemberChatRecordFragment newInstance() {
        return new MemberChatRecordFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_member_chat_record;
    }
}
