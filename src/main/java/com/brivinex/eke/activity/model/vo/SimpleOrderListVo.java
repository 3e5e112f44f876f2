/*
 * Groups what one row of the order list shows: the order, its customer, the handling store, the
 * order items and an invoice id. It is a plain holder filled field by field.
 */
package com.brivinex.eke.activity.model.vo;

import java.util.List;

/**
 * 订单列表项
 */
public class SimpleOrderListVo {
    /**
     * Every reference field starts out null, and none of the getters supply a default.
     */
    private CustomerOrder customerOrder;
    private CustomerVo customer;
    private Store handleStore; // 处理门店
    /**
     * Null until set. Callers must check before iterating.
     */
    private List<OrderItemVo> orderItemList;
    /**
     * Boxed Long, so it is null when no invoice id was set.
     */
    private Long invoiceId;

    public CustomerOrder getCustomerOrder() {
        return customerOrder;
    }

    public void setCustomerOrder(CustomerOrder customerOrder) {
        this.customerOrder = customerOrder;
    }

    public CustomerVo getCustomer() {
        return customer;
    }

    public void setCustomer(CustomerVo customer) {
        this.customer = customer;
    }

    public Store getHandleStore() {
        return handleStore;
    }

    public void setHandleStore(Store handleStore) {
        this.handleStore = handleStore;
    }

    public List<OrderItemVo> getOrderItemList() {
        return orderItemList;
    }

    public void setOrderItemList(List<OrderItemVo> orderItemList) {
        this.orderItemList = orderItemList;
    }

    public Long getInvoiceId() {
        return invoiceId;
    }

    public void setInvoiceId(Long invoiceId) {
        this.invoiceId = invoiceId;
    }
}
