/*
 * Write-only holder for version check results: it has setters for eight properties and no getters.
 * The numeric fields are boxed Integers, so an unset value stays null instead of 0.
 */
package com.ixralin.bean;

/**
 * App 版本信息（checkAppVersion 的结果）
 */
public class AppVersionBean {
	private Integer verCode; // 版本号
	private String curVer; // 当前版本
	private String des; // 版本描述
	private String downUrl; // 下载地址
	private String verName; // 版本名称
	private String packageName; // 包名
	private Integer updateFlag; // 更新标志
	private String publishDate; // 发布日期

	public void setVerCode(Integer verCode) {
		this.verCode = verCode;
	}

	public void setCurVer(String curVer) {
		this.curVer = curVer;
	}

	public void setDes(String des) {
		this.des = des;
	}

	public void setDownUrl(String downUrl) {
		this.downUrl = downUrl;
	}

	public void setVerName(String verName) {
		this.verName = verName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setUpdateFlag(Integer updateFlag) {
		this.updateFlag = updateFlag;
	}

	public void setPublishDate(String publishDate) {
		this.publishDate = publishDate;
	}
}
