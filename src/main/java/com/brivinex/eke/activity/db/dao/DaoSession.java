/*
 * Builds one DAO per table for a session and registers each under its entity class. Each DAO gets
 * its own clone of the config that DaoMaster registered, set up with the identity scope the caller
 * chose. Cloning keeps the identity scopes of different sessions from the same master apart.
 */
package com.brivinex.eke.activity.db.dao;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * {@inheritDoc}
 * 
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // If DaoMaster did not register a DAO class, get returns null and clone throws a
        // NullPointerException. The registrations there and the blocks here must therefore stay in
        // step.
        DaoConfig chatInfoDaoConfig = daoConfigMap.get(ChatInfoDao.class).clone();
        chatInfoDaoConfig.initIdentityScope(type);
        // Passing this lets the DAO reach back to its session. The entity class key is what later
        // lookups by entity type resolve against.
        registerDao(ChatInfo.class, new ChatInfoDao(chatInfoDaoConfig, this));

        DaoConfig customerBeanDaoConfig = daoConfigMap.get(CustomerBeanDao.class).clone();
        customerBeanDaoConfig.initIdentityScope(type);
        registerDao(CustomerBean.class, new CustomerBeanDao(customerBeanDaoConfig, this));

        DaoConfig customerChatRecordDaoConfig = daoConfigMap.get(CustomerChatRecordDao.class).clone();
        customerChatRecordDaoConfig.initIdentityScope(type);
        registerDao(CustomerChatRecord.class, new CustomerChatRecordDao(customerChatRecordDaoConfig, this));

        DaoConfig fittingRoomDetailDaoConfig = daoConfigMap.get(FittingRoomDetailDao.class).clone();
        fittingRoomDetailDaoConfig.initIdentityScope(type);
        registerDao(FittingRoomDetail.class, new FittingRoomDetailDao(fittingRoomDetailDaoConfig, this));

        DaoConfig groupMemberDaoConfig = daoConfigMap.get(GroupMemberDao.class).clone();
        groupMemberDaoConfig.initIdentityScope(type);
        registerDao(GroupMember.class, new GroupMemberDao(groupMemberDaoConfig, this));

        DaoConfig mateBeanDaoConfig = daoConfigMap.get(MateBeanDao.class).clone();
        mateBeanDaoConfig.initIdentityScope(type);
        registerDao(MateBean.class, new MateBeanDao(mateBeanDaoConfig, this));
    }

}
