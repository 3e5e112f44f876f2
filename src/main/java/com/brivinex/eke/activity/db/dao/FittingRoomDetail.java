/*
 * Holds one row of the FITTING_ROOM_DETAIL table as a plain bean. FittingRoomDetailDao builds it
 * through the eight-argument constructor in column order and reads it back through the getters
 * when binding an insert or update. Every field is a boxed type, so a NULL column comes back as
 * null instead of 0 or false. The no-argument constructor and the setters let the DAO refill an
 * existing instance in place.
 */
package com.brivinex.eke.activity.db.dao;

/**
 * 试衣间（购物车）里的一件商品，按导购和门店区分
 * Entity mapped to table "FITTING_ROOM_DETAIL".
 */
public class FittingRoomDetail implements java.io.Serializable {

    /**
     * Row key, null until the row is inserted; FittingRoomDetailDao.updateKeyAfterInsert then
     * stores the row id that SQLite assigned.
     */
    private Long id;
    private Long salesId;
    private Long storeId;
    private Long skuId;
    private Long stockId;
    private Integer shoppingCount;
    private Double marketPrice;
    /**
     * Kept as a Boolean but stored as an INTEGER column holding 1 or 0, so null stays null rather
     * than turning into false.
     */
    private Boolean status;

    public FittingRoomDetail() {
    }

    public FittingRoomDetail(Long id, Long salesId, Long storeId, Long skuId, Long stockId, Integer shoppingCount, Double marketPrice, Boolean status) {
        this.id = id;
        this.salesId = salesId;
        this.storeId = storeId;
        this.skuId = skuId;
        this.stockId = stockId;
        this.shoppingCount = shoppingCount;
        this.marketPrice = marketPrice;
        this.status = status;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getSalesId() {
        return salesId;
    }

    public void setSalesId(Long salesId) {
        this.salesId = salesId;
    }

    public Long getStoreId() {
        return storeId;
    }

    public void setStoreId(Long storeId) {
        this.storeId = storeId;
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

    public Integer getShoppingCount() {
        return shoppingCount;
    }

    public void setShoppingCount(Integer shoppingCount) {
        this.shoppingCount = shoppingCount;
    }

    public Double getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(Double marketPrice) {
        this.marketPrice = marketPrice;
    }

    public Boolean getStatus() {
        return status;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

}
