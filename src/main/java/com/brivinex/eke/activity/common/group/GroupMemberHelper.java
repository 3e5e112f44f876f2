/*
 * Looks up one locally stored group member by member id and role with greenDAO.
 */
package com.brivinex.eke.activity.common.group;

import com.brivinex.eke.activity.db.dao.GroupMember;
import com.brivinex.eke.activity.db.dao.GroupMemberDao;

import java.util.List;

import de.greenrobot.dao.AbstractDaoSession;

/**
 * 群成员查询
 */
public class GroupMemberHelper {

    /**
     * 按成员 id 和角色找本地保存的群成员，没有则返回 null
     */
    public static GroupMember findMember(AbstractDaoSession daoSession, long memberId, int roleId) {
        // Both conditions must match. limit(1) with no ordering means that if several rows match,
        // whichever the database returns first is used.
        List<GroupMember> members = daoSession.queryBuilder(GroupMember.class)
                .where(GroupMemberDao.Properties.MemberId.eq(memberId), GroupMemberDao.Properties.RoleId.eq(roleId))
                .limit(1).list();
        return members.isEmpty() ? null : members.get(0);
    }
}
