/*
 * Serializable key/value string pair, set once in the constructor and exposed only through
 * getters, with no null checks.
 */
package com.ixralin.bean;

import java.io.Serializable;

public class XMLBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String key;

	private String value;

	public XMLBean(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

}
