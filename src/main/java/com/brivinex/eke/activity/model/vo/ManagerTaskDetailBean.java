package com.brivinex.eke.activity.model.vo;

/**
 * 任务详情中员工的完成情况
 */
public class ManagerTaskDetailBean {
}
