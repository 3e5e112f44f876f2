/*
 * Holds one task item's title, content, finished and total counts, and its list of customer
 * groups. Each group is a TaskGroupList with its own customer list, forming a two-level tree.
 */
package com.brivinex.eke.activity.model.vo;

import java.util.List;

public class TaskDetailGroupDataBean {
    /**
     * finishedNum and totalNum are set independently, and nothing keeps finishedNum at or below
     * totalNum. A ratio such as 3 of 5 is only consistent if the caller sets both.
     */
    private int finishedNum;
    private int totalNum;
    private String title;
    private long salesTaskItemId;
    private List<TaskGroupList> salesTaskCustomerGroupList;
    private String content;

    public int getFinishedNum() {
        return finishedNum;
    }

    public void setFinishedNum(int finishedNum) {
        this.finishedNum = finishedNum;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getSalesTaskItemId() {
        return salesTaskItemId;
    }

    public void setSalesTaskItemId(long salesTaskItemId) {
        this.salesTaskItemId = salesTaskItemId;
    }

    public List<TaskGroupList> getSalesTaskCustomerGroupList() {
        return salesTaskCustomerGroupList;
    }

    public void setSalesTaskCustomerGroupList(List<TaskGroupList> salesTaskCustomerGroupList) {
        this.salesTaskCustomerGroupList = salesTaskCustomerGroupList;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
