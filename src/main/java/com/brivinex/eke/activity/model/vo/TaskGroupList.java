/*
 * Groups GroupDetailBean entries under a title with an int birthdayFlag, and serves as the element
 * type of the group list in TaskDetailGroupDataBean.
 */
package com.brivinex.eke.activity.model.vo;

import java.util.List;

public class TaskGroupList {
    private List<GroupDetailBean> salesTaskCustomerList;
    private String title;
    /**
     * A plain int flag defaulting to 0; no values are validated here.
     */
    private int birthdayFlag;

    public List<GroupDetailBean> getSalesTaskCustomerList() {
        return salesTaskCustomerList;
    }

    public void setSalesTaskCustomerList(List<GroupDetailBean> salesTaskCustomerList) {
        this.salesTaskCustomerList = salesTaskCustomerList;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getBirthdayFlag() {
        return birthdayFlag;
    }

    public void setBirthdayFlag(int birthdayFlag) {
        this.birthdayFlag = birthdayFlag;
    }
}
