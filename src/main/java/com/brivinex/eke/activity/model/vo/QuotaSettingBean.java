/*
 * Holds one store target setting: its code, name, unit, decimal places, kind and whether it is
 * required. It implements Android Parcelable, so it can be passed between components.
 * writeToParcel and the Parcel constructor must handle the same fields in the same order, and
 * CREATOR rebuilds instances from that stream.
 */
package com.brivinex.eke.activity.model.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 门店的目标指标设置
 */
public class QuotaSettingBean implements Parcelable {
    private String settingCode;
    private String settingName;
    private String unit; // 单位
    private int scale; // 小数位数，0 为整数（人数）
    private int type; // 1:核心指标 2:数据看板
    private int required; // 1:必填

    public QuotaSettingBean() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; reordering either side without the other
     * shifts every later field.
     */
    protected QuotaSettingBean(Parcel in) {
        settingCode = in.readString();
        settingName = in.readString();
        unit = in.readString();
        scale = in.readInt();
        type = in.readInt();
        required = in.readInt();
    }

    public String getSettingCode() {
        return settingCode;
    }

    public void setSettingCode(String settingCode) {
        this.settingCode = settingCode;
    }

    public String getSettingName() {
        return settingName;
    }

    public void setSettingName(String settingName) {
        this.settingName = settingName;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public int getScale() {
        return scale;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getRequired() {
        return required;
    }

    public void setRequired(int required) {
        this.required = required;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(settingCode);
        dest.writeString(settingName);
        dest.writeString(unit);
        dest.writeInt(scale);
        dest.writeInt(type);
        dest.writeInt(required);
    }

    /**
     * Android looks up this public static CREATOR by name to rebuild instances; newArray is used
     * when an array of them is unparcelled.
     */
    public static final Creator<QuotaSettingBean> CREATOR = new Creator<QuotaSettingBean>() {
        @Override
        public QuotaSettingBean createFromParcel(Parcel source) {
            return new QuotaSettingBean(source);
        }

        @Override
        public QuotaSettingBean[] newArray(int size) {
            return new QuotaSettingBean[size];
        }
    };
}
