/*
 * Plain mutable holder read by MessageThread. The first four fields are sent in registration
 * lines, and appId with corpId selects localId for incoming messages.
 */
package com.ixralin.std.push;

/**
 * 向推送服务器登记的一个应用：应用号、企业号、密钥的MD5、包名和本地标识
 * （本地标识随该应用的每条消息交给 NotificatioMessage）
 */
public class PushAppInfo {
	public String appId;
	public String corpId;
	public String md5Secret;
	public String packageName;
	public String localId;

	public PushAppInfo(String appId, String corpId, String md5Secret,
			String packageName, String localId) {
		this.appId = appId;
		this.corpId = corpId;
		this.md5Secret = md5Secret;
		this.packageName = packageName;
		this.localId = localId;
	}
}
