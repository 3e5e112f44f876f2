/*
 * Defines the workmate and message-group server endpoints as HttpAction constants; every constant
 * passes method code 1 and session flag false, and getRetryCount returns 0 for all of them. getUrl
 * appends the path to BASE_URL, so the path is all that sets one constant apart.
 */
package com.brivinex.eke.activity.http;

import com.qiakr.lib.manager.http.HttpAction;

public enum MateHttpAction implements HttpAction {

    GET_MATE_LIST("/getWorkmateList.json", 1, false),

    GET_MATE_DETAIL("/getSalesDetailInfo.json", 1, false),

    GET_MSG_GROUP_LIST("/getMsgGroupList.json",1,false),

    GET_MSG_GROUP_MEMBER_LIST("/getMsgGroupMemberList.json",1,false),

    SEND_GROUP_MSG("/sendGroupMsg.json",1,false),

    /**
     * Same path as MessageHttpAction.GET_GROUP_CHAT_LOG, so both constants build the same request
     * address.
     */
    GET_GROUP_CHAT_LOG("/getGroupChatLog.json",1,false),

    CHANGE_GROUP_ALERT("/changeGroupAlert.json",1,false),

    GET_SALES_LIST_OF_STORE("/getSalesListOfStore.json",1,false),

    GET_MSG_GROUP_MEMBER_INFO_LIST("/getMsgGroupMemberInfoList.json",1,false),

    GET_MSG_GROUP_MEMBER("/getMsgGroupMemberInfo.json",1,false);

    private int mHttpMethod;
    private String mValue;
    private boolean mIsSessionRequest;

    private static final String BASE_URL = "https://my.example";

    private MateHttpAction(String value,int method,boolean isSessionRequest){
        this.mValue = value;
        this.mIsSessionRequest = isSessionRequest;
        this.mHttpMethod = method;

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
        return 0;
    }

    @Override
    public String getUrl() {
        return  BASE_URL + mValue;

    }
}
