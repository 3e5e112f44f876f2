/*
 * Writes chat messages between the current salesperson and a customer into the local database and
 * keeps the per-customer conversation row current. Both public save methods reduce to save, which
 * inserts a ChatInfo and then creates or updates the CustomerChatRecord for that owner and
 * customer. Message ids come from nextLocalId, a synchronized in-memory counter shared by all
 * calls in the process.
 */
package com.brivinex.eke.activity.db;

import android.text.TextUtils;

import com.brivinex.eke.activity.db.dao.ChatInfo;
import com.brivinex.eke.activity.db.dao.CustomerBean;
import com.brivinex.eke.activity.db.dao.CustomerChatRecord;
import com.brivinex.eke.activity.db.dao.CustomerChatRecordDao;
import com.brivinex.eke.activity.model.vo.CustomerVo;

import java.util.List;

import de.greenrobot.dao.AbstractDaoSession;

/**
 * 导购与客户的聊天消息存本地库：消息存 ChatInfo，会话列表存 CustomerChatRecord
 */
public class ChatMessageHelper {

    /**
     * Role codes stored in the from/to role columns; ROLE_CUSTOMER is also the conversation record
     * type used by findRecord.
     */
    private static final short ROLE_SALES = 2;
    private static final short ROLE_CUSTOMER = 3;

    /**
     * Last id handed out; kept in memory only, so it starts again from 0 in each process.
     */
    private static long lastLocalId;

    /**
     * When the bean has no CustomerVo, name and avatar are passed as null and the conversation
     * keeps its stored name and avatar.
     */
    public static void saveChatMessage(AbstractDaoSession daoSession, String content, int contentType, CustomerBean customer,
                                       Long groupId, long userId, int status, boolean received, long createTime) {
        CustomerVo customerVo = customer.getCustomerVo();
        save(daoSession, content, contentType, customer.getId(), customerVo == null ? null : displayName(customerVo),
                customerVo == null ? null : customerVo.getAvatar(), groupId, userId, status, received, createTime);
    }

    /**
     * @param userId   当前导购
     * @param received true 为客户发来的消息（会话未读数加一），false 为导购发出的
     */
    public static void saveChatMessage(AbstractDaoSession daoSession, String content, int contentType, CustomerVo customer,
                                       Long groupId, long userId, int status, boolean received, long createTime) {
        save(daoSession, content, contentType, customer.getId(), displayName(customer), customer.getAvatar(), groupId, userId,
                status, received, createTime);
    }

    private static void save(AbstractDaoSession daoSession, String content, int contentType, long customerId, String name,
                             String avatar, Long groupId, long userId, int status, boolean received, long createTime) {
        ChatInfo chatInfo = new ChatInfo();
        // 本地消息以创建时间为 id，时间相同时顺延，保证 id 不重复
        chatInfo.setId(nextLocalId(createTime));
        chatInfo.setOwner(userId);
        // received picks the direction: customer to salesperson when true, salesperson to customer
        // when false, with roles set to match.
        chatInfo.setFrom(received ? customerId : userId);
        chatInfo.setFromRole(received ? ROLE_CUSTOMER : ROLE_SALES);
        chatInfo.setTo(received ? userId : customerId);
        chatInfo.setToRole(received ? ROLE_SALES : ROLE_CUSTOMER);
        chatInfo.setGroupId(groupId);
        chatInfo.setContent(content);
        chatInfo.setContentType((short) contentType);
        chatInfo.setStatus(status);
        chatInfo.setSendTime(createTime);
        chatInfo.setCreateTime(createTime);
        // insertOrReplace overwrites any existing row with the same id.
        daoSession.insertOrReplace(chatInfo);

        // A new record starts with zero unread; an existing one keeps its count and is updated
        // with the latest message.
        CustomerChatRecord record = findRecord(daoSession, userId, customerId);
        if (record == null) {
            record = new CustomerChatRecord();
            record.setOwner(userId);
            record.setOtherId(customerId);
            record.setType((int) ROLE_CUSTOMER);
            record.setUnReadSum(0);
        }
        // Name and avatar are replaced together, only when a name is known.
        if (name != null) {
            record.setOtherName(name);
            record.setOtherAvatar(avatar);
        }
        record.setContent(content);
        record.setContentType(contentType);
        record.setSendTime(createTime);
        // Only received messages raise the unread count; sent ones leave it as is.
        if (received) {
            record.setUnReadSum(record.getUnReadSum() + 1);
        }
        daoSession.insertOrReplace(record);
    }

    /**
     * 客户改了备注名后，会话列表里显示的名字跟着改
     */
    public static void updateNameComment(AbstractDaoSession daoSession, long userId, long customerId, String nameComment) {
        CustomerChatRecord record = findRecord(daoSession, userId, customerId);
        // Empty names are ignored, and nothing happens when the conversation does not exist yet.
        if (record != null && !TextUtils.isEmpty(nameComment)) {
            record.setOtherName(nameComment);
            daoSession.update(record);
        }
    }

    /**
     * Returns createTime unless that is not greater than the last id, e.g. last 1000 with
     * createTime 1000 gives 1001, while createTime 5000 gives 5000. Synchronized so two saves
     * never receive the same id.
     */
    private static synchronized long nextLocalId(long createTime) {
        lastLocalId = Math.max(createTime, lastLocalId + 1);
        return lastLocalId;
    }

    /** 有备注名用备注名，否则用微信昵称 */
    private static String displayName(CustomerVo customer) {
        String nameComment = customer.getNameComment();
        // An empty name comment, or the literal text "null", falls back to customer.getName().
        return TextUtils.isEmpty(nameComment) || "null".equals(nameComment) ? customer.getName() : nameComment;
    }

    /**
     * Matches owner, customer id and the customer record type, and takes the first match.
     */
    private static CustomerChatRecord findRecord(AbstractDaoSession daoSession, long userId, long customerId) {
        List<CustomerChatRecord> records = daoSession.queryBuilder(CustomerChatRecord.class)
                .where(CustomerChatRecordDao.Properties.Owner.eq(userId),
                        CustomerChatRecordDao.Properties.OtherId.eq(customerId),
                        CustomerChatRecordDao.Properties.Type.eq(ROLE_CUSTOMER))
                .limit(1).list();
        return records.isEmpty() ? null : records.get(0);
    }
}
