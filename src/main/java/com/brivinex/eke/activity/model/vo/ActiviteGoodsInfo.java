/*
 * Describes a product shown in an activity, with ids, name, picture, two prices and a QR link. It
 * can be built empty and filled through setters, or built with the six product values at once. In
 * the second case the QR link is still unset and must be supplied through setQrUrl.
 */
package com.brivinex.eke.activity.model.vo;

public class ActiviteGoodsInfo{

	private String qrUrl;

	private long productId;

	private String productName;

	private long stockId;

	private String productPic;
	
	/**
	 * Both prices are doubles, with no currency or rounding applied here.
	 */
	private double tagPrice;
	
	private double marketPrice;

	
	public ActiviteGoodsInfo() {
	}
	
	/**
	 * Takes every field except qrUrl, which keeps its default of null until setQrUrl is called.
	 */
	public ActiviteGoodsInfo(long productId, String productName,
			long stockId, String productPic, double tagPrice,
			double marketPrice) {
		this.productId = productId;
		this.productName = productName;
		this.stockId = stockId;
		this.productPic = productPic;
		this.tagPrice = tagPrice;
		this.marketPrice = marketPrice;
	}

	public String getQrUrl() {
		return qrUrl;
	}

	public void setQrUrl(String qrUrl) {
		this.qrUrl = qrUrl;
	}

	public long getProductId() {
		return productId;
	}

	public void setProductId(long productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public long getStockId() {
		return stockId;
	}

	public void setStockId(long stockId) {
		this.stockId = stockId;
	}

	public String getProductPic() {
		return productPic;
	}

	public void setProductPic(String productPic) {
		this.productPic = productPic;
	}

	public double getTagPrice() {
		return tagPrice;
	}

	public void setTagPrice(double tagPrice) {
		this.tagPrice = tagPrice;
	}

	public double getMarketPrice() {
		return marketPrice;
	}

	public void setMarketPrice(double marketPrice) {
		this.marketPrice = marketPrice;
	}


}
