/*
 * Device bean adding an isBean string that defaults to "1", with a toString reporting serial,
 * name, brand and type.
 */
package com.ixralin.bean;

public class SmartAppliance extends BaseDeviceBean {

	private static final long serialVersionUID = -1907198961569524990L;
	public String isBean = "1";

	@Override
	public String toString() {
		return "SmartAppliance [devSerial=" + devSerial + ",devName=" + devName
				+ ",brand=" + devBrand + ",devType=" + devType + "]";
	}

}
