/*
 * Extends the request base with a title bar. After each setContentView it looks up the title text,
 * back and right image views and the DAO session, and a click on the back view finishes the
 * activity. Because the lookups happen in setContentView(int), these fields stay null when
 * getLayoutId returns 0.
 */
package com.qiakr.lib.manager.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivinex.eke.activity.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiakr.lib.manager.app.QiakrApp;

import de.greenrobot.dao.AbstractDaoSession;

/**
 * 带标题栏(back_image_view、title_text_view、right_image_view)的请求页面，返回键关闭页面
 */
public abstract class BaseTitleHttpEventDispatchActivity<T extends QiakrApp> extends BaseHttpEventDispatchActivity<T>
        implements View.OnClickListener {
    protected ImageLoader mImageLoader = ImageLoader.getInstance();
    protected AbstractDaoSession mDaoSession;
    protected TextView mTitleTextView;
    protected View mTitleBackView;
    protected ImageView mRightImageView;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // mApp is already set here, because the base onCreate assigns it before calling
        // setContentView.
        mDaoSession = mApp.getDaoSession();
        mTitleTextView = (TextView) findViewById(R.id.title_text_view);
        mTitleBackView = findViewById(R.id.back_image_view);
        mRightImageView = (ImageView) findViewById(R.id.right_image_view);
        // A layout without a back view gets no back handling. A subclass that overrides onClick
        // must call super to keep it.
        if (mTitleBackView != null) {
            mTitleBackView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_image_view) {
            finish();
        }
    }
}
