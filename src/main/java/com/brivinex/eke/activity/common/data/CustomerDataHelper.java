/*
 * Updates a locally stored customer's remark name through a greenDAO session.
 */
package com.brivinex.eke.activity.common.data;

import com.brivinex.eke.activity.db.dao.CustomerBean;

import de.greenrobot.dao.AbstractDaoSession;

/**
 * 本地客户表的读写
 */
public class CustomerDataHelper {

    /**
     * 修改本地保存的客户备注名，库里没有该客户时不做处理
     */
    public static void updateNameComment(AbstractDaoSession daoSession, long customerId, String nameComment) {
        // Loads by primary key. When the row or its CustomerVo is missing nothing is written;
        // otherwise the whole entity is updated.
        CustomerBean customer = daoSession.load(CustomerBean.class, customerId);
        if (customer != null && customer.getCustomerVo() != null) {
            customer.getCustomerVo().setNameComment(nameComment);
            daoSession.update(customer);
        }
    }
}
