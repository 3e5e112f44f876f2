/*
 * Carries the SKU lists, price range, stock and supplier details of one product as a serializable
 * value object with no behaviour of its own. Each field is set and read through a plain getter and
 * setter that store and return the value or reference as given. Callers therefore share any list
 * or object they pass in, and they fill the fields in whatever order their use needs.
 */
package com.brivinex.eke.activity.model.vo;

import java.io.Serializable;
import java.util.List;

public class ProductSkuListPack implements Serializable{
	/**
	 * Fixed version id for Java serialization; changing it makes previously serialized instances
	 * fail to deserialize with an InvalidClassException.
	 */
	private static final long serialVersionUID = -6851729691730716957L;

	private short deliveryStockType; //领货类型
	private short useStoreStock; //供货商扣减方式
	private int limitDelivery; //领货限制
    /**
     * Two separate lists of the same element type are kept, each with its own accessors, so
     * setting one field leaves the other untouched.
     */
    private List<StockSkuVo> nativeStockSkuVoList; //商品sku
    private List<StockSkuVo> stockSkuVoList; //商品sku
    /**
     * The lowest and highest SKU prices are stored as given, and neither setter compares them, so
     * callers keep min no greater than max. Float storage can round decimal amounts; for example,
     * 0.1f is not exactly one tenth.
     */
    private float minSkuPrice;
    private float maxSkuPrice;
    private Stock stock; //供货信息
    private ProductSupplier productSupplier; //货源信息
    private Supplier supplier;
    private String productDiscount;//商品标签折扣
    private short pickupStockType; //提货类型
    private int selectCount; //销售单上选择的商品数量
    private String deductString; //商品扣除账户
    private int stockTotalSkuCount;

    /**
     * Boxed so it can be null when no VIP price is set, which is distinct from a price of 0.0;
     * unboxing a null into a double throws NullPointerException.
     */
    private Double flashSkuPriceVip;//VIP价格 
    private boolean isDiscount;

    public short getPickupStockType() {
		return pickupStockType;
	}

	public void setPickupStockType(short pickupStockType) {
		this.pickupStockType = pickupStockType;
	}

	public short getUseStoreStock() {
		return useStoreStock;
	}

	public void setUseStoreStock(short useStoreStock) {
		this.useStoreStock = useStoreStock;
	}

	public short getDeliveryStockType() {
		return deliveryStockType;
	}

	public void setDeliveryStockType(short deliveryStockType) {
		this.deliveryStockType = deliveryStockType;
	}

	public int getLimitDelivery() {
		return limitDelivery;
	}

	public void setLimitDelivery(int limitDelivery) {
		this.limitDelivery = limitDelivery;
	}


	public List<StockSkuVo> getStockSkuVoList() {
		return stockSkuVoList;
	}

	public void setStockSkuVoList(List<StockSkuVo> stockSkuVoList) {
		this.stockSkuVoList = stockSkuVoList;
	}

	public Stock getStock() {
		return stock;
	}

	public void setStock(Stock stock) {
		this.stock = stock;
	}

	public ProductSupplier getProductSupplier() {
		return productSupplier;
	}

	public void setProductSupplier(ProductSupplier productSupplier) {
		this.productSupplier = productSupplier;
	}

	public String getProductDiscount() {
		return productDiscount;
	}

	public void setProductDiscount(String productDiscount) {
		this.productDiscount = productDiscount;
	}

	public float getMinSkuPrice() {
		return minSkuPrice;
	}

	public void setMinSkuPrice(float minSkuPrice) {
		this.minSkuPrice = minSkuPrice;
	}

	public float getMaxSkuPrice() {
		return maxSkuPrice;
	}

	public void setMaxSkuPrice(float maxSkuPrice) {
		this.maxSkuPrice = maxSkuPrice;
	}

	public int getSelectCount() {
		return selectCount;
	}

	public void setSelectCount(int selectCount) {
		this.selectCount = selectCount;
	}

	public List<StockSkuVo> getNativeStockSkuVoList() {
		return nativeStockSkuVoList;
	}

	public void setNativeStockSkuVoList(List<StockSkuVo> nativeStockSkuVoList) {
		this.nativeStockSkuVoList = nativeStockSkuVoList;
	}

	public Supplier getSupplier() {
		return supplier;
	}

	public void setSupplier(Supplier supplier) {
		this.supplier = supplier;
	}

	public String getDeductString() {
		return deductString;
	}

	public void setDeductString(String deductString) {
		this.deductString = deductString;
	}

	public int getStockTotalSkuCount() {
		return stockTotalSkuCount;
	}

	public void setStockTotalSkuCount(int stockTotalSkuCount) {
		this.stockTotalSkuCount = stockTotalSkuCount;
	}

	public Double getFlashSkuPriceVip() {
		return flashSkuPriceVip;
	}

	public void setFlashSkuPriceVip(Double flashSkuPriceVip) {
		this.flashSkuPriceVip = flashSkuPriceVip;
	}

	/**
	 * The accessors are named getIsDiscount and setIsDiscount, so JavaBeans introspection exposes
	 * the property as isDiscount rather than discount.
	 */
	public boolean getIsDiscount() {
		return isDiscount;
	}

	public void setIsDiscount(boolean isDiscount) {
		this.isDiscount = isDiscount;
	}

}
