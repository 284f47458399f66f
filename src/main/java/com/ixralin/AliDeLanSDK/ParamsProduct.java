/*
 * Builds the URL and body for each cloud request the SDK sends. The per-function methods turn
 * their arguments into ordered name/value maps, hash any password with md5, and pass the map to
 * packageParams, which gives SDKFunctions XML as UTF-8 bytes. sendParams is the last step: it
 * appends the non-null query values to the given path and, when asked, AES-encrypts the body. It
 * returns both as a ParamsBean. register, login and logout call sendParams themselves; the other
 * builders return only the body, and the caller passes it to sendParams.
 */
package com.ixralin.AliDeLanSDK;

import com.ixralin.AliDeLanSDK.AliDeLanSDK.HTTP_INNER_COMMAND;
import com.ixralin.Encrypt.AESEncrypt;
import com.ixralin.Encrypt.MD5;
import com.ixralin.bean.ParamsBean;
import com.ixralin.bean.UserBean;
import com.ixralin.xml.parser.SDKFunctions;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 组装云端请求：url 为路径加查询参数（appId、funName、externData、isEncrypt、sessionId），
 * 报文为 SDKFunctions.packageParmasData 生成的 XML（isEncrypt 为 "1" 时 AES 加密）。
 * 密码一律以 MD5 发送。
 */
public class ParamsProduct {
	/**
	 * Sent as the appId query value on every URL that sendParams builds.
	 */
	private String appId;
	/**
	 * Used only in sendParams, to derive the fallback AES key when no session is present.
	 */
	private String appKey;

	public ParamsProduct(String appId, String appKey) {
		this.appId = appId;
		this.appKey = appKey;
	}

	/**
	 * 注册
	 */
	public ParamsBean registerParams(String username, String password, String type, String authMethod, String mobile, String email, String authCode) {
		// The password is hashed before packing, so the server never receives it in plain text.
		// The other fields go out as given, and null becomes "".
		String funName = "register";
		byte[] data = packageParams(funName, "username", username, "password", md5(password), "type", type,
				"authMethod", authMethod, "mobile", mobile, "email", email, "authCode", authCode);
		// No user and isEncrypt "0", so the URL carries no sessionId and the body is plain XML.
		return sendParams(null, AliDeLanSDK.getUrlLocation(HTTP_INNER_COMMAND.HTTP_REGISTER), "0", null, funName, data);
	}

	/**
	 * 登录
	 */
	public ParamsBean loginParams(String username, String password, String type) {
		String funName = "login";
		byte[] data = packageParams(funName, "username", username, "password", md5(password), "type", type);
		return sendParams(null, AliDeLanSDK.getUrlLocation(HTTP_INNER_COMMAND.HTTP_LOGIN), "0", null, funName, data);
	}

	/**
	 * 注销
	 */
	public ParamsBean logoutParams(UserBean user) {
		String funName = "logout";
		// The body holds only the function name. The session comes through the user's sessionId in
		// the query.
		return sendParams(user, AliDeLanSDK.getUrlLocation(HTTP_INNER_COMMAND.HTTP_LOGOUT), "0", null, funName, funNameParams(funName));
	}

	/**
	 * 通用请求：user 为 null 时不带会话；isEncrypt 为 "1" 时用会话的 dataKey（无会话时用 MD5(appKey) 前 16 位）加密报文
	 */
	public ParamsBean sendParams(UserBean user, String url, String isEncrypt, String externData, String funName, byte[] data) {
		// A user whose sessionId is null is treated like no user for both the query and the key
		// choice.
		String sessionId = user == null ? null : user.getSessionId();
		// Example: url "/api/login", appId "a1", funName "login", isEncrypt "0" gives
		// "/api/login?appId=a1&funName=login&isEncrypt=0". externData and sessionId are null, so
		// addQuery leaves them out.
		StringBuilder sb = new StringBuilder(url);
		addQuery(sb, "appId", appId);
		addQuery(sb, "funName", funName);
		addQuery(sb, "externData", externData);
		addQuery(sb, "isEncrypt", isEncrypt);
		addQuery(sb, "sessionId", sessionId);

		// A null body becomes an empty array and is never encrypted, even when isEncrypt is "1".
		byte[] datas = data == null ? new byte[0] : data;
		if ("1".equals(isEncrypt) && data != null) {
			// MD5 gives 32 hex characters; the first 16 make a 16-byte UTF-8 key, which is
			// AES-128.
			String key = sessionId != null ? user.getDataKey() : MD5.getMD5String(appKey).substring(0, 16);
			datas = AESEncrypt.encryptData(key, data);
		}
		return new ParamsBean(sb.toString(), datas);
	}

	public byte[] funNameParams(String funName) {
		return packageParams(funName);
	}

	public byte[] modifyUserPwdParams(String funName, String userName, String oldPassword, String newPassword) {
		// Both the old and the new password are hashed the same way, so an empty one is sent as
		// "".
		return packageParams(funName, "username", userName, "oldPassword", md5(oldPassword), "newPassword", md5(newPassword));
	}

	public byte[] modifyDeviceNameParams(String deviceName) {
		return packageParams("modifyDeviceName", "deviceName", deviceName);
	}

	public byte[] bindDeviceParams(String funName, String name, String GMAC, String psw) {
		return packageParams(funName, "name", name, "GMAC", GMAC, "psw", psw);
	}

	public byte[] unbindDeviceParams(String funName, String GMAC) {
		return packageParams(funName, "GMAC", GMAC);
	}

	public byte[] obtainMineShareParams(String funName, String GMAC, String APCMAC) {
		return packageParams(funName, "GMAC", GMAC, "APCMAC", APCMAC);
	}

	public byte[] addShareParams(String funName, String toUser, String GMAC, String APCMAC, int shareType, String beginTime, String endTime) {
		return packageParams(funName, "toUser", toUser, "GMAC", GMAC, "APCMAC", APCMAC, "shareType", shareType,
				"beginTime", beginTime, "endTime", endTime);
	}

	public byte[] delShareParams(String funName, String shareId) {
		return packageParams(funName, "shareId", shareId);
	}

	public byte[] queryWeatherParams(String funName, String province, String city, String district) {
		return packageParams(funName, "province", province, "city", city, "district", district);
	}

	public byte[] resetByEmailParams(String funName, String username, String email) {
		return packageParams(funName, "username", username, "email", email);
	}

	public byte[] checkAppVersionParams(String funName, String packageName) {
		return packageParams(funName, "packageName", packageName);
	}

	public byte[] obtainSMSAuthCodeParams(String funName, String sMobilePhone) {
		return packageParams(funName, "mobile", sMobilePhone);
	}

	public byte[] resetPasswordByPhoneParams(String funName, String username, String newPassword, String sMobilePhone) {
		return packageParams(funName, "username", username, "newPassword", md5(newPassword), "mobile", sMobilePhone);
	}

	public byte[] modiPhoneNumberParams(String funName, String loginName, String password, String newMobile, String authCode) {
		return packageParams(funName, "username", loginName, "password", md5(password), "newMobile", newMobile,
				"authCode", authCode);
	}

	public byte[] modiUserInfoParams(String funName, String password, HashMap<String, Object> userInfo) {
		// The caller's map is copied, so adding the password does not change it. If userInfo
		// already holds "password", the hashed value replaces it in its original position;
		// otherwise it goes last.
		HashMap<String, Object> map = new LinkedHashMap<String, Object>(userInfo);
		map.put("password", md5(password));
		return packageParams(funName, map);
	}

	public byte[] submitAdviseParams(String funName, HashMap<String, Object> advise) {
		return packageParams(funName, advise);
	}

	public byte[] verifySmsCodeParams(String funName, String sMobilePhone, String authCode) {
		return packageParams(funName, "mobile", sMobilePhone, "authCode", authCode);
	}

	/**
	 * commonSend / commonSendUnLogin 的报文：调用方给出的参数原样打包
	 */
	public byte[] commonSendParams(String funName, HashMap<String, Object> params) {
		// The order of the XML entries follows the iteration order of the given HashMap, which
		// HashMap does not fix.
		return packageParams(funName, params);
	}

	/** 按 名称, 值, 名称, 值 ... 打包 */
	private byte[] packageParams(String funName, Object... keyValues) {
		// Arguments must come in pairs: an odd count reads past the end and throws
		// ArrayIndexOutOfBoundsException. A repeated name keeps its first position and takes the
		// later value.
		HashMap<String, Object> map = new LinkedHashMap<String, Object>();
		for (int i = 0; i < keyValues.length; i += 2) {
			map.put((String) keyValues[i], keyValues[i + 1]);
		}
		return packageParams(funName, map);
	}

	/** null 值按空串发送 */
	private byte[] packageParams(String funName, Map<String, Object> params) {
		// A LinkedHashMap keeps the entries in the caller's order, so the XML fields come out in
		// the order they were given.
		HashMap<String, Object> map = new LinkedHashMap<String, Object>();
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			map.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
		}
		// The XML text is encoded as UTF-8 here. AES works on these bytes in sendParams.
		return SDKFunctions.packageParmasData(funName, map).getBytes(StandardCharsets.UTF_8);
	}

	/** 密码以 MD5 发送，空密码发送空串 */
	private static String md5(String password) {
		// A non-empty password becomes 32 lowercase hex characters from MD5.getMD5String.
		return password == null || password.length() == 0 ? "" : MD5.getMD5String(password);
	}

	/**
	 * Null values are skipped, so optional parameters drop out of the URL. The first value added
	 * gets '?' unless the url already has one, and later ones get '&'. URLEncoder turns a space
	 * into '+'.
	 */
	private static void addQuery(StringBuilder url, String key, String value) {
		if (value == null)
			return;
		try {
			url.append(url.indexOf("?") < 0 ? '?' : '&').append(key).append('=').append(URLEncoder.encode(value, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
}
