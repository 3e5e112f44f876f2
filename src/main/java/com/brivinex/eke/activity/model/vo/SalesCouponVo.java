/*
 * Describes one coupon handed out by a staff member as a serializable value object with plain
 * accessors. It holds the coupon itself, its promotion, the quantity issued, and the receiving
 * customer and their coupon record.
 */
package com.brivinex.eke.activity.model.vo;

import java.io.Serializable;

/**
 * 员工优惠券分发
 */

public class SalesCouponVo implements Serializable {
	/**
	 * Fixed serialization version id; changing it breaks reading of previously serialized
	 * instances.
	 */
	private static final long serialVersionUID = 91532753939925954L;
	private int salesCouponId;
	private int couponPromotionId; //优惠券活动ID
	private Coupon coupon;         
	/**
	 * Primitive int, so zero or negative amounts are accepted unchecked, and an unset amount reads
	 * as 0.
	 */
	private int amount; //发放数量  
	private long customerId;
	private long customerCouponId;
	/**
	 * A plain int with no range check here, defaulting to 0 until set.
	 */
	private int terminalLimit;
	
	public void setAmount(int amount) {
		this.amount = amount;
	}
	public void setCoupon(Coupon coupon) {
		this.coupon = coupon;
	}
	public void setCouponPromotionId(int couponPromotionId) {
		this.couponPromotionId = couponPromotionId;
	}
	public void setSalesCouponId(int salesCouponId) {
		this.salesCouponId = salesCouponId;
	}
	public int getAmount() {
		return amount;
	}
	public Coupon getCoupon() {
		return coupon;
	}
	public int getCouponPromotionId() {
		return couponPromotionId;
	}
	public int getSalesCouponId() {
		return salesCouponId;
	}
	public long getCustomerId() {
		return customerId;
	}
	public void setCustomerId(long customerId) {
		this.customerId = customerId;
	}
	public long getCustomerCouponId() {
		return customerCouponId;
	}
	public void setCustomerCouponId(long customerCouponId) {
		this.customerCouponId = customerCouponId;
	}
	public int getTerminalLimit() {
		return terminalLimit;
	}
	public void setTerminalLimit(int terminalLimit) {
		this.terminalLimit = terminalLimit;
	}
	
	
}
