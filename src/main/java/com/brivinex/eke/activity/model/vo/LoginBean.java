/*
 * Extends BaseUser with the extra data that comes with a login. This covers supplier and
 * sales-manager details, the login role and sales id, the IM server address, several 0/1 display
 * flags, the role list and the verification step. It only stores values; no method interprets the
 * flags or the step number.
 */
package com.brivinex.eke.activity.model.vo;

import com.qiakr.lib.manager.model.vo.BaseUser;

import java.util.List;

public class LoginBean extends BaseUser {
    private SupplierLoginInfo supplier;
    private SalesManagerInfo salesManager;
    /**
     * loginRole and loginSalesId are primitives, so a login response that omits them leaves 0
     * rather than null.
     */
    private int loginRole;
    private long loginSalesId;
    /**
     * Server and port are both Strings, so a caller building an address must parse the port into a
     * number itself.
     */
    private String imServer;
    private String imPort;
    private int baseProductId; //1-->显示imageview 0-->不显示
    private int hasProduct; //1-->显示面板 0-->不显示
    private int dimission; //1为离职 0为正常
    /**
     * The getter returns this same List object, so changes a caller makes to it show up in this
     * bean.
     */
    private List<RoleBean> roleList; //用户角色
    private int step;//上传证明 0:未做任何认证  1:已上传身份证正反面 2:已完善银行卡 3：审核已通过

    public SupplierLoginInfo getSupplier() {
        return supplier;
    }

    public void setSupplier(SupplierLoginInfo supplier) {
        this.supplier = supplier;
    }



    public SalesManagerInfo getSalesManager() {
        return salesManager;
    }

    public void setSalesManager(SalesManagerInfo salesManager) {
        this.salesManager = salesManager;
    }

    public int getLoginRole() {
        return loginRole;
    }

    public void setLoginRole(int loginRole) {
        this.loginRole = loginRole;
    }

    public long getLoginSalesId() {
        return loginSalesId;
    }

    public void setLoginSalesId(long loginSalesId) {
        this.loginSalesId = loginSalesId;
    }

    public String getImPort() {
        return imPort;
    }

    public void setImPort(String imPort) {
        this.imPort = imPort;
    }

    public String getImServer() {
        return imServer;
    }

    public void setImServer(String imServer) {
        this.imServer = imServer;
    }

    public int getBaseProductId() {
        return baseProductId;
    }

    public void setBaseProductId(int baseProductId) {
        this.baseProductId = baseProductId;
    }

    public int getHasProduct() {
        return hasProduct;
    }

    public void setHasProduct(int hasProduct) {
        this.hasProduct = hasProduct;
    }

    public int getDimission() {
        return dimission;
    }

    public void setDimission(int dimission) {
        this.dimission = dimission;
    }

    public List<RoleBean> getRoleList() {
        return roleList;
    }

    public void setRoleList(List<RoleBean> roleList) {
        this.roleList = roleList;
    }

    /**
     * Returns the stored number; nothing here limits it to the 0 to 3 range in the field comment.
     */
    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }
}
