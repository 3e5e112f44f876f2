/*
 * Sets up the guide app on start by storing the global instance, registering the login request
 * method and opening the "eke-db" database with one DAO session kept for the app's lifetime. Login
 * data is read back from the JSON in shared preferences on every call, so getters such as getToken
 * and getBaseProductId always see the latest stored login. Sales, store and supplier ids come
 * through AppUtils, and every getter falls back to null or 0 when nothing is stored. A static map
 * turns chat face codes into bracketed names.
 */
package com.brivinex.eke.activity.app;

import com.alibaba.fastjson.JSON;
import com.brivinex.eke.activity.db.dao.DaoMaster;
import com.brivinex.eke.activity.db.dao.DaoSession;
import com.brivinex.eke.activity.common.utils.AppUtils;
import com.brivinex.eke.activity.http.UserHttpAction;
import com.brivinex.eke.activity.model.vo.LoginBean;
import com.brivinex.eke.activity.model.vo.SalesBean;
import com.qiakr.lib.manager.app.ManagerApplicationLike;
import com.qiakr.lib.manager.app.QiakrApp;
import com.qiakr.lib.manager.common.utils.SpUtils;
import com.qiakr.lib.manager.http.RequestManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 导购应用：登录状态和本地数据库
 */
public class GuideAppLike extends ManagerApplicationLike {
    /**
     * Set in onCreate; getInstance returns null before that.
     */
    private static GuideAppLike instance;
    private DaoMaster daoMaster;
    private DaoSession daoSession;
    /**
     * 聊天表情：代码 → 名称，如 /::) → [微笑]
     */
    public static final Map<String, String> sFaceMap = new HashMap<>();

    static {
        // Flat list of pairs, code first and name second, e.g. "/:rose" is stored as "[玫瑰]".
        String[] faces = {"/::)", "微笑", "/::~", "撇嘴", "/::B", "色", "/::|", "发呆", "/::<", "流泪", "/::$", "害羞",
                "/::'(", "大哭", "/::@", "发怒", "/::P", "调皮", "/::D", "呲牙", "/::O", "惊讶", "/::(", "难过",
                "/:strong", "强", "/:weak", "弱", "/:share", "握手", "/:v", "胜利", "/:rose", "玫瑰", "/:heart", "爱心"};
        // The i + 1 bound stops an odd trailing entry from reading past the end.
        for (int i = 0; i + 1 < faces.length; i += 2) {
            sFaceMap.put(faces[i], "[" + faces[i + 1] + "]");
        }
    }

    @SuppressWarnings("unchecked")
    public static <T extends QiakrApp> T getInstance() {
        // The cast is unchecked: asking for a type this instance does not have fails with
        // ClassCastException where the result is used.
        return (T) instance;
    }

    @Override
    public void onCreate() {
        // Set before super.onCreate so any code run by the parent's setup can already reach
        // getInstance.
        instance = this;
        super.onCreate();
        // 注册后的自动登录
        RequestManager.getInstance(this).registerMethod("login", UserHttpAction.SALES_LOGIN);
        // The database is opened writable during app start; getDaoMaster and getDaoSession return
        // null until this has run.
        daoMaster = new DaoMaster(new DaoMaster.DevOpenHelper(this, "eke-db", null).getWritableDatabase());
        daoSession = daoMaster.newSession();
    }

    /**
     * 登录信息，登录后以 JSON 存在 current_user_info
     */
    public LoginBean getLoginBean() {
        // Parsed again on every call with no caching; returns null when no login has been stored.
        String json = SpUtils.getString(this, "current_user_info");
        return json == null ? null : JSON.parseObject(json, LoginBean.class);
    }

    public String getToken() {
        LoginBean loginBean = getLoginBean();
        return loginBean == null ? null : loginBean.getToken();
    }

    public long getSalesId() {
        return AppUtils.getSalesId(this);
    }

    public int getStoreId() {
        // The store id is narrowed to int, so a value beyond the int range would wrap.
        return (int) AppUtils.getStoreId(this);
    }

    public long getSupplierId() {
        SalesBean salesBean = AppUtils.getSalesBean(this);
        // Returns 0 when there is no sales record or no store link.
        return salesBean == null || salesBean.getStoreSales() == null ? 0 : salesBean.getStoreSales().getSupplierId();
    }

    /**
     * 1 显示商品图，7 供应链
     */
    public int getBaseProductId() {
        LoginBean loginBean = getLoginBean();
        return loginBean == null ? 0 : loginBean.getBaseProductId();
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
