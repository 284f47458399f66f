/*
 * Serializable pair of Wi-Fi name and password with plain getters and setters. Both fields are
 * null until set, and the password is kept as given.
 */
package com.ixralin.std.entity;

import java.io.Serializable;

/**
 * 保存过的wifi：名称和密码
 */
public class Wifi implements Serializable {

	private String ssid;
	private String password;

	public String getSsid() {
		return ssid;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
