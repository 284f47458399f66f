/*
 * Holder for one share entry. Only sId and destUser can be read back; the other fields have
 * setters only. shareType is a boxed Integer, so it stays null until set.
 */
package com.ixralin.bean;

/**
 * 我的分享列表中的一条记录
 */
public class ShareUserBean {
	private String sId; // 分享记录标识
	private String destUser; // 被分享的用户
	private Integer shareType; // 分享类型
	private String startDate;
	private String endDate;

	public void setsId(String sId) {
		this.sId = sId;
	}

	public String getsId() {
		return sId;
	}

	public void setDestUser(String destUser) {
		this.destUser = destUser;
	}

	public String getDestUser() {
		return destUser;
	}

	public void setShareType(Integer shareType) {
		this.shareType = shareType;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
}
