/*
 * Describes one line of an order. It records the product, SKU and stock it came from, its prices
 * and discounts, refund and service state, delivery way, and points usage. It is a Serializable
 * holder whose getters return stored values unchanged, with one exception: getShoppingCount turns
 * a missing count into 0. Amounts mix types: float for price, deduct and payment; double for
 * allPrice; BigDecimal for refund, reduce, modify, VIP, leader-discount and points values.
 * Arithmetic across these groups therefore needs explicit conversion. Boxed fields such as the
 * Long ids, Byte statuses and Integer counts can be null, meaning the value was not provided.
 */
package com.brivinex.eke.activity.model.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class OrderItemVo implements Serializable {
    /**
     * The fixed version id keeps serialized instances readable as long as the field layout stays
     * compatible. Changing it makes instances written earlier fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 8711058678669644556L;
    /**
     * Ids are boxed Longs, so an absent id stays null rather than reading as 0. Unboxing one into
     * a long without a null check throws NullPointerException.
     */
    private Long supplierId;
    /**
     * Each activity-specific stock id, including flashsaleStockId further down, is stored
     * separately from stockId. Nothing here fills one from another.
     */
    private Long bargainStockId;
    private Long presaleStockId;
    private Long orderId;
    private Long id;
    private Long skuId;
    private String shapeCode;
    private Long stockId;
    /**
     * Creation and update times are kept as raw Long numbers; this class does no date conversion.
     */
    private Long gmtCreate;
    private Long gmtUpdate;
    private Long productId;
    private String discount;
    private String discountId;
    private String productCode;
    private String productName;
    private String productPicUrl;
    private Long brandSalesId;
    private Long brandId;
    private String brandSalesName;
    private String brandName;
    /**
     * Held as raw text that nothing in this class parses. norms1Name, norms2Name, size, tags and
     * color are separate fields and are not derived from it.
     */
    private String propertyJson;
    private String norms1Name;
    private String norms2Name;
    private String size;
    private String tags;
    /**
     * Combining these float amounts with the BigDecimal ones needs a conversion that widens
     * through double. For example, BigDecimal.valueOf(0.1f) gives 0.10000000149011612, not 0.1.
     */
    private float price;
    private float deduct;
    private float payment;
    /**
     * Boxed so that "not provided" (null) can be told apart from a real count of 0; see
     * getShoppingCount for how a read treats null.
     */
    private Integer shoppingCount;
    /**
     * Primitive status codes default to 0 when absent, unlike the Byte statuses below, which
     * default to null.
     */
    private int giftStatus;
    private int refundStatus;
    /**
     * The refunded amount and refunded postage are kept apart, and neither is added into the other
     * here.
     */
    private BigDecimal refundValue;
    private BigDecimal refundPostfee;
    private Integer refundCount;
    /**退货状态 ： 0：正常，1：退货申请中，2：退款成功，3：退款失败**/
    private Byte serviceStatus;
    /**能否申请 ： 0：正常，申请退货申请中**/
    private Byte applyRefund;
    private Byte outOfStock;
    private Long categoryId;
    private Long categoryFamilyId;
    private Byte expressStatus;
    private BigDecimal itemReducePrice;
    private BigDecimal itemModifyPrice;
    //折扣类型  0：折扣  1：减价
    private Byte deductType;
    //折扣 后减去的金额
    private BigDecimal deductValue;
    private BigDecimal itemVipPrice;
    private String color;
    /**
     * A stored total, not computed here from price and count. It can differ from price times
     * shoppingCount if the supplier of the data applied discounts.
     */
    private double allPrice;
    private Long flashsaleStockId;
    // 配送方式  0:全部，1:可物流, 2:可自提，3:可物流，可自提
    private Integer deliveryWay;
    private BigDecimal leaderDiscountValue;
    //需要使用的积分数量
    private Integer deductionPoint;
    //积分抵扣金额
    private BigDecimal deductionValue;
    //退回积分
    private Integer returnPoint;
    //物流编号
    private String expressCode;
    //商品救治详情编码
    private String uniqueCode;

    public Long getGmtCreate() {
        return gmtCreate;
    }

    public void setGmtCreate(Long gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public Long getSkuId() {
        return skuId;
    }

    public void setSkuId(Long skuId) {
        this.skuId = skuId;
    }

    public Long getStockId() {
        return stockId;
    }

    public void setStockId(Long stockId) {
        this.stockId = stockId;
    }

    /**
     * Never returns null even though the return type is Integer. An unset or null count comes back
     * as 0, so setShoppingCount(null) followed by this call yields 0, while a stored 3 yields 3.
     * Callers can therefore unbox the result without a null check.
     */
    public Integer getShoppingCount() {
        if (shoppingCount == null) {
            return 0;
        }
        return shoppingCount;
    }

    /**
     * Stores null as given. The difference between null and 0 is lost only when the value is read
     * back through the getter.
     */
    public void setShoppingCount(Integer shoppingCount) {
        this.shoppingCount = shoppingCount;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public Long getProductId() {
        return productId;
    }

    public void setProductId(Long productId) {
        this.productId = productId;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getPropertyJson() {
        return propertyJson;
    }

    public void setPropertyJson(String propertyJson) {
        this.propertyJson = propertyJson;
    }

    public String getShapeCode() {
        return shapeCode;
    }

    public void setShapeCode(String shapeCode) {
        this.shapeCode = shapeCode;
    }

    public float getPayment() {
        return payment;
    }

    public void setPayment(float payment) {
        this.payment = payment;
    }

    public float getDeduct() {
        return deduct;
    }

    public void setDeduct(float deduct) {
        this.deduct = deduct;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public Long getOrderId() {
        return orderId;
    }

    public void setOrderId(Long orderId) {
        this.orderId = orderId;
    }

    public String getProductPicUrl() {
        return productPicUrl;
    }

    public void setProductPicUrl(String productPicUrl) {
        this.productPicUrl = productPicUrl;
    }

    public Long getGmtUpdate() {
        return gmtUpdate;
    }

    public void setGmtUpdate(Long gmtUpdate) {
        this.gmtUpdate = gmtUpdate;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getDiscountId() {
        return discountId;
    }

    public void setDiscountId(String discountId) {
        this.discountId = discountId;
    }

    public String getNorms1Name() {
        return norms1Name;
    }

    public void setNorms1Name(String norms1Name) {
        this.norms1Name = norms1Name;
    }

    public String getNorms2Name() {
        return norms2Name;
    }

    public void setNorms2Name(String norms2Name) {
        this.norms2Name = norms2Name;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    /**
     * Returns the stored total unchanged; no recomputation from price, count or discounts happens
     * on read.
     */
    public double getAllPrice() {
        return allPrice;
    }

    public void setAllPrice(double allPrice) {
        this.allPrice = allPrice;
    }

    public int getGiftStatus() {
        return giftStatus;
    }

    public void setGiftStatus(int giftStatus) {
        this.giftStatus = giftStatus;
    }

    public int getRefundStatus() {
        return refundStatus;
    }

    public void setRefundStatus(int refundStatus) {
        this.refundStatus = refundStatus;
    }


    /**
     * Static, so it returns the class's fixed version id without needing an instance.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }


    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public Long getFlashsaleStockId() {
        return flashsaleStockId;
    }

    public void setFlashsaleStockId(Long flashsaleStockId) {
        this.flashsaleStockId = flashsaleStockId;
    }

    /**
     * May return null when delivery way was not provided. Otherwise the field comment gives the
     * meaning of 0 to 3.
     */
    public Integer getDeliveryWay() {
        return deliveryWay;
    }

    public void setDeliveryWay(Integer deliveryWay) {
        this.deliveryWay = deliveryWay;
    }

    public Long getBrandSalesId() {
        return brandSalesId;
    }

    public void setBrandSalesId(Long brandSalesId) {
        this.brandSalesId = brandSalesId;
    }

    public Long getBrandId() {
        return brandId;
    }

    public void setBrandId(Long brandId) {
        this.brandId = brandId;
    }

    public Byte getOutOfStock() {
        return outOfStock;
    }

    public void setOutOfStock(Byte outOfStock) {
        this.outOfStock = outOfStock;
    }

    public Byte getApplyRefund() {
        return applyRefund;
    }

    public void setApplyRefund(Byte applyRefund) {
        this.applyRefund = applyRefund;
    }

    /**
     * Returns null when no status was supplied. Assigning the result to a byte unboxes it and
     * throws NullPointerException in that case.
     */
    public Byte getServiceStatus() {
        return serviceStatus;
    }

    public void setServiceStatus(Byte serviceStatus) {
        this.serviceStatus = serviceStatus;
    }

    public Long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public Long getCategoryFamilyId() {
        return categoryFamilyId;
    }

    public void setCategoryFamilyId(Long categoryFamilyId) {
        this.categoryFamilyId = categoryFamilyId;
    }

    public Integer getRefundCount() {
        return refundCount;
    }

    public void setRefundCount(Integer refundCount) {
        this.refundCount = refundCount;
    }

    public BigDecimal getRefundPostfee() {
        return refundPostfee;
    }

    public void setRefundPostfee(BigDecimal refundPostfee) {
        this.refundPostfee = refundPostfee;
    }

    public BigDecimal getRefundValue() {
        return refundValue;
    }

    public void setRefundValue(BigDecimal refundValue) {
        this.refundValue = refundValue;
    }

    public BigDecimal getItemReducePrice() {
        return itemReducePrice;
    }

    public void setItemReducePrice(BigDecimal itemReducePrice) {
        this.itemReducePrice = itemReducePrice;
    }

    public BigDecimal getItemModifyPrice() {
        return itemModifyPrice;
    }

    public void setItemModifyPrice(BigDecimal itemModifyPrice) {
        this.itemModifyPrice = itemModifyPrice;
    }

    /**
     * Nullable like the other Byte flags, so check for null before comparing with a primitive
     * value such as 0 or 1.
     */
    public Byte getDeductType() {
        return deductType;
    }

    public void setDeductType(Byte deductType) {
        this.deductType = deductType;
    }

    public BigDecimal getDeductValue() {
        return deductValue;
    }

    public void setDeductValue(BigDecimal deductValue) {
        this.deductValue = deductValue;
    }

    public BigDecimal getItemVipPrice() {
        return itemVipPrice;
    }

    public void setItemVipPrice(BigDecimal itemVipPrice) {
        this.itemVipPrice = itemVipPrice;
    }

    public Long getBargainStockId() {
        return bargainStockId;
    }

    public void setBargainStockId(Long bargainStockId) {
        this.bargainStockId = bargainStockId;
    }

    public Long getPresaleStockId() {
        return presaleStockId;
    }

    public void setPresaleStockId(Long presaleStockId) {
        this.presaleStockId = presaleStockId;
    }

    public BigDecimal getLeaderDiscountValue() {
        return leaderDiscountValue;
    }

    public void setLeaderDiscountValue(BigDecimal leaderDiscountValue) {
        this.leaderDiscountValue = leaderDiscountValue;
    }

    public String getBrandSalesName() {
        return brandSalesName;
    }

    public void setBrandSalesName(String brandSalesName) {
        this.brandSalesName = brandSalesName;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public Long getSupplierId() {
        return supplierId;
    }

    public void setSupplierId(Long supplierId) {
        this.supplierId = supplierId;
    }

    /**
     * Returns null when no points were used, not 0, so totals built from it need a null check
     * first.
     */
    public Integer getDeductionPoint() {
        return deductionPoint;
    }

    public void setDeductionPoint(Integer deductionPoint) {
        this.deductionPoint = deductionPoint;
    }

    public BigDecimal getDeductionValue() {
        return deductionValue;
    }

    public void setDeductionValue(BigDecimal deductionValue) {
        this.deductionValue = deductionValue;
    }

    public Integer getReturnPoint() {
        return returnPoint;
    }

    public void setReturnPoint(Integer returnPoint) {
        this.returnPoint = returnPoint;
    }

    public String getExpressCode() {
        return expressCode;
    }

    public void setExpressCode(String expressCode) {
        this.expressCode = expressCode;
    }

    /**
     * Nullable Byte, stored apart from expressCode; setting one does not change the other.
     */
    public Byte getExpressStatus() {
        return expressStatus;
    }

    public void setExpressStatus(Byte expressStatus) {
        this.expressStatus = expressStatus;
    }

    public String getUniqueCode() {
        return uniqueCode;
    }

    public void setUniqueCode(String uniqueCode) {
        this.uniqueCode = uniqueCode;
    }

}
