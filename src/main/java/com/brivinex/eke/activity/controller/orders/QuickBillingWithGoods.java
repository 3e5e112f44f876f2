/*
 * Shows a single entry that opens the goods list in GoodsActivity, where goods are picked. The
 * "name" extra carries GoodsListViewFragment's simple class name, which that activity uses to
 * choose the fragment to show.
 */
package com.brivinex.eke.activity.controller.orders;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.controller.GoodsActivity;
import com.brivinex.eke.activity.controller.goods.GoodsListViewFragment;
import com.brivinex.eke.activity.view.fragment.NpcBaseHttpEventDispatchFragment;

/**
 * 快速开单的“选择商品”页：进入商品列表挑选商品，加入试衣间后结算
 */
public class QuickBillingWithGoods extends NpcBaseHttpEventDispatchFragment<GuideAppLike> {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_quick_billing_with_goods;
    }

    @Override
    protected void initViews(LayoutInflater inflater) {
        findView(R.id.select_goods_text_view).setOnClickListener(this);
    }

    /**
     * Only select_goods_text_view is given this listener, so other ids are not handled here.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.select_goods_text_view) {
            startActivity(new Intent(context, GoodsActivity.class).putExtra("name", GoodsListViewFragment.class.getSimpleName()));
        }
    }
}
