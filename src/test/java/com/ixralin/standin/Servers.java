package com.ixralin.standin;

import com.ixralin.standin.cloud.CloudServer;
import com.ixralin.standin.device.DeviceServer;
import com.ixralin.standin.push.PushServer;

/** Starts the cloud, push and device stand-ins once for the whole test JVM (theme's app id and key). */
public final class Servers {
	public static final String DEVICE_SERIAL = "ACCF23000001";
	public static CloudServer cloud;
	public static PushServer push;
	public static DeviceServer device;

	/**
	 * Synchronized with the null check on cloud, so repeated calls from many tests return at once.
	 */
	public static synchronized void start() {
		if (cloud != null) {
			return;
		}
		try {
			cloud = CloudServer.start(8188, "4151001", "mirhz4151appkey01");
			push = PushServer.start(13121);
			device = DeviceServer.start(48899, DEVICE_SERIAL, "净化器", 3, "4151");
			// This must match the port the cloud was started on above.
			device.setCloud("http://127.0.0.1:8188");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
