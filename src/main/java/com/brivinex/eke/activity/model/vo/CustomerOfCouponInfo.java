/*
 * Holds the customer facts shown when a coupon is redeemed: identity, contact, birthday, age,
 * membership level and points. Each of the membership level and the points comes with its own
 * availability flag, and the code here does not link a flag to its value, so the flag has to be
 * checked before the value is shown.
 */
package com.brivinex.eke.activity.model.vo;

import java.io.Serializable;

/**
 * 核销时的客户信息
 */
public class CustomerOfCouponInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private long id;
    private String name;
    private String phone;
    /**
     * Holds month and day only, as a string; the year is not kept, and age is stored apart in its
     * own field.
     */
    private String birthMonDay; // 生日 月-日
    private int age;
    /**
     * Read this flag before showing vipLevelName; nothing here clears the name when the flag is
     * false.
     */
    private boolean vipAvailable; // 会员等级是否可用
    private String vipLevelName;
    /**
     * Read this flag before showing point and pointName; both default independently.
     */
    private boolean pointAvailable; // 积分是否可用
    /**
     * A long, so a large balance cannot overflow as an int would; it reads 0 when never set.
     */
    private long point;
    private String pointName; // 积分名称

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getBirthMonDay() {
        return birthMonDay;
    }

    public void setBirthMonDay(String birthMonDay) {
        this.birthMonDay = birthMonDay;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public boolean isVipAvailable() {
        return vipAvailable;
    }

    public void setVipAvailable(boolean vipAvailable) {
        this.vipAvailable = vipAvailable;
    }

    public String getVipLevelName() {
        return vipLevelName;
    }

    public void setVipLevelName(String vipLevelName) {
        this.vipLevelName = vipLevelName;
    }

    public boolean isPointAvailable() {
        return pointAvailable;
    }

    public void setPointAvailable(boolean pointAvailable) {
        this.pointAvailable = pointAvailable;
    }

    public long getPoint() {
        return point;
    }

    public void setPoint(long point) {
        this.point = point;
    }

    public String getPointName() {
        return pointName;
    }

    public void setPointName(String pointName) {
        this.pointName = pointName;
    }
}
