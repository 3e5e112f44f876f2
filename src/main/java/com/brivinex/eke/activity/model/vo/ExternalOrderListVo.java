/*
 * Bundles one external order's detail for display: the order itself, the customer, the payment
 * steps, the items, the pickup store and the staff member. Every field is a reference and may be
 * null, so each part can be filled or left out on its own.
 */
package com.brivinex.eke.activity.model.vo;

import java.io.Serializable;
import java.util.List;

/**
 * 外部订单详情
 */
public class ExternalOrderListVo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Uses ExternalOrder, whose payTime is a millisecond count held as a string, so it has to be
     * parsed before any time arithmetic.
     */
    private ExternalOrder externalOrder;
    private CustomerVo customer;
    /**
     * Uses the same payment step type as in-house orders, so unpaid steps have a null payTime here
     * too.
     */
    private List<CustomerOrderPayVo> customerOrderPayList;
    /**
     * Typed to ExtOrderItemVo, so a plain OrderItemVo list cannot be set here even though the
     * fields match.
     */
    private List<ExtOrderItemVo> externalOrderItemList;
    /**
     * Null when the order has no pickup store.
     */
    private Store pickupStore; // 自提门店
    /**
     * Only id, name and avatar are carried for the staff member.
     */
    private Sales sales; // 导购

    public ExternalOrder getExternalOrder() {
        return externalOrder;
    }

    public void setExternalOrder(ExternalOrder externalOrder) {
        this.externalOrder = externalOrder;
    }

    public CustomerVo getCustomer() {
        return customer;
    }

    public void setCustomer(CustomerVo customer) {
        this.customer = customer;
    }

    public List<CustomerOrderPayVo> getCustomerOrderPayList() {
        return customerOrderPayList;
    }

    public void setCustomerOrderPayList(List<CustomerOrderPayVo> customerOrderPayList) {
        this.customerOrderPayList = customerOrderPayList;
    }

    public List<ExtOrderItemVo> getExternalOrderItemList() {
        return externalOrderItemList;
    }

    public void setExternalOrderItemList(List<ExtOrderItemVo> externalOrderItemList) {
        this.externalOrderItemList = externalOrderItemList;
    }

    public Store getPickupStore() {
        return pickupStore;
    }

    public void setPickupStore(Store pickupStore) {
        this.pickupStore = pickupStore;
    }

    public Sales getSales() {
        return sales;
    }

    public void setSales(Sales sales) {
        this.sales = sales;
    }
}
