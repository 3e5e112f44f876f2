/*
 * Holds one employee's share of a target: a sales id and a numeric objective. It is passed between
 * components as a Parcelable and serialized to JSON by fastjson. The parcel constructor reads the
 * long and then the double, exactly the order writeToParcel writes them.
 */
package com.brivinex.eke.activity.model.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONType;

/**
 * 单个员工分到的目标
 */
@JSONType(ignores = "stability") // Parcelable.getStability() 不进请求参数
public class QuotaSalesInfo implements Parcelable {
    /**
     * Primitive fields, so an unset instance has salesId 0 and objective 0.0 rather than null.
     */
    private long salesId;
    private double objective; // 目标值

    public QuotaSalesInfo() {
    }

    protected QuotaSalesInfo(Parcel in) {
        salesId = in.readLong();
        objective = in.readDouble();
    }

    public long getSalesId() {
        return salesId;
    }

    public void setSalesId(long salesId) {
        this.salesId = salesId;
    }

    public double getObjective() {
        return objective;
    }

    public void setObjective(double objective) {
        this.objective = objective;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(salesId);
        dest.writeDouble(objective);
    }

    public static final Creator<QuotaSalesInfo> CREATOR = new Creator<QuotaSalesInfo>() {
        @Override
        public QuotaSalesInfo createFromParcel(Parcel source) {
            return new QuotaSalesInfo(source);
        }

        @Override
        public QuotaSalesInfo[] newArray(int size) {
            return new QuotaSalesInfo[size];
        }
    };
}
