/*
 * Defines the chat and bulk-message server endpoints as HttpAction constants; every constant
 * passes method code 1 and session flag false, and getRetryCount returns 0 for all of them. getUrl
 * appends the constant's path to BASE_URL.
 */
package com.brivinex.eke.activity.http;

import com.qiakr.lib.manager.http.HttpAction;

public enum MessageHttpAction implements HttpAction {

    SEND_MSG("/sendMsg.json", 1, false),

    DISABLE_MSG("/disableChatLog.json",1,false),

    GET_CHAT_LOG("/getChatLog.json",1,false),

    /**
     * The tag variant uses batchSendMsgByTagName while SEND_MORE_CUSTOMER uses batchSendMsg, so
     * the two reach different endpoints.
     */
    SEND_MORE_CUSTOMER_BY_TAG("/batchSendMsgByTagName.json", 1, false),

    SEND_MORE_CUSTOMER("/batchSendMsg.json", 1, false),

    /**
     * Same path as MateHttpAction.GET_GROUP_CHAT_LOG; changing one path without the other would
     * make the two enums point at different endpoints.
     */
    GET_GROUP_CHAT_LOG("/getGroupChatLog.json",1,false),

    GET_PRESET_PHRASE("/getReplayPhrase.json", 1, false),

    FILTER_BATCH_SEND_MSG("/filterBatchSendMsg.json", 1, false),

    SELECT_BATCH_SEND_MSG("/selectBatchSendMsg.json", 1, false);

    private int mHttpMethod;
    private String mValue;
    private boolean mIsSessionRequest;

    private static final String BASE_URL = "https://my.example";

    private MessageHttpAction(String value,int method,boolean isSessionRequest){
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
