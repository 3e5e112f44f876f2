/*
 * Bundles what the program holds about a logged-in staff member in one object. It carries the
 * store, staff and position records, privilege menu items, quick-reply phrases, payment settings,
 * a boss record, message groups and several flags. Fields are set and read through plain accessors
 * with no cross-checks, and the class does not implement Serializable.
 */
package com.brivinex.eke.activity.model.vo;

import java.util.List;

public class SalesBean {
	private Store store;//店铺信息
	private Sales sales;//员工信息
	private StoreSales storeSales;//职位信息
	private List<PrivilegeMenuItem> privileges;//权限信息   	
	private SalesAutoReplyInfo salesAutoReply;//聊天窗口快捷短语   	
	private PayStatus payStatus;//（支付方式设置、货到付款设置、是否开通微信支付）设置
	/**
	 * Primitive long, so an unset login id reads as 0 rather than null.
	 */
	private long  loginSalesId;// --代开 登录ID 
	private  BossInfo boss;
	/**
	 * Only the two codes in the note are documented; the int setter accepts any value, and the
	 * default before setting is 0, which is neither.
	 */
	private int dimission;//（1:正常；2:离职）；
	/**
	 * The boolean flags use the is-prefixed getter form, so bean tools expose them as
	 * orderRecordConfig and needProductUniqueCode; both default to false.
	 */
	private boolean orderRecordConfig;
	private boolean needProductUniqueCode;
	private List<MsgGroupBean> msgGroup;
	public void setStore(Store store) {
		this.store = store;
	}
	public void setSales(Sales sales) {
		this.sales = sales;
	}
	public void setStoreSales(StoreSales storeSales) {
		this.storeSales = storeSales;
	}
	public Store getStore() {
		return store;
	}
	public Sales getSales() {
		return sales;
	}
	public StoreSales getStoreSales() {
		return storeSales;
	}

	public List<PrivilegeMenuItem> getPrivileges() {
		return privileges;
	}

	public void setPrivileges(List<PrivilegeMenuItem> privileges) {
		this.privileges = privileges;
	}

	public SalesAutoReplyInfo getSalesAutoReply() {
		return salesAutoReply;
	}

	public void setSalesAutoReply(SalesAutoReplyInfo salesAutoReply) {
		this.salesAutoReply = salesAutoReply;
	}

	public PayStatus getPayStatus() {
		return payStatus;
	}
	public void setPayStatus(PayStatus payStatus) {
		this.payStatus = payStatus;
	}
	public long getLoginSalesId() {
		return loginSalesId;
	}
	public void setLoginSalesId(long loginSalesId) {
		this.loginSalesId = loginSalesId;
	}
	public BossInfo getBoss() {
		return boss;
	}
	public void setBoss(BossInfo boss) {
		this.boss = boss;
	}
	public List<MsgGroupBean> getMsgGroup() {
		return msgGroup;
	}
	public void setMsgGroup(List<MsgGroupBean> msgGroup) {
		this.msgGroup = msgGroup;
	}
	
	public int getDimission() {
		return dimission;
	}
	public void setDimission(int dimission) {
		this.dimission = dimission;
	}
	public boolean isOrderRecordConfig() {
		return orderRecordConfig;
	}
	public void setOrderRecordConfig(boolean orderRecordConfig) {
		this.orderRecordConfig = orderRecordConfig;
	}
	public boolean isNeedProductUniqueCode() {
		return needProductUniqueCode;
	}
	public void setNeedProductUniqueCode(boolean needProductUniqueCode) {
		this.needProductUniqueCode = needProductUniqueCode;
	}
	//支付信息
	public class PayStatus {
	    /**
	     * PayStatus is a non-static inner class, so each instance holds an implicit reference to
	     * an enclosing SalesBean and must be created through one, as in bean.new PayStatus(). Its
	     * three short status fields accept any value unchecked.
	     */
	    private short wechatStatus;//微信支付状态
	    private short alipayStatus;//支付宝支付状态
	    private short balanceStatus;//可用余额支付状态

	    public short getWechatStatus() {
	        return wechatStatus;
	    }

	    public void setWechatStatus(short wechatStatus) {
	        this.wechatStatus = wechatStatus;
	    }

	    public short getAlipayStatus() {
	        return alipayStatus;
	    }

	    public void setAlipayStatus(short alipayStatus) {
	        this.alipayStatus = alipayStatus;
	    }

	    public short getBalanceStatus() {
	        return balanceStatus;
	    }

	    public void setBalanceStatus(short balanceStatus) {
	        this.balanceStatus = balanceStatus;
	    }
	}
}
