/*
 * Describes task, store and staff-list endpoints for the HttpAction interface. Each constant
 * stores a path, method code 1 and session flag false. getUrl prefixes the path with BASE_URL, and
 * the other getters return the stored code and flag and zero retries.
 */
package com.brivinex.eke.activity.http;

import com.qiakr.lib.manager.http.HttpAction;

public enum TaskHttpAction implements HttpAction {
    BOSS_CREATE_BOSS_TASK("/boss/createBossTask.json", 1, false),
    BOSS_UPDATE_TASK("/boss/updateTask.json", 1, false),
    /**
     * Shares its file name with SALES_MANAGER_QUERY_TASK_LIST, but the /boss/ prefix gives it a
     * different URL from that constant's /sales/ path.
     */
    BOSS_QUERY_TASK_LIST("/boss/queryTaskListOfBoss.json", 1, false),
    SALES_MANAGER_QUERY_TASK_LIST("/sales/queryTaskListOfBoss.json", 1, false),
    BOSS_GET_MANAGE_TASK_INFO("/boss/getManageTaskInfo.json", 1, false),
    SALES_QUERY_TASK_LIST_OS_SALES("/sales/queryTaskListOfSales.json", 1, false),
    SALES_GET_OVER_TIME_TASK_LIST("/sales/getOvertimeTaskList.json", 1, false),
    SALES_COMPLETE_TASK("/sales/completeTask.json", 1, false),
    SALES_GET_FLASH_SALE_FOR_CUSTOMER("/sales/getFlashsaleForCustomer.json", 1, false),
    BOSS_GET_BOSS_STORE_LIST("/boss/getBossStoreList.json", 1, false),
    BOSS_SALES_LIST_OF_STORE("/boss/salesListOfStore.json", 1, false),
    /**
     * This constant and the next are the by-name variants of the two constants above. Only their
     * paths differ.
     */
    BOSS_GET_BOSS_STORE_LIST_BY_NAME("/boss/getBossStoreListBySalesName.json", 1, false),
    BOSS_SALES_LIST_OF_STORE_BY_NAME("/boss/salesListOfStoreAndSalesName.json", 1, false),

    ; //0 get 1post

    /**
     * 网络通讯地址
     */
    private static final String BASE_URL = "https://api.example";

    private String mValue;
    private boolean mIsSessionRequest;
    private int mHttpMethod;

    TaskHttpAction(String value, int httpMethod, boolean isSessionRequest) {
        this.mValue = value;
        this.mIsSessionRequest = isSessionRequest;
        this.mHttpMethod = httpMethod;
    }

    @Override
    public String getUrl() {
        // For SALES_COMPLETE_TASK this yields BASE_URL followed by /sales/completeTask.json.
        return BASE_URL + mValue;
    }

    @Override
    public int getHttpMethod() {
        return mHttpMethod;
    }

    @Override
    public boolean isSessionRequest() {
        return mIsSessionRequest;
    }

    @Override
    public int getRetryCount() {
        // Every constant reports zero retries.
        return 0;
    }
}
