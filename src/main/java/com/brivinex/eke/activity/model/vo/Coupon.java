/*
 * Carries one coupon's definition as a serializable value object: name and display colour, owning
 * supplier, receive limits, order threshold and discount value, validity window, type codes and an
 * optional linked product. It has no behaviour beyond field access. Every getter returns the
 * stored value unchanged, and every setter overwrites it without validation.
 */
package com.brivinex.eke.activity.model.vo;

import java.io.Serializable;

/**
 * 劵
 */

public class Coupon implements Serializable{

	/**
	 * Fixed so that serialized coupons stay readable after compatible edits to this class;
	 * changing a field's type is an incompatible change that makes previously serialized data fail
	 * to read back.
	 */
	private static final long serialVersionUID = -6018215223647371331L;
    /*卷名称*/
    private String couponName;
    /*供应商id*/
    private int supplierId;
    /*卷的颜色 */
    private String color;
    /*每个用户的总领取数*/
    private String totalReceiveCount;
    /*每人每天限领劵数*/
    private String dayReceiveCount;
    /*起订金额限制*/
    private double orderLimitValue;
    /*订单笔数*/
    private int orderCount;
    /*创建时间*/
    private long gmtCreate;
    /*优惠券使用范围*/
    private int limitType;
    /*优惠价格*/
    private double couponValue;
    /*描述*/
    private String couponDescription;
    /*订单金额*/
    private double orderPayment;
    /*最后更新时间*/
    private long gmtUpdate;
    /*开始的时间*/
    private long startTime;
    /*劵的id*/
    private int id;
    /*结束时间*/
    private long endTime;
    /*劵类型*/
    private int couponType;

    /**
     * productId is held as text, whereas ActiviteGoodsInfo keeps its product id as a long, so
     * moving an id between the two needs parsing.
     */
    private String productId;

    private String productUrl;

    private int  terminalLimit;

    public int getTerminalLimit() {
        return terminalLimit;
    }

    public void setTerminalLimit(int terminalLimit) {
        this.terminalLimit = terminalLimit;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductUrl() {
        return productUrl;
    }

    public void setProductUrl(String productUrl) {
        this.productUrl = productUrl;
    }

    public int getCouponType() {
        return couponType;
    }

    public void setCouponType(int couponType) {
        this.couponType = couponType;
    }

    /**
     * Declared among the accessors rather than with the other fields; it is still an ordinary
     * instance field and serializes like the rest regardless of its position.
     */
    private String productName;

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }
    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }

    public void setSupplierId(int supplierId) {
        this.supplierId = supplierId;
    }

    public void setColor(String color) {
        this.color = color;
    }

    /**
     * Both receive limits are stored as strings, unlike the numeric order count and order
     * threshold, so callers must parse them before comparing them with counts.
     */
    public void setTotalReceiveCount(String totalReceiveCount) {
        this.totalReceiveCount = totalReceiveCount;
    }

    public void setDayReceiveCount(String dayReceiveCount) {
        this.dayReceiveCount = dayReceiveCount;
    }

    public void setOrderLimitValue(double orderLimitValue) {
        this.orderLimitValue = orderLimitValue;
    }

    public void setOrderCount(int orderCount) {
        this.orderCount = orderCount;
    }

    public void setGmtCreate(long gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public void setLimitType(int limitType) {
        this.limitType = limitType;
    }

    /**
     * couponValue and orderLimitValue are doubles, so money amounts here carry binary
     * floating-point rounding.
     */
    public void setCouponValue(double couponValue) {
        this.couponValue = couponValue;
    }

    public void setOrderPayment(double orderPayment) {
        this.orderPayment = orderPayment;
    }

    public void setCouponDescription(String couponDescription) {
        this.couponDescription = couponDescription;
    }

    public void setGmtUpdate(long gmtUpdate) {
        this.gmtUpdate = gmtUpdate;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getCouponName() {

        return couponName;
    }

    public int getSupplierId() {
        return supplierId;
    }

    public String getColor() {
        return color;
    }

    public String getTotalReceiveCount() {
        return totalReceiveCount;
    }

    public String getDayReceiveCount() {
        return dayReceiveCount;
    }

    public double getOrderLimitValue() {
        return orderLimitValue;
    }

    public int getOrderCount() {
        return orderCount;
    }

    public long getGmtCreate() {
        return gmtCreate;
    }

    public int getLimitType() {
        return limitType;
    }

    public double getCouponValue() {
        return couponValue;
    }

    public double getOrderPayment() {
        return orderPayment;
    }

    public String getCouponDescription() {
        return couponDescription;
    }

    public long getGmtUpdate() {
        return gmtUpdate;
    }

    /**
     * startTime and endTime are raw longs, and nothing in this class requires the end to follow
     * the start.
     */
    public long getStartTime() {
        return startTime;
    }

    public int getId() {
        return id;
    }

    public long getEndTime() {
        return endTime;
    }

    /**
     * Static accessor for the fixed serialization id; it reads the constant and touches no
     * instance state.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
