/*
 * Starts a LAN scan with DeviceConfig, checks the first device the scan reports against the test
 * server's device, and then stops the scan.
 */
package com.ixralin.BasicSDK;

import static org.junit.Assert.assertEquals;

import com.ixralin.AppTestRunner;
import com.ixralin.DeLanSDK.ResponseMethod;
import com.ixralin.TestSupport;
import com.ixralin.bean.SmartDevice;
import com.ixralin.standin.Servers;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** A LAN scan reports each answering device until it is stopped. */
@RunWith(AppTestRunner.class)
public class DeviceConfigTest {

	@Test
	public void scanReportsTheAnsweringDeviceAndStops() throws Exception {
		DeviceConfig config = new DeviceConfig(RuntimeEnvironment.getApplication());
		List<SmartDevice> found = new ArrayList<SmartDevice>();
		List<Integer> codes = new ArrayList<Integer>();
		// Records every code from both scan_start and scan_stop in arrival order, for success and
		// failure alike.
		ResponseMethod<Object> result = new ResponseMethod<Object>() {
			public void success(int code, Object object) {
				codes.add(code);
			}

			public void failure(int code) {
				codes.add(code);
			}
		};
		config.scan_start("65535", "255", result, found::add);
		// Devices arrive from another thread, so waitFor runs the main looper until at least one
		// is reported.
		TestSupport.waitFor(() -> !found.isEmpty());
		SmartDevice device = found.get(0);
		assertEquals(Servers.DEVICE_SERIAL, device.devSerial);
		assertEquals("净化器", device.devName);
		assertEquals(3, device.devType);
		assertEquals("4151", device.devBrand);
		assertEquals(1, device.onLine);
		config.scan_stop(result);
		// Expects two codes in all across start and stop, both of them 0.
		TestSupport.waitFor(() -> codes.size() == 2);
		assertEquals("[0, 0]", codes.toString());
	}
}
