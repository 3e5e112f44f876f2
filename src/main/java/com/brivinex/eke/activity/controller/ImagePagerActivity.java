/*
 * Shows a list of image URLs or file paths as swipeable full-screen pages. In edit mode it also
 * lets the user delete pages and reports back which original positions remain. imageUrls and
 * keptIndexes stay the same length and are always removed from at the same position, so
 * keptIndexes[i] is the original index of the page now at i. Every deletion calls returnKept, so
 * the result intent is current whenever the activity finishes.
 */
package com.brivinex.eke.activity.controller;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.image.ImageDisplayOptionEnum;
import com.brivinex.eke.activity.common.utils.ImageUriUtil;
import com.brivinex.eke.activity.view.fragment.ImageDetailFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.qiakr.lib.manager.activity.BaseHttpEventDispatchActivity;

import java.util.ArrayList;

/**
 * 图片浏览：左右滑动查看 image_urls，从 image_index 开始。
 * 带 requestCode(1027) 打开时可删除图片，返回留下的图片序号(image_urls: ArrayList<Integer>)
 */
public class ImagePagerActivity extends BaseHttpEventDispatchActivity<GuideAppLike> implements View.OnClickListener {
    private ViewPager viewPager;
    private TextView indexTv;
    /**
     * Filled once from the intent; deletions shrink it in place, and the adapter reads it live.
     */
    private ArrayList<String> imageUrls = new ArrayList<>();
    // 留下的图片在原列表中的序号
    private ArrayList<Integer> keptIndexes = new ArrayList<>();
    private boolean editMode;
    /**
     * The requested first page, clamped against the list size in initViews.
     */
    private int startIndex;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_pager;
    }

    @Override
    protected void initIntent() {
        Intent intent = getIntent();
        if (intent.getStringArrayListExtra("image_urls") != null) {
            imageUrls.addAll(intent.getStringArrayListExtra("image_urls"));
        }
        // Starts as 0 to n-1, one entry per image.
        for (int i = 0; i < imageUrls.size(); i++) {
            keptIndexes.add(i);
        }
        startIndex = intent.getIntExtra("image_index", 0);
        // Edit mode is signalled by the intent extra "requestCode" being 1027.
        editMode = intent.getIntExtra("requestCode", 0) == 1027;
    }

    @Override
    protected void initViews() {
        viewPager = (ViewPager) findViewById(R.id.image_pager);
        indexTv = (TextView) findViewById(R.id.image_index_tv);
        View deleteView = findViewById(R.id.delete_image_iv);
        deleteView.setVisibility(editMode ? View.VISIBLE : View.GONE);
        deleteView.setOnClickListener(this);
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                String url = imageUrls.get(position);
                // URLs that already carry a scheme pass through unchanged, while bare paths are
                // wrapped in the file scheme.
                return ImageDetailFragment.newInstance(ImageUriUtil.hasUriScheme(url) ? url : ImageDownloader.Scheme.FILE.wrap(url));
            }

            @Override
            public int getCount() {
                return imageUrls.size();
            }

            @Override
            public int getItemPosition(Object object) {
                // Returning POSITION_NONE makes notifyDataSetChanged drop and rebuild every page,
                // so the pages after a deleted one shift to show the right image.
                return POSITION_NONE;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex();
            }
        });
        // Clamps the start page into range: with 3 images an index of 5 becomes 2, and an empty
        // list gives 0.
        viewPager.setCurrentItem(Math.min(startIndex, Math.max(0, imageUrls.size() - 1)));
        showIndex();
        if (editMode) {
            // Sets an initial RESULT_OK with all indexes, so leaving without deleting still
            // reports every image as kept.
            returnKept();
        }
    }

    private void showIndex() {
        // Shows the position counting from one, so the first of 4 pages reads 1/4; the text is
        // blank when no images are left.
        indexTv.setText(imageUrls.isEmpty() ? "" : (viewPager.getCurrentItem() + 1) + "/" + imageUrls.size());
    }

    // 结果随删除更新，点图片关闭页面时也交回
    private void returnKept() {
        Intent data = new Intent();
        data.putExtra("image_urls", keptIndexes);
        setResult(Activity.RESULT_OK, data);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.delete_image_iv && !imageUrls.isEmpty()) {
            int position = viewPager.getCurrentItem();
            // Removes from both lists at the same position, so deleting page 1 of keptIndexes
            // [0,1,2] leaves [0,2].
            imageUrls.remove(position);
            keptIndexes.remove(position);
            returnKept();
            if (imageUrls.isEmpty()) {
                // Deleting the last image ends the page, with an empty kept list as its result.
                finish();
                return;
            }
            viewPager.getAdapter().notifyDataSetChanged();
            showIndex();
        }
    }

    public DisplayImageOptions getDisplayImageOptions() {
        return ImageDisplayOptionEnum.GOODS_THUMBNAIL.getImageOption();
    }
}
