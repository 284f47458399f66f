/*
 * Tests the one-key Wi-Fi configuration screen against a device server of its own, started on a
 * free UDP port before each test and named through the "ixralin.device.port" system property. The
 * first test runs the whole path: configure with the shadow Wi-Fi's SSID and a password, check
 * that the device got both and that the pair was cached, name the device in AddDeviceActivity,
 * then pass each result back until the main list shows the new row. The others cover no Wi-Fi, a
 * password restored from the cache, the countdown and its cancel, a timeout, a start failure and
 * leaving mid-countdown. Timed steps use idleFor on the main looper, so minutes of countdown pass
 * without real waiting.
 */
package com.ixralin.std.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixralin.AppTestRunner;
import com.ixralin.TestSupport;
import com.ixralin.standin.device.DeviceServer;
import com.ixralin.std.entity.Wifi;
import com.ixralin.std.mirhz.smartcontrol.R;
import com.ixralin.std.util.ACache;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

/** One-key Wi-Fi configuration from the main screen's add button, naming and binding, back to the list. */
@RunWith(AppTestRunner.class)
public class ConfigureActivityTest {
	/**
	 * JUnit builds a new instance for each test method, so each test gets its own serial.
	 */
	private final String serial = "SN" + TestSupport.newUserName();
	private DeviceServer device;

	/** A device of this test's own (another port than the shared one), so no other test has bound it. */
	@Before
	public void startDevice() throws Exception {
		// freePort lets the OS pick a port, then releases it for the server to bind.
		int port = freePort();
		device = DeviceServer.start(port, serial, "新风", 7, "4151");
		// Same cloud address as the shared device in Servers.
		device.setCloud("http://127.0.0.1:8188");
		System.setProperty("ixralin.device.port", String.valueOf(port));
	}

	@After
	public void stopDevice() {
		device.stop();
		System.clearProperty("ixralin.device.port");
		// Resets the address to loopback, undoing the unresolvable host set by
		// startFailureShowsConfigurationFailed.
		System.setProperty("ixralin.device.address", "127.0.0.1");
	}

	static int freePort() throws Exception {
		// Port 0 asks for any free loopback port; try-with-resources closes the socket before the
		// port is returned.
		try (DatagramSocket socket = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
			return socket.getLocalPort();
		}
	}

	static void wifi(String ssid) {
		// Replaces the connection info the app's WifiManager reports, so the screen sees this SSID
		// as the current network.
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
	}

	static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static int picture(android.app.Activity activity) {
		ImageView img = activity.findViewById(R.id.akey_configuration_img);
		// The resource id the drawable was built from, comparable with R.drawable values.
		return shadowOf(img.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void configuredDeviceIsNamedBoundAndListed() throws Exception {
		TestSupport.registerAndLogin(TestSupport.newUserName(), "pwd123");
		MainActivityTest.bound("客厅", 7);
		MainActivity main = MainActivityTest.main(1);
		main.findViewById(R.id.add_device_list_bt).performClick();
		IntentForResult toConfigure = shadowOf(main).getNextStartedActivityForResult();
		// Configure is started for a result; the main screen later gets its answer under this
		// request code.
		assertEquals(1008, toConfigure.requestCode);

		// Set before configure is built, since the network name is checked right after setup.
		wifi("HomeNet");
		ConfigureActivity configure = Robolectric.buildActivity(ConfigureActivity.class, toConfigure.intent).setup().get();
		assertEquals("当前网络：HomeNet", text(configure, R.id.network_name_text));
		EditText password = configure.findViewById(R.id.input_password_edit);
		// A password with a space checks that it reaches the device unchanged.
		password.setText("secret 1");
		configure.findViewById(R.id.add_next_bt).performClick();
		// Configuration counts as done once the screen has started its next activity for result.
		TestSupport.waitFor(() -> shadowOf(configure).peekNextStartedActivityForResult() != null);
		assertEquals("HomeNet", device.ssid());
		assertEquals("secret 1", device.password());
		assertEquals(R.drawable.add_bind_success, picture(configure));
		assertEquals(configure.getString(R.string.control_prompt_config_success), text(configure, R.id.akey_configuration_text));
		@SuppressWarnings("unchecked")
		ArrayList<Wifi> wifis = (ArrayList<Wifi>) ACache.get(configure).getAsObject("wifis");
		assertEquals("HomeNet", wifis.get(0).getSsid());
		assertEquals("secret 1", wifis.get(0).getPassword());

		IntentForResult toAdd = shadowOf(configure).getNextStartedActivityForResult();
		assertEquals(AddDeviceActivity.class.getName(), toAdd.intent.getComponent().getClassName());
		// The serial of this test's device is passed on as "putStrValue".
		assertEquals(serial, toAdd.intent.getStringExtra("putStrValue"));
		AddDeviceActivity add = Robolectric.buildActivity(AddDeviceActivity.class, toAdd.intent).setup().get();
		EditText name = add.findViewById(R.id.input_name_edit);
		// Each pair is an input and the toast it must raise: a lone space, a 15-character name,
		// and "客厅", the name of the device bound above.
		String[][] refused = { { " ", add.getString(R.string.control_prompt_validate_null_name) },
				{ "123456789012345", add.getString(R.string.control_prompt_name_can_not_be_more_than_14_characters) },
				{ "客厅", add.getString(R.string.control_prompt_add_name_repetition) } };
		for (String[] rule : refused) {
			name.setText(rule[0]);
			add.findViewById(R.id.add_next_bt).performClick();
			assertEquals(rule[1], ShadowToast.getTextOfLatestToast());
			// A refused name leaves the screen open.
			assertFalse(add.isFinishing());
		}
		name.setText("新风机");
		add.findViewById(R.id.add_next_bt).performClick();
		TestSupport.waitFor(add::isFinishing);
		// The add screen finishes with 1002; configure answers that with 1001 and finishes, and
		// the main screen then reloads its list.
		assertEquals(1002, shadowOf(add).getResultCode());

		shadowOf(configure).receiveResult(toAdd.intent, 1002, null);
		assertEquals(1001, shadowOf(configure).getResultCode());
		assertTrue(configure.isFinishing());
		shadowOf(main).receiveResult(toConfigure.intent, 1001, null);
		// Two rows: "客厅" from before and the new device at index 1.
		MainActivityTest.waitRows(main, 2);
		assertEquals("新风机", MainActivityTest.name(MainActivityTest.row(main, 1)));
	}

	@Test
	public void withoutWifiOffThenSavedPasswordCountdownCancelAndFailure() throws Exception {
		TestSupport.registerAndLogin(TestSupport.newUserName(), "pwd123");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConfigureActivity.class);
		// The controller is kept so the lifecycle can be driven later.
		ActivityController<ConfigureActivity> controller = Robolectric.buildActivity(ConfigureActivity.class, intent).setup();
		ConfigureActivity configure = controller.get();
		View start = configure.findViewById(R.id.add_next_bt);
		// No Wi-Fi info is set yet, so start is disabled and the screen reports no connection.
		assertFalse(start.isEnabled());
		assertEquals(configure.getString(R.string.no_current_network_connection), text(configure, R.id.network_name_text));

		ArrayList<Wifi> saved = new ArrayList<Wifi>();
		saved.add(new Wifi());
		saved.get(0).setSsid("Office");
		saved.get(0).setPassword("pw9");
		// Seeds a saved Office network before the Wi-Fi appears.
		ACache.get(configure).put("wifis", saved);
		wifi("Office");
		// A free port with no device behind it, so configuration never gets an answer and must run
		// into its timeout.
		System.setProperty("ixralin.device.port", String.valueOf(freePort()));
		// Pause and resume make the screen read the network again; it enables start and fills in
		// the cached password for Office.
		controller.pause().resume();
		assertTrue(start.isEnabled());
		assertEquals("pw9", text(configure, R.id.input_password_edit));

		String cancel = configure.getString(R.string.click_cancel);
		start.performClick();
		TestSupport.waitFor(() -> text(configure, R.id.add_next_bt).startsWith(cancel));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		// After 10 simulated seconds the count reads 110; the failure further down comes after 121
		// seconds.
		assertEquals(cancel + " 110", text(configure, R.id.add_next_bt));
		// A click during the countdown cancels it: start label back, progress layout hidden.
		start.performClick();
		assertEquals(configure.getString(R.string.add_aky_config), text(configure, R.id.add_next_bt));
		assertEquals(View.GONE, configure.findViewById(R.id.akeing_configuration_layout).getVisibility());
		// 130 more seconds after the cancel leave the result text empty, so no late timeout
		// reports.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(130));
		assertEquals("", text(configure, R.id.akey_configuration_text));

		start.performClick();
		TestSupport.waitFor(() -> text(configure, R.id.add_next_bt).startsWith(cancel));
		// 121 seconds run past the countdown, giving the failure picture and text and starting no
		// next activity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
		assertEquals(R.drawable.add_bind_failed, picture(configure));
		assertEquals(configure.getString(R.string.control_prompt_config_failure), text(configure, R.id.akey_configuration_text));
		assertEquals(configure.getString(R.string.add_aky_config), text(configure, R.id.add_next_bt));
		assertEquals(null, shadowOf(configure).getNextStartedActivity());
	}

	@Test
	public void startFailureShowsConfigurationFailed() throws Exception {
		wifi("HomeNet");
		// A ".invalid" host never resolves, so starting configuration fails at once.
		System.setProperty("ixralin.device.address", "no-network.invalid");
		ConfigureActivity configure = Robolectric.buildActivity(ConfigureActivity.class).setup().get();
		// The failure comes as a toast with its error code, together with the failed picture and
		// the start label.
		TestSupport.clickForToast(configure.getWindow().getDecorView(), R.id.add_next_bt, "网络异常[-12]");
		assertEquals(R.drawable.add_bind_failed, picture(configure));
		assertEquals(configure.getString(R.string.add_aky_config), text(configure, R.id.add_next_bt));
	}

	@Test
	public void backStopsCountdownAndConfiguration() throws Exception {
		wifi("HomeNet");
		System.setProperty("ixralin.device.port", String.valueOf(freePort()));
		ActivityController<ConfigureActivity> controller = Robolectric.buildActivity(ConfigureActivity.class).setup();
		ConfigureActivity configure = controller.get();
		configure.findViewById(R.id.add_next_bt).performClick();
		TestSupport.waitFor(() -> text(configure, R.id.add_next_bt).startsWith(configure.getString(R.string.click_cancel)));
		// Back is pressed mid-countdown, then the activity is torn down.
		configure.findViewById(R.id.left_text).performClick();
		controller.pause().stop().destroy();
		// 121 seconds would reach the timeout; the text stays empty, so nothing reports after
		// leaving.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
		assertEquals("", text(configure, R.id.akey_configuration_text));
	}
}
