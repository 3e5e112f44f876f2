/*
 * Holds one product source record as a serializable value object. It keeps identifiers for the
 * product, its supplier and the supplying staff member and store, along with a quantity limit, two
 * specification ids, timestamps, JSON text for preview and attributes, and commission settings.
 * Its getters and setters only store and return what they are given, with no validation or
 * conversion between fields.
 */
package com.brivinex.eke.activity.model.vo;

import java.io.Serializable;

/**
 * 商品供应
 */

public class ProductSupplier implements Serializable {

	/**
	 * Fixed serialization version id; keep it unchanged while previously serialized instances must
	 * still be readable.
	 */
	private static final long serialVersionUID = 5063978725645737854L;

	/**
	 * The boxed Long ids may be null when unset, whereas the primitive supplySalesId and
	 * supplyStoreId below default to 0 and cannot represent absence.
	 */
	private Long id; // 货源ID
	private String name; // 货源名称
	private int supplyType; //供货类型
	private long supplySalesId; // 供货人ID
	private long supplyStoreId; //供货店铺ID
	private Long productId; // 商品ID
	private Long supplierId; // 当前商品的供应商ID
	private int limitCount; //限量
	private String norms1Id; // 规格1的id
	private String norms2Id; // 规格2的id
	/**
	 * Timestamps are plain Long numbers with no unit or clock enforced here; callers decide the
	 * unit and may leave them null.
	 */
	private Long gmtCreate;
	private Long gmtUpdate; // 货源更新时间
	/**
	 * JSON content is kept as raw strings, and no parsing or format check happens in this class.
	 */
	private String previewJson;// 商品信息
	private String attributesJson; // 商品属性json
	private String picUrl; // 商品封面图片url
	/**
	 * The rate and the fixed value are stored side by side, and commissionType selects which one
	 * applies, as its note says. A null type leaves that choice unset, and unboxing it to int
	 * throws NullPointerException.
	 */
	private float commissionRate;
	private float commissionValue;
	private Integer commissionType; //1 按比例抽成 0按固定金额抽成
	/**
	 * This is a short flag rather than a boolean, so values other than 0 and 1 are accepted
	 * without checking.
	 */
	private short couponDisable; //是否限制优惠券使用
	private String description;//商品简介
	private String tags;//标签
	
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public Long getSupplierId() {
		return supplierId;
	}

	public void setSupplierId(Long supplierId) {
		this.supplierId = supplierId;
	}

	public int getLimitCount() {
		return limitCount;
	}

	public void setLimitCount(int limitCount) {
		this.limitCount = limitCount;
	}


	public Long getProductId() {
		return productId;
	}

	public void setProductId(Long productId) {
		this.productId = productId;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public Long getGmtCreate() {
		return gmtCreate;
	}

	public void setGmtCreate(Long gmtCreate) {
		this.gmtCreate = gmtCreate;
	}

	public String getNorms1Id() {
		return norms1Id;
	}

	public void setNorms1Id(String norms1Id) {
		this.norms1Id = norms1Id;
	}

	public String getNorms2Id() {
		return norms2Id;
	}

	public void setNorms2Id(String norms2Id) {
		this.norms2Id = norms2Id;
	}

	public Long getGmtUpdate() {
		return gmtUpdate;
	}

	public void setGmtUpdate(Long gmtUpdate) {
		this.gmtUpdate = gmtUpdate;
	}

	public String getPreviewJson() {
		return previewJson;
	}

	public void setPreviewJson(String previewJson) {
		this.previewJson = previewJson;
	}

	public String getAttributesJson() {
		return attributesJson;
	}

	public void setAttributesJson(String attributesJson) {
		this.attributesJson = attributesJson;
	}

	public float getCommissionRate() {
		return commissionRate;
	}

	public void setCommissionRate(float commissionRate) {
		this.commissionRate = commissionRate;
	}

	public float getCommissionValue() {
		return commissionValue;
	}

	public void setCommissionValue(float commissionValue) {
		this.commissionValue = commissionValue;
	}

	public Integer getCommissionType() {
		return commissionType;
	}

	public void setCommissionType(Integer commissionType) {
		this.commissionType = commissionType;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public long getSupplySalesId() {
		return supplySalesId;
	}

	public void setSupplySalesId(long supplySalesId) {
		this.supplySalesId = supplySalesId;
	}

	public long getSupplyStoreId() {
		return supplyStoreId;
	}

	public void setSupplyStoreId(long supplyStoreId) {
		this.supplyStoreId = supplyStoreId;
	}

	public int getSupplyType() {
		return supplyType;
	}

	public void setSupplyType(int supplyType) {
		this.supplyType = supplyType;
	}

	public short getCouponDisable() {
		return couponDisable;
	}

	public void setCouponDisable(short couponDisable) {
		this.couponDisable = couponDisable;
	}
	
}
