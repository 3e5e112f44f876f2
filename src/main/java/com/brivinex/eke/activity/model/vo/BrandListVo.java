package com.brivinex.eke.activity.model.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 品牌（商品筛选用，整表交给分类选择页）
 */
public class BrandListVo implements Parcelable {

    public BrandListVo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<BrandListVo> CREATOR = new Creator<BrandListVo>() {
        @Override
        public BrandListVo createFromParcel(Parcel source) {
            return new BrandListVo();
        }

        @Override
        public BrandListVo[] newArray(int size) {
            return new BrandListVo[size];
        }
    };
}
