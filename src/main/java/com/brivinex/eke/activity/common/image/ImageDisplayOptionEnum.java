/*
 * Gives one Universal Image Loader options object per display style. Each object is built once
 * when the enum loads and shared by every getImageOption call. Avatars are drawn as circles, the
 * small rounded style uses an 8-pixel corner radius, and goods and design pictures are drawn
 * unchanged.
 */
package com.brivinex.eke.activity.common.image;

import android.graphics.Bitmap;

import com.brivinex.eke.activity.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

/**
 * 图片加载的显示方式：头像为圆形，订单小图为小圆角，商品、搭配图原样
 */
public enum ImageDisplayOptionEnum {
    AVATAR_M(R.drawable.avatar_default_white, new CircleBitmapDisplayer()),
    AVATAR_XXL(R.drawable.avatar_default_white, new CircleBitmapDisplayer()),
    DESIGN_PIC(R.drawable.ic_loading, new SimpleBitmapDisplayer()),
    GOODS_THUMBNAIL(R.drawable.ic_loading, new SimpleBitmapDisplayer()),
    ROUND_MICRO_KIND(R.drawable.avatar_default_white, new RoundedBitmapDisplayer(8));

    private final DisplayImageOptions imageOption;

    ImageDisplayOptionEnum(int placeholderResId, BitmapDisplayer displayer) {
        // The same placeholder shows while loading, for an empty URI and on failure. Images are
        // cached in memory and on disk and decoded as RGB_565, which uses half the memory of
        // ARGB_8888 but has no alpha.
        imageOption = new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholderResId)
                .showImageForEmptyUri(placeholderResId)
                .showImageOnFail(placeholderResId)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(displayer)
                .build();
    }

    public DisplayImageOptions getImageOption() {
        return imageOption;
    }
}
