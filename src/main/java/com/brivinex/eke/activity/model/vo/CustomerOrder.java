/*
 * Holds one customer order as a serializable value object: codes and ids, status values, payment
 * and discount amounts, delivery and pick-up details, express tracking and closing notes. Data
 * moves in and out only through getter and setter pairs, and no method derives one field from
 * another, so totals, discounts and postage are taken as supplied. Most ids and status codes use
 * wrapper types, so an absent value stays null. Amounts and several flags are primitives that read
 * as zero when unset. Two getters, for delivery type and purchase channel, replace null with a
 * default.
 */
package com.brivinex.eke.activity.model.vo;

import java.io.Serializable;

public class CustomerOrder implements Serializable {
    /*serialVersionUID*/
    private static final long serialVersionUID = 4912317034569880301L;
    /*订单号*/
    private String code;
    /*状态*/
    private Integer status;
    /*付款方式*/
    private Integer payType;
    /*创建时间*/
    private Long gmtCreate;
    /*销售人员id*/
    private Long salesId;
    /*第三方支付流水号*/
    private String tpTradeId;
    /*客户id*/
    private Long customerId;
    /*收货人姓名*/
    private String receivePersonName;
    /*收货人地址*/
    private String receiveAddress;
    /*收货人手机号*/
    private String receiveMobile;
    /*收货地址id*/
    private String customerAddressId;
    /*交易的支付时间*/
    private String payTime;
    /*门店id*/
    private Integer storeId;
    /*订单类型*/
    private int orderType;
    /*订单主题*/
    private String subject;
    /**
     * 配送方式
     */
    private Integer deliveryType;
    /*购买渠道*/
    private Integer buyWay;
    /*优惠抵扣金额*/
    private float totalDetuct;
    /*更新时间*/
    private Long gmtUpdate;
    /*快递公司名称*/
    private String expressCompany;
    /*快递单号*/
    private String expressCode;
    /*快递公司编号*/
    private String expressId;
    /*支付金额*/
    private double payment;
    /*关闭理由*/
    private String closeComment;
    /*关闭人*/
    private String closePersonName;
    /*老版订单id*/
    private String oldCustId;
    /*购买的商品总价*/
    private float totalPrice;
    /*订单邮费*/
    private float postFee;
    /*订单id*/
    private Long id;
    /*优惠券金额*/
    private float couponValue;
    /*优惠券使用的名字*/
    private String couponName;
    /*优惠券使用码*/
    private String couponCode;
    /*用户优惠券id*/
    private String customerCouponId;
    /*优惠券条码*/
    private String couponBarCode;
    /*特殊订单类型*/
    private String specialPayment;
    /*第三方订单号*/
    private String extOrderCode;
    /*订单的额外状态*/
    private Integer extraStatus;
    /*优惠id*/
    private Integer     discountPromotionId;
    /*优惠名称*/
    private String   discountPromotionName;
    /*优惠的类型*/
    private Integer   discountPromotionType;
    /*优惠金额*/
    private float   discountValue;
    /*vip的优惠金额*/
    private Double  vipValue;
    /*自取类型*/
    private short pickUpType;
    /*自取时间*/
    private long pickUpTime;
    /*自取导购名称*/
    private String pickUpSalesName;
    /*是否被动支付订单*/
    private int payPassive;
    /*金币减免金额*/
    private float reducePrice;
    /*金币打折金额*/
    private float relDiscountValue;
    /*订单备注信息*/
    private String remark;
    /*供应商id*/
    private Long supplierId;

    /*标记是否是秒杀商品下的单*/
    private int flashSale;
    /**
     * Gold-coin reduction amount; like the other float amounts, this class does not reconcile it
     * with payment or totalPrice.
     */
    public float getReducePrice() {
        return reducePrice;
    }

    public void setReducePrice(float reducePrice) {
        this.reducePrice = reducePrice;
    }

    /**
     * Amount from the coin discount, kept separately from reducePrice and discountValue; nothing
     * here sums them.
     */
    public float getRelDiscountValue() {
        return relDiscountValue;
    }

    public void setRelDiscountValue(float relDiscountValue) {
        this.relDiscountValue = relDiscountValue;
    }

    /**
     * Returns null when no extra status was supplied, since the field is a wrapper and no default
     * is applied.
     */
    public Integer getExtraStatus() {
        return extraStatus;
    }

    public void setExtraStatus(Integer extraStatus) {
        this.extraStatus = extraStatus;
    }


    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    /**
     * status is a nullable Integer, so callers comparing it with an int literal unbox it and get a
     * NullPointerException on an order whose status was never set.
     */
    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Long getCustomerId() {
        return customerId;
    }

    public void setCustomerId(Long customerId) {
        this.customerId = customerId;
    }

    public Integer getStoreId() {
        return storeId;
    }

    public void setStoreId(Integer storeId) {
        this.storeId = storeId;
    }

    /**
     * Creation and update times are nullable Longs while payTime is kept as text, so the three
     * times cannot be compared without converting payTime first.
     */
    public Long getGmtCreate() {
        return gmtCreate;
    }

    public void setGmtCreate(Long gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    /**
     * salesId, customerId, supplierId and id are Longs while storeId is an Integer, so the id
     * types differ by entity.
     */
    public Long getSalesId() {
        return salesId;
    }

    public void setSalesId(Long salesId) {
        this.salesId = salesId;
    }

    /**
     * The only amount stored as a primitive double; the other money fields are floats, apart from
     * the nullable Double vipValue.
     */
    public double getPayment() {
        return payment;
    }

    public void setPayment(double payment) {
        this.payment = payment;
    }

    public float getCouponValue() {
        return couponValue;
    }

    public void setCouponValue(float couponValue) {
        this.couponValue = couponValue;
    }

    public String getCouponName() {
        return couponName;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }

    public String getCustomerCouponId() {
        return customerCouponId;
    }

    public void setCustomerCouponId(String customerCouponId) {
        this.customerCouponId = customerCouponId;
    }

    /**
     * code is the order number as text, separate from the numeric id and from extOrderCode.
     */
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }


    public Integer getPayType() {
        return payType;
    }

    public void setPayType(Integer payType) {
        this.payType = payType;
    }

    public String getTpTradeId() {
        return tpTradeId;
    }

    public void setTpTradeId(String tpTradeId) {
        this.tpTradeId = tpTradeId;
    }

    public String getReceivePersonName() {
        return receivePersonName;
    }

    public void setReceivePersonName(String receivePersonName) {
        this.receivePersonName = receivePersonName;
    }

    public String getReceiveAddress() {
        return receiveAddress;
    }

    public void setReceiveAddress(String receiveAddress) {
        this.receiveAddress = receiveAddress;
    }

    public String getReceiveMobile() {
        return receiveMobile;
    }

    public void setReceiveMobile(String receiveMobile) {
        this.receiveMobile = receiveMobile;
    }

    /**
     * Substitutes 0 when no delivery type was set, so callers never see null, but an order
     * explicitly set to 0 looks the same as one never set. Example: after setDeliveryType(null)
     * this returns 0, and after setDeliveryType(2) it returns 2. The conditional unboxes the field
     * only on the non-null branch, so no NullPointerException arises.
     */
    public Integer getDeliveryType() {
        return null==deliveryType?0:deliveryType;
    }

    /**
     * Stores the value as given, including null; the default is applied only on read.
     */
    public void setDeliveryType(Integer deliveryType) {
        this.deliveryType = deliveryType;
    }

    /**
     * Substitutes -1 for a missing purchase channel, a different default from getDeliveryType;
     * with buyWay null the call returns -1, otherwise it returns the stored code.
     */
    public Integer getBuyWay() {
        return buyWay==null?-1:buyWay;
    }

    public void setBuyWay(Integer buyWay) {
        this.buyWay = buyWay;
    }

    public Long getGmtUpdate() {
        return gmtUpdate;
    }

    public void setGmtUpdate(Long gmtUpdate) {
        this.gmtUpdate = gmtUpdate;
    }

    public String getCustomerAddressId() {
        return customerAddressId;
    }

    public void setCustomerAddressId(String customerAddressId) {
        this.customerAddressId = customerAddressId;
    }

    /**
     * Total deduction is a float set directly and is not recomputed from couponValue,
     * discountValue or the coin amounts.
     */
    public float getTotalDetuct() {
        return totalDetuct;
    }

    public void setTotalDetuct(float totalDetuct) {
        this.totalDetuct = totalDetuct;
    }

    public String getExpressCompany() {
        return expressCompany;
    }

    public void setExpressCompany(String expressCompany) {
        this.expressCompany = expressCompany;
    }

    public String getExpressCode() {
        return expressCode;
    }

    public void setExpressCode(String expressCode) {
        this.expressCode = expressCode;
    }

    public String getExpressId() {
        return expressId;
    }

    public void setExpressId(String expressId) {
        this.expressId = expressId;
    }

    public String getCloseComment() {
        return closeComment;
    }

    public void setCloseComment(String closeComment) {
        this.closeComment = closeComment;
    }

    public String getClosePersonName() {
        return closePersonName;
    }

    public void setClosePersonName(String closePersonName) {
        this.closePersonName = closePersonName;
    }

    /**
     * Kept as text alongside the Long id; the two identifiers are independent, and neither is
     * derived from the other.
     */
    public String getOldCustId() {
        return oldCustId;
    }

    public void setOldCustId(String oldCustId) {
        this.oldCustId = oldCustId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Postage is a float that reads zero when unset, which is indistinguishable from free postage.
     */
    public float getPostFee() {
        return postFee;
    }

    public void setPostFee(float postFee) {
        this.postFee = postFee;
    }

    public String getCouponBarCode() {
        return couponBarCode;
    }

    public void setCouponBarCode(String couponBarCode) {
        this.couponBarCode = couponBarCode;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public String getSpecialPayment() {
        return specialPayment;
    }

    public void setSpecialPayment(String specialPayment) {
        this.specialPayment = specialPayment;
    }

    /**
     * totalPrice, postFee and the deduction fields are stored independently, so whether payment
     * equals their combination depends only on the data supplied.
     */
    public float getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(float totalPrice) {
        this.totalPrice = totalPrice;
    }

    /**
     * orderType is a primitive int and reads 0 when never set, unlike the nullable status codes.
     */
    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public String getExtOrderCode() {
        return extOrderCode;
    }

    public void setExtOrderCode(String extOrderCode) {
        this.extOrderCode = extOrderCode;
    }

    public Integer getDiscountPromotionId() {
        return discountPromotionId;
    }

    public void setDiscountPromotionId(Integer discountPromotionId) {
        this.discountPromotionId = discountPromotionId;
    }

    public String getDiscountPromotionName() {
        return discountPromotionName;
    }

    public void setDiscountPromotionName(String discountPromotionName) {
        this.discountPromotionName = discountPromotionName;
    }

    public Integer getDiscountPromotionType() {
        return discountPromotionType;
    }

    public void setDiscountPromotionType(Integer discountPromotionType) {
        this.discountPromotionType = discountPromotionType;
    }

    public float getDiscountValue() {
        return discountValue;
    }

    public void setDiscountValue(float discountValue) {
        this.discountValue = discountValue;
    }

    /**
     * Only the VIP amount is a nullable Double, so it can be null where the other discount amounts
     * fall back to 0.
     */
    public Double getVipValue() {
        return vipValue;
    }

    public void setVipValue(Double vipValue) {
        this.vipValue = vipValue;
    }

    /**
     * pickUpType is a short, so an int literal passed to the setter needs an explicit cast to
     * compile.
     */
    public short getPickUpType() {
        return pickUpType;
    }

    public void setPickUpType(short pickUpType) {
        this.pickUpType = pickUpType;
    }

    /**
     * Pick-up time is a primitive long, so an order without a pick-up reads 0 rather than null.
     */
    public long getPickUpTime() {
        return pickUpTime;
    }

    public void setPickUpTime(long pickUpTime) {
        this.pickUpTime = pickUpTime;
    }

    public String getPickUpSalesName() {
        return pickUpSalesName;
    }

    public void setPickUpSalesName(String pickUpSalesName) {
        this.pickUpSalesName = pickUpSalesName;
    }

    /**
     * payPassive and flashSale are int flags; both read 0 when unset, and this class does not
     * restrict them to 0 or 1.
     */
    public int getPayPassive() {
        return payPassive;
    }

    public void setPayPassive(int payPassive) {
        this.payPassive = payPassive;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * supplierId is a nullable Long here, whereas Coupon keeps its supplier id as a primitive int.
     */
    public Long getSupplierId() {
        return supplierId;
    }

    public void setSupplierId(Long supplierId) {
        this.supplierId = supplierId;
    }

    public int getFlashSale() {
        return flashSale;
    }

    public void setFlashSale(int flashSale) {
        this.flashSale = flashSale;
    }
}
