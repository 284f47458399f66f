/*
 * Mutable holder for a logged-in user's profile and session. ParamsProduct.sendParams reads
 * sessionId for the request query and dataKey as the AES key when a session exists. Of the other
 * fields, only name, mobile, email and realName have getters. The rest, including accessToken and
 * sessionKey, can only be set.
 */
package com.ixralin.bean;

/**
 * 登录用户信息与会话
 */
public class UserBean {
	private String sessionId;
	private String accessToken;
	private String sessionKey;
	/**
	 * Must be 16, 24 or 32 UTF-8 bytes for AESEncrypt to accept it as a key.
	 */
	private String dataKey; // 数据加密密钥
	private String id;
	private String name; // 用户名
	private String mobile;
	private String email;
	private String state;
	private String realName;
	private String phone;
	private String address;
	private String postcode;
	private String identityNumber;

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public void setSessionKey(String sessionKey) {
		this.sessionKey = sessionKey;
	}

	public void setDataKey(String dataKey) {
		this.dataKey = dataKey;
	}

	public String getDataKey() {
		return dataKey;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getMobile() {
		return mobile;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getEmail() {
		return email;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getRealName() {
		return realName;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}

	public void setIdentityNumber(String identityNumber) {
		this.identityNumber = identityNumber;
	}
}
