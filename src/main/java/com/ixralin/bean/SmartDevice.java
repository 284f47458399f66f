/*
 * Device bean adding an IP address, a service port and a list of SmartAppliance children; toString
 * reports the list's size as devCount, so it throws if the list is null.
 */
package com.ixralin.bean;

import java.util.ArrayList;
import java.util.List;

public class SmartDevice extends BaseDeviceBean {

	private static final long serialVersionUID = -7134322285986624834L;
	public String devIPAddress;
	public int devServicePort;
	// 子设备列表
	public List<SmartAppliance> subDeviceList = new ArrayList<SmartAppliance>();

	@Override
	public String toString() {
		return "SmartDevice [devSerial=" + devSerial + ",devName=" + devName
				+ ",brand=" + devBrand + ",devCount=" + subDeviceList.size()
				+ "]";
	}

}
