/*
 * Carries a supplier's company name, an industry code and two int disable flags for chat and order
 * actions, read and written through plain accessors.
 */
package com.brivinex.eke.activity.model.vo;

import java.io.Serializable;

public class SupplierLoginInfo implements Serializable {
    /**
     * No serialVersionUID is declared, so the computed default changes whenever the class shape
     * changes. The disable flags are ints, so any value is accepted.
     */
    private int chatActionDisable;
    private String companyName;
    private int industry;
    private int orderActionDisable;

    public int getOrderActionDisable() {
        return orderActionDisable;
    }

    public void setOrderActionDisable(int orderActionDisable) {
        this.orderActionDisable = orderActionDisable;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public int getChatActionDisable() {
        return chatActionDisable;
    }

    public void setChatActionDisable(int chatActionDisable) {
        this.chatActionDisable = chatActionDisable;
    }

    public int getIndustry() {
        return industry;
    }

    public void setIndustry(int industry) {
        this.industry = industry;
    }
}
