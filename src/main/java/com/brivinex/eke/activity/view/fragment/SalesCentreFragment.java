/*
 * Shows the logged-in salesperson's avatar, name, position and store from the saved login data,
 * and handles signing out. A sign-out click sends LOG_OUT. Whatever the reply, the saved login is
 * cleared and the sign-in screen opens in a fresh task.
 */
package com.brivinex.eke.activity.view.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.image.ImageDisplayOptionEnum;
import com.brivinex.eke.activity.common.utils.AppUtils;
import com.brivinex.eke.activity.controller.SignInActivity;
import com.brivinex.eke.activity.http.UserHttpAction;
import com.brivinex.eke.activity.model.vo.SalesBean;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiakr.lib.manager.mq.HttpResponseEventMessage;
import com.qiakr.lib.manager.view.fragment.BaseMultiFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * 主页：我的页，登录的导购（头像、姓名、职位、门店），退出登录
 */
public class SalesCentreFragment extends BaseMultiFragment<GuideAppLike> {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sales_centre;
    }

    @Override
    protected void initViews() {
        // Each part of the login data is checked on its own, so a partly filled record still shows
        // whatever it has.
        SalesBean salesBean = AppUtils.getSalesBean(context);
        if (salesBean != null && salesBean.getSales() != null) {
            ((TextView) findView(R.id.sales_name_text_view)).setText(salesBean.getSales().getName());
            // The image URL is requested at the avatar_xxl_width size in pixels, the same size as
            // the view it loads into.
            ImageLoader.getInstance().displayImage(AppUtils.getImageUrl(salesBean.getSales().getAvatar(),
                    AppUtils.getDimensionPixelSize(context, R.dimen.avatar_xxl_width)), (ImageView) findView(R.id.sales_avatar_image_view),
                    ImageDisplayOptionEnum.AVATAR_XXL.getImageOption());
        }
        if (salesBean != null && salesBean.getStoreSales() != null) {
            // 职位 5 为店长
            ((TextView) findView(R.id.sales_position_text_view)).setText(salesBean.getStoreSales().getPosition() == 5
                    ? R.string.position_store_manager : R.string.position_sales);
        }
        if (salesBean != null && salesBean.getStore() != null) {
            ((TextView) findView(R.id.sales_store_text_view)).setText(salesBean.getStore().getName());
        }
        // The click goes to this fragment's onClick.
        findView(R.id.sign_out_text_view).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.sign_out_text_view) {
            Map<String, String> params = new HashMap<>();
            params.put("token", app.getToken());
            sendHttpRequest(params, UserHttpAction.LOG_OUT);
        } else {
            // Clicks on other views go to the base handling.
            super.onClick(v);
        }
    }

    /** 服务端结束会话后（请求失败也一样）清掉本地登录，回到登录页 */
    @Override
    public void onHttpResponse(HttpResponseEventMessage event) {
        // Any LOG_OUT reply triggers this, success or failure. Replies to other actions are
        // ignored.
        if (UserHttpAction.LOG_OUT.equals(event.actionEnum)) {
            AppUtils.clearLoginInfo(context);
            // NEW_TASK together with CLEAR_TASK removes the old screens, so Back cannot return to
            // a logged-in page.
            launchActivity(new Intent(context, SignInActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            // Closes the host activity as well.
            finishActivity();
        }
    }
}
