/*
 * Hosts one goods-related fragment, chosen by the intent's name extra and placed directly into the
 * window's content view with no title bar. initIntent maps each known name to a new fragment and
 * commits a replace. An unknown non-empty name finishes the activity, while a missing or empty
 * name leaves it with no fragment. When more than one fragment is attached, back presses go to the
 * visible BaseFragment.
 */
package com.brivinex.eke.activity.controller;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Window;

import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.controller.goods.GoodsDetailFragment;
import com.brivinex.eke.activity.controller.goods.GoodsListViewFragment;
import com.brivinex.eke.activity.controller.goods.GoodsMultiShareEditFragment;
import com.brivinex.eke.activity.controller.goods.GoodsOrderTypeFragment;
import com.brivinex.eke.activity.controller.goods.StockCountFragment;
import com.qiakr.lib.manager.activity.BaseHttpEventDispatchActivity;
import com.qiakr.lib.manager.mq.HttpResponseEventMessage;
import com.qiakr.lib.manager.view.fragment.BaseFragment;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 货品页面
 */
public class GoodsActivity extends BaseHttpEventDispatchActivity<GuideAppLike> {

    private static final String TAG = GoodsActivity.class.getSimpleName();

    private FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this runs before
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏title
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        // Returns 0; the screen's content comes from the fragment placed in android.R.id.content.
        return 0;
    }


    @Override
    protected void initIntent() {
        Intent intent = getIntent();
        String name = null;
        if (intent.hasExtra("name")) {
            name = intent.getStringExtra("name");
        }
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Names must match exactly. The last three fragments are added with the name as their tag;
        // the first two have no tag.
        if (!TextUtils.isEmpty(name)) {
            switch (name) {
                case "GoodsListViewFragment":
                    ft.replace(android.R.id.content, new GoodsListViewFragment());
                    ft.commit();
                    break;
                case "GoodsDetailFragment":
                    ft.replace(android.R.id.content, new GoodsDetailFragment());
                    ft.commit();
                    break;

                /*盘货单*/
                case "StockCountFragment":
                    ft.replace(android.R.id.content, new StockCountFragment(), name);
                    ft.commit();
                    break;

                case "GoodsOrderTypeFragment":
                    ft.replace(android.R.id.content, new GoodsOrderTypeFragment(), name);
                    ft.commit();
                    break;

                case "GoodsMultiShareEditFragment":
                    ft.replace(android.R.id.content, new GoodsMultiShareEditFragment(), name);
                    ft.commit();
                    break;

                default:
                    // An unrecognised name closes the activity, and the transaction is never
                    // committed.
                    finish();
                    break;

            }
        }
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {

    }

    @Override
    @Subscribe(threadMode = ThreadMode.POSTING)
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage event) {

        // No HTTP replies are handled here; every event gets false.
        return false;
    }

    @Override
    public void onBackPressed() {
        // With two or more fragments, the back press goes to the last visible fragment in the list
        // instead of the activity, and if none is visible nothing happens. Each fragment must be a
        // BaseFragment, or the cast throws.
        List<Fragment> list = fragmentManager.getFragments();
        if(list == null || list.isEmpty()){//没有fragment
            super.onBackPressed();
            return;
        }else{
            int size = list.size();
            if(1 < size){//有最少2个fragment

                for (int i = size- 1 ; i >= 0; i--) {//获取当前的fragment
                    BaseFragment fragment = (BaseFragment) list.get(i);
                    if (fragment != null && fragment.getUserVisibleHint()) {//有显示的fragment
                        fragment.onBackPressed();
                        break;
                    }
                }
            }else if(1 == size){
                // A single fragment gets the default activity back handling.
                super.onBackPressed();
            }else{
                super.onBackPressed();
            }
        }
    }
}
