/*
 * Holds one service task: its id, title, type code, and finished and total counts used to show
 * progress.
 */
package com.brivinex.eke.activity.model.vo;

/**
 * 服务任务
 */
public class TaskListItemBean {
    private long id;
    private String title;
    /**
     * type is an unnamed int code that this class does not interpret.
     */
    private int type;
    /**
     * The two counts are independent. Nothing here keeps finishedNum at or below totalNum, and a
     * totalNum of 0 must be handled before any division.
     */
    private int finishedNum;
    private int totalNum;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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
