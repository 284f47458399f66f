/*
 * Abstract Android Service that holds the token MessageThread sends when registering. It declares
 * the network check and the notification callbacks that MessageThread calls. Subclasses implement
 * isNetworkAvailable, NotificatioMessage and postNotifyMessage.
 */
package com.ixralin.std.push;

import android.app.Service;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * 推送服务基类：本机推送标识（token）和子类实现的网络、通知方法
 */
public abstract class ServerPushServiceBase extends Service {

	/** 当前连接使用的推送标识 */
	protected String sTokenId;

	/**
	 * 本机推送标识：第一次取时生成，存在 "PushMessage" 配置的 "TokenId" 中，以后一直使用它
	 */
	public static synchronized String getPushTokenId(Context context) {
		// Synchronized so two first-time callers cannot each generate and store a different token.
		// commit writes synchronously before the token is returned.
		SharedPreferences preferences = context.getSharedPreferences(
				"PushMessage", Context.MODE_PRIVATE);
		String tokenId = preferences.getString("TokenId", null);
		if (tokenId == null) {
			// A random UUID with its hyphens removed gives a 32-character hex string.
			tokenId = UUID.randomUUID().toString().replace("-", "");
			preferences.edit().putString("TokenId", tokenId).commit();
		}
		return tokenId;
	}

	/** 有没有可用网络，没有时 MessageThread 不去连接 */
	public abstract boolean isNetworkAvailable();

	/** 发出一条通知 */
	protected abstract void postNotifyMessage(int notifyId, String sLocalId,
			String sTitle, String sContext, String sSubTitle,
			String sTickerText, String sSubject, String sContent,
			String sPassTrough, String msgId);

	/** MessageThread 收到的一条推送消息（在主线程上调用） */
	protected abstract void NotificatioMessage(String sLocalId, String sTitle,
			String sContext, String sTickerText, String sCorpId, String sAppId,
			String sSubject, String sContent, String sPassTrough, String msgId);
}
