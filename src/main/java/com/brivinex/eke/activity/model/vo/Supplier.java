/*
 * Stores one supplier's company name, two authorization codes, default commission rate, settlement
 * period, and creation and update timestamps as a serializable value object with plain setters and
 * getters.
 */
package com.brivinex.eke.activity.model.vo;

import java.io.Serializable;

/**
 * 供应商
 */

public class Supplier implements Serializable {
	/**
	 * No serialVersionUID is declared, so Java computes one from the class shape. Adding, removing
	 * or retyping fields or methods then makes older serialized instances unreadable.
	 */
	private int id;
	private String companyName;
	private int  auth;
	private int  wechatAuth;
	/**
	 * A double rate with no unit or range enforced here.
	 */
	private double defaultCommissionRate;
	private long gmtCreate;
	private long gmtUpdate;
	private int settlementPeriod;
	public void setAuth(int auth) {
		this.auth = auth;
	}
	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}
	public void setGmtUpdate(long gmtUpdate) {
		this.gmtUpdate = gmtUpdate;
	}
	public void setDefaultCommissionRate(double defaultCommissionRate) {
		this.defaultCommissionRate = defaultCommissionRate;
	}
	public void setSettlementPeriod(int settlementPeriod) {
		this.settlementPeriod = settlementPeriod;
	}
	public void setWechatAuth(int wechatAuth) {
		this.wechatAuth = wechatAuth;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setGmtCreate(long gmtCreate) {
		this.gmtCreate = gmtCreate;
	}
	public int getAuth() {
		return auth;
	}
	public String getCompanyName() {
		return companyName;
	}
	public long getGmtUpdate() {
		return gmtUpdate;
	}
	public double getDefaultCommissionRate() {
		return defaultCommissionRate;
	}
	public int getSettlementPeriod() {
		return settlementPeriod;
	}
	public int getWechatAuth() {
		return wechatAuth;
	}
	public int getId() {
		return id;
	}
	public long getGmtCreate() {
		return gmtCreate;
	}

}
