/*
 * Bundles one order's full detail for display: the order, the customer, the coupon used, the
 * items, the payment steps, the shipped packages, the remarks, the invoice id and the staff
 * member. All fields are references, so each part may be null and is filled on its own.
 */
package com.brivinex.eke.activity.model.vo;

import java.io.Serializable;
import java.util.List;

/**
 * 订单详情
 */
public class OrderListVo implements Serializable {
    private static final long serialVersionUID = 1L;

    private CustomerOrder customerOrder;
    private CustomerVo customer;
    /**
     * Holds at most one coupon per order, and it may be null.
     */
    private Coupon coupon;
    /**
     * Lists all of the order's items; each package below carries its own item list.
     */
    private List<OrderItemVo> orderItemList;
    /**
     * Each step carries its own phase, so a deposit and a balance appear as two entries.
     */
    private List<CustomerOrderPayVo> customerOrderPayList;
    /**
     * May hold several packages when the order ships in parts.
     */
    private List<PackageInfoVo> packageInfoVoList; // 发货包裹
    private List<OrderRemarkVo> orderRemarkList; // 备注
    /**
     * Boxed, so it can be null, unlike the primitive ids elsewhere in this package.
     */
    private Long invoiceId; // 发票id
    private Sales sales; // 导购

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

    public Coupon getCoupon() {
        return coupon;
    }

    public void setCoupon(Coupon coupon) {
        this.coupon = coupon;
    }

    public List<OrderItemVo> getOrderItemList() {
        return orderItemList;
    }

    public void setOrderItemList(List<OrderItemVo> orderItemList) {
        this.orderItemList = orderItemList;
    }

    public List<CustomerOrderPayVo> getCustomerOrderPayList() {
        return customerOrderPayList;
    }

    public void setCustomerOrderPayList(List<CustomerOrderPayVo> customerOrderPayList) {
        this.customerOrderPayList = customerOrderPayList;
    }

    public List<PackageInfoVo> getPackageInfoVoList() {
        return packageInfoVoList;
    }

    public void setPackageInfoVoList(List<PackageInfoVo> packageInfoVoList) {
        this.packageInfoVoList = packageInfoVoList;
    }

    public List<OrderRemarkVo> getOrderRemarkList() {
        return orderRemarkList;
    }

    public void setOrderRemarkList(List<OrderRemarkVo> orderRemarkList) {
        this.orderRemarkList = orderRemarkList;
    }

    public Long getInvoiceId() {
        return invoiceId;
    }

    public void setInvoiceId(Long invoiceId) {
        this.invoiceId = invoiceId;
    }

    public Sales getSales() {
        return sales;
    }

    public void setSales(Sales sales) {
        this.sales = sales;
    }
}
