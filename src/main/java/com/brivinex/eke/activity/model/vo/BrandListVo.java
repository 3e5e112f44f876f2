/*
 * Brand entry with an int id and a name. It implements Parcelable so single entries and lists of
 * them can be passed between Android components.
 */
package com.brivinex.eke.activity.model.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 品牌（商品筛选用，整表交给分类选择页）
 */
public class BrandListVo implements Parcelable {
    private int id;
    private String name;

    public BrandListVo() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
    }

    public static final Creator<BrandListVo> CREATOR = new Creator<BrandListVo>() {
        @Override
        public BrandListVo createFromParcel(Parcel source) {
            // There is no Parcel constructor here; the creator fills the fields directly, reading
            // id then name, the same order writeToParcel uses.
            BrandListVo vo = new BrandListVo();
            vo.id = source.readInt();
            vo.name = source.readString();
            return vo;
        }

        @Override
        public BrandListVo[] newArray(int size) {
            return new BrandListVo[size];
        }
    };
}
