package com.brivinex.eke.activity.app;

import com.alibaba.fastjson.JSON;
import com.brivinex.eke.activity.db.dao.DaoMaster;
import com.brivinex.eke.activity.db.dao.DaoSession;
import com.brivinex.eke.activity.http.UserHttpAction;
import com.brivinex.eke.activity.model.vo.LoginBean;
import com.qiakr.lib.manager.app.ManagerApplicationLike;
import com.qiakr.lib.manager.app.QiakrApp;
import com.qiakr.lib.manager.common.utils.SpUtils;
import com.qiakr.lib.manager.http.RequestManager;

/**
 * 导购应用：登录状态和本地数据库
 */
public class GuideAppLike extends ManagerApplicationLike {
    private static GuideAppLike instance;
    private DaoMaster daoMaster;
    private DaoSession daoSession;

    @SuppressWarnings("unchecked")
    public static <T extends QiakrApp> T getInstance() {
        return (T) instance;
    }

    @Override
    public void onCreate() {
        instance = this;
        super.onCreate();
        // 注册后的自动登录
        RequestManager.getInstance(this).registerMethod("login", UserHttpAction.SALES_LOGIN);
        daoMaster = new DaoMaster(new DaoMaster.DevOpenHelper(this, "eke-db", null).getWritableDatabase());
        daoSession = daoMaster.newSession();
    }

    /**
     * 登录信息，登录后以 JSON 存在 current_user_info
     */
    public LoginBean getLoginBean() {
        String json = SpUtils.getString(this, "current_user_info");
        return json == null ? null : JSON.parseObject(json, LoginBean.class);
    }

    public String getToken() {
        LoginBean loginBean = getLoginBean();
        return loginBean == null ? null : loginBean.getToken();
    }

    @Override
    public DaoMaster getDaoMaster() {
        return daoMaster;
    }

    @Override
    public DaoSession getDaoSession() {
        return daoSession;
    }
}
