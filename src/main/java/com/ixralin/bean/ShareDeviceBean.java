/*
 * Serializable record of one share entry, linking a sharing user, a host serial and a sub-device
 * serial with names, brand, model, versions, a share type, a start and end value and the shared
 * function. Every field is a String reached only through its getter and setter, and no setter
 * checks for null, trims or validates what it stores. The fixed serialVersionUID keeps the
 * serialized stream identifier the same when fields are added or removed.
 */
package com.ixralin.bean;

import java.io.Serializable;

public class ShareDeviceBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String adminUser; // 分享的用户
	private String devSN; // 智管家序列号
	private String subSN; // 设备序列号
	private String devName; // 智管家名称
	private String acpType; // 子设备类型
	private String apcName; // 子设备名称
	private String brand; // 品牌
	private String model; // 型号
	private String acpVer; // 协议版本
	private String proVer;
	private String shareType; // 分享类型
	/**
	 * The start and end values are kept as whatever strings callers supply; no date format is
	 * parsed and nothing checks that the start comes before the end.
	 */
	private String startDate;
	private String endDate;
	private String function; // 分享功能
	private String sId;

	/**
	 * The accessors are named getsId and setsId, keeping the field's lower-case first letter, so a
	 * bean-style property lookup resolves them to the property sId.
	 */
	public String getsId() {
		return sId;
	}

	public void setsId(String sId) {
		this.sId = sId;
	}

	public String getAdminUser() {
		return adminUser;
	}

	public void setAdminUser(String adminUser) {
		this.adminUser = adminUser;
	}


	public String getDevSN() {
		return devSN;
	}

	public void setDevSN(String devSN) {
		this.devSN = devSN;
	}

	public String getSubSN() {
		return subSN;
	}

	public void setSubSN(String subSN) {
		this.subSN = subSN;
	}

	public String getDevName() {
		return devName;
	}

	public void setDevName(String devName) {
		this.devName = devName;
	}

	public String getAcpType() {
		return acpType;
	}

	public void setAcpType(String acpType) {
		this.acpType = acpType;
	}

	public String getApcName() {
		return apcName;
	}

	public void setApcName(String apcName) {
		this.apcName = apcName;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getAcpVer() {
		return acpVer;
	}

	public void setAcpVer(String acpVer) {
		this.acpVer = acpVer;
	}

	public String getProVer() {
		return proVer;
	}

	public void setProVer(String proVer) {
		this.proVer = proVer;
	}

	public String getShareType() {
		return shareType;
	}

	public void setShareType(String shareType) {
		this.shareType = shareType;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getFunction() {
		return function;
	}

	public void setFunction(String function) {
		this.function = function;
	}

}
