/*
 * Holds one staff member's progress in a task: their id and name, and how many items are finished
 * out of the total.
 */
package com.brivinex.eke.activity.model.vo;

/**
 * 任务详情中员工的完成情况
 */
public class ManagerTaskDetailBean {
    private long salesId;
    private String salesName;
    /**
     * Progress is left to the caller as finishedNum over totalNum; totalNum can be 0, so a caller
     * that divides must handle that case.
     */
    private int finishedNum;
    private int totalNum;

    public long getSalesId() {
        return salesId;
    }

    public void setSalesId(long salesId) {
        this.salesId = salesId;
    }

    public String getSalesName() {
        return salesName;
    }

    public void setSalesName(String salesName) {
        this.salesName = salesName;
    }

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
}
