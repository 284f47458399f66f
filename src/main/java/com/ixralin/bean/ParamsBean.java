/*
 * Immutable pair of a request URL and body, holding the array reference it is given;
 * ParamsProduct.sendParams creates it.
 */
package com.ixralin.bean;

/**
 * 一次云端请求：url（路径加查询参数）和请求报文
 */
public class ParamsBean {
	private String url;
	private byte[] datas;

	public ParamsBean(String url, byte[] datas) {
		this.url = url;
		this.datas = datas;
	}

	public String getUrl() {
		return url;
	}

	public byte[] getDatas() {
		return datas;
	}
}
