/*
 * Describes one sub-target together with the per-employee amounts it was split into. It can be
 * passed between Android components as a Parcelable or sent as JSON through fastjson.
 * writeToParcel and the Parcel constructor must handle the fields in the same order. The nested
 * list relies on QuotaSalesInfo's own CREATOR.
 */
package com.brivinex.eke.activity.model.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONType;

import java.util.List;

/**
 * 一个子目标拆分到各员工的结果
 */
@JSONType(ignores = "stability") // Parcelable.getStability() 不进请求参数
public class QuotaSaleGroup implements Parcelable {
    private String settingCode; // 子目标编码
    private String itemName; // 子目标名称
    private List<QuotaSalesInfo> quotaSales;

    public QuotaSaleGroup() {
    }

    protected QuotaSaleGroup(Parcel in) {
        settingCode = in.readString();
        itemName = in.readString();
        // Reads in the order writeToParcel wrote: two strings, then the list. If a null list was
        // written, createTypedArrayList returns null, so quotaSales stays null instead of becoming
        // empty.
        quotaSales = in.createTypedArrayList(QuotaSalesInfo.CREATOR);
    }

    public String getSettingCode() {
        return settingCode;
    }

    public void setSettingCode(String settingCode) {
        this.settingCode = settingCode;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public List<QuotaSalesInfo> getQuotaSales() {
        return quotaSales;
    }

    public void setQuotaSales(List<QuotaSalesInfo> quotaSales) {
        this.quotaSales = quotaSales;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(settingCode);
        dest.writeString(itemName);
        // writeTypedList asks each element to write itself, so quotaSales entries must be
        // QuotaSalesInfo instances for the CREATOR above to read them back.
        dest.writeTypedList(quotaSales);
    }

    public static final Creator<QuotaSaleGroup> CREATOR = new Creator<QuotaSaleGroup>() {
        @Override
        public QuotaSaleGroup createFromParcel(Parcel source) {
            return new QuotaSaleGroup(source);
        }

        @Override
        public QuotaSaleGroup[] newArray(int size) {
            return new QuotaSaleGroup[size];
        }
    };
}
