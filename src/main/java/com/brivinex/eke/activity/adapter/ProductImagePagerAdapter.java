/*
 * Pages through product images with one fragment per URL, creating each page's fragment from its
 * URL when the pager asks for it.
 */
package com.brivinex.eke.activity.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.brivinex.eke.activity.common.utils.ImageUriUtil;
import com.brivinex.eke.activity.controller.goods.ProductImageFragment;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.ArrayList;

public class ProductImagePagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Read on every getCount and getItem call, so replacing or changing it and then calling
     * notifyDataSetChanged changes the pages.
     */
    public ArrayList<String> imageUrls;

    public ProductImagePagerAdapter(FragmentManager fragmentManager, ArrayList<String> imagesUrls) {
        super(fragmentManager);
        this.imageUrls = imagesUrls;
    }

    @Override
    public int getCount() {
        return this.imageUrls == null ? 0 : this.imageUrls.size();
    }

    @Override
    public Fragment getItem(int position) {
        String imageUrl = this.imageUrls.get(position);
        imageUrl = !ImageUriUtil.hasUriScheme(imageUrl) ? ImageDownloader.Scheme.FILE.wrap(imageUrl) : imageUrl;
        return ProductImageFragment.newInstance(imageUrl);
    }


    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager recreate every page when it is told the data changed.
        return POSITION_NONE;
    }
}
