/*
 * Collects everything shown on one customer detail view: the customer record, coupon counts, trade
 * statistics and two tag lists. Each part is set on its own and stays null until filled, so
 * readers must check every getter. Unlike most sibling value objects it is not Serializable, and
 * neither is the nested CouponInfo.
 */
package com.brivinex.eke.activity.model.vo;

import com.brivinex.eke.activity.db.dao.CustomerBean;

import java.util.List;

/**
 * 客户详情：客户信息、优惠券、交易统计和标签
 */
public class CustomerMore {
    private CustomerBean customerBean;
    private CouponInfo couponInfo;
    private CustomerPayInfo payInfo;
    /**
     * Uses CustomerLabel, which carries counts and flags, while the detail list below holds only
     * id and name pairs.
     */
    private List<CustomerLabel> tagInfo; // 常用标签
    private List<LabelItemDetailListVo> tagVolist; // 明细标签

    public CustomerBean getCustomerBean() {
        return customerBean;
    }

    public void setCustomerBean(CustomerBean customerBean) {
        this.customerBean = customerBean;
    }

    public CouponInfo getCouponInfo() {
        return couponInfo;
    }

    public void setCouponInfo(CouponInfo couponInfo) {
        this.couponInfo = couponInfo;
    }

    public CustomerPayInfo getPayInfo() {
        return payInfo;
    }

    public void setPayInfo(CustomerPayInfo payInfo) {
        this.payInfo = payInfo;
    }

    public List<CustomerLabel> getTagInfo() {
        return tagInfo;
    }

    public void setTagInfo(List<CustomerLabel> tagInfo) {
        this.tagInfo = tagInfo;
    }

    public List<LabelItemDetailListVo> getTagVolist() {
        return tagVolist;
    }

    public void setTagVolist(List<LabelItemDetailListVo> tagVolist) {
        this.tagVolist = tagVolist;
    }

    /**
     * 优惠券数量
     */
    public static class CouponInfo {
        /**
         * Both counts are primitive ints, so they read as 0 when never set rather than null.
         */
        private int customerCouponNum; // 客户持有的
        private int salesCouponNum; // 导购还能送的

        public int getCustomerCouponNum() {
            return customerCouponNum;
        }

        public void setCustomerCouponNum(int customerCouponNum) {
            this.customerCouponNum = customerCouponNum;
        }

        public int getSalesCouponNum() {
            return salesCouponNum;
        }

        public void setSalesCouponNum(int salesCouponNum) {
            this.salesCouponNum = salesCouponNum;
        }
    }
}
