package com.ixralin.std.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixralin.AliDeLanSDK.AliDeLanSDK;
import com.ixralin.AppTestRunner;
import com.ixralin.BasicSDK.DeviceConfig;
import com.ixralin.DeLanSDK.ResponseMethod;
import com.ixralin.TestSupport;
import com.ixralin.bean.SmartDevice;
import com.ixralin.standin.device.DeviceServer;
import com.ixralin.std.mirhz.smartcontrol.R;
import com.ixralin.std.util.GlobalStatic;
import com.ixralin.std.view.xlistview.XListView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The main screen's appliance list, pull-down refresh, rename and delete from the swipe menu. */
@RunWith(AppTestRunner.class)
public class MainActivityTest {

	/**
	 * The SDK singleton bound to the test application; each helper call goes through it.
	 */
	static AliDeLanSDK sdk() {
		return AliDeLanSDK.getInstance(RuntimeEnvironment.getApplication());
	}

	/** Runs one SDK call and returns its result code (0 on success). */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	static int call(Consumer<ResponseMethod> call) throws Exception {
		// MIN_VALUE marks that no answer has come yet; success stores 0 and failure stores the
		// SDK's code, so the wait ends on whichever callback runs.
		int[] code = { Integer.MIN_VALUE };
		call.accept(new ResponseMethod() {
			public void success(int c, Object o) {
				code[0] = 0;
			}

			public void failure(int c) {
				code[0] = c;
			}
		});
		TestSupport.waitFor(() -> code[0] != Integer.MIN_VALUE);
		return code[0];
	}

	/** A device reports itself online to the cloud (as the device stand-in does once configured); returns its serial. */
	static String online(int type) throws Exception {
		// Built from newUserName to get a fresh serial on each call.
		String sn = "SN" + TestSupport.newUserName();
		// The serial doubles as the name, and brand 4151 is the same one the device server below
		// reports; the model is left empty.
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8188/device/online?sn=" + sn + "&type="
				+ type + "&brand=4151&model=&name=" + sn).openConnection();
		// Only a 200 answer counts as online.
		assertEquals(200, c.getResponseCode());
		c.disconnect();
		return sn;
	}

	/** The logged-in user binds a new online device under name; returns its serial. */
	static String bound(String name, int type) throws Exception {
		String sn = online(type);
		// Binding must succeed, with code 0, before the serial is returned.
		assertEquals(0, call(m -> sdk().bindDevice(name, sn, "12345678", m)));
		return sn;
	}

	/** A new user owns a device and shares it to a second user, who is then logged in; returns the owner's name. */
	static String loggedInWithSharedDevice() throws Exception {
		// dest is registered but not logged in, so the owner's login that follows makes the owner
		// the SDK session for binding and sharing.
		String dest = TestSupport.newUserName(), owner = TestSupport.newUserName();
		assertEquals(0, call(m -> sdk().registerUser(dest, "pwd123", "", "", "", "", m)));
		TestSupport.registerAndLogin(owner, "pwd123");
		String sn = bound("分享的", 7);
		assertEquals(0, call(m -> sdk().addShare(dest, sn, sn, 1, "", "", m)));
		// Switching the SDK session to dest and saving dest as the app's login user makes the next
		// screen show dest's list.
		assertEquals(0, call(m -> sdk().login(dest, "pwd123", "", m)));
		GlobalStatic.savaLoginUserConfig(RuntimeEnvironment.getApplication(), dest, "pwd123");
		return owner;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static MotionEvent event(int action, float x, float y) {
		// Down time and event time are both now, with no meta state.
		long now = SystemClock.uptimeMillis();
		return MotionEvent.obtain(now, now, action, x, y, 0);
	}

	/** A finger drag from (x1, y1) to (x2, y2) on view. */
	static void drag(View view, float x1, float y1, float x2, float y2) {
		view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, x1, y1));
		// Ten evenly spaced moves: going from x 300 to 60, the first move lands at 276 and the
		// fifth at 180.
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10));
		}
		view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, x2, y2));
		// Runs what the gesture posted, such as a scroll or the start of a refresh.
		idle();
	}

	static MainActivity main(int rows) throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitRows(main, rows);
		return main;
	}

	/** Waits until the list (after its pull-down header) shows rows appliances. */
	static void waitRows(MainActivity main, int rows) throws Exception {
		XListView list = main.findViewById(R.id.main_list);
		// rows + 1 because both the adapter and the children include the header; requiring both
		// means the rows are laid out, not only present in the adapter.
		TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows + 1 && list.getChildCount() == rows + 1);
	}

	static View row(MainActivity main, int index) {
		// Child 0 is the header, so row index 0 is child 1.
		return ((XListView) main.findViewById(R.id.main_list)).getChildAt(index + 1);
	}

	static String name(View row) {
		return ((TextView) row.findViewById(R.id.name_text)).getText().toString();
	}

	/** Swipes the row open and presses a menu item (modify_layout or delete_layout); returns the dialog it opens. */
	static AlertDialog menu(MainActivity main, int index, int item) {
		View row = row(main, index);
		// A leftward swipe of 240 pixels across the row's swipe view opens its menu, and the
		// hidden arrow shows that it opened.
		drag(row.findViewById(R.id.swipe), 300, 30, 60, 32);
		assertEquals(View.INVISIBLE, row.findViewById(R.id.arrow_img).getVisibility());
		row.findViewById(item).performClick();
		// Returns the latest dialog, which is an older one if the item opened none.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void rename(MainActivity main, int index, String name) {
		AlertDialog dialog = menu(main, index, R.id.modify_layout);
		((EditText) shadowOf(dialog).getView()).setText(name);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the rename request or the toast posted on confirm run.
		idle();
	}

	@Test
	public void listsAppliancesByTypeRefreshesOnPullDownAndAlertsMissingPhone() throws Exception {
		TestSupport.registerAndLogin(TestSupport.newUserName(), "pwd123");
		// Type 253 gets the humidifier icon; type 7 in the next bind gets the default icon.
		String sn = bound("加湿器", 253);
		MainActivity main = main(1);
		assertEquals("加湿器", name(row(main, 0)));
		// The state line shows the serial.
		assertEquals(sn, ((TextView) row(main, 0).findViewById(R.id.state_text)).getText().toString());
		assertEquals(R.drawable.icon_humidify_on_line, icon(row(main, 0)));

		bound("别的", 7);
		// Pull-down: a drag from y 10 to 400 over the list refreshes it, so the second binding
		// shows without reopening the screen.
		drag(main.findViewById(R.id.main_list), 100, 10, 100, 400);
		waitRows(main, 2);
		assertEquals("别的", name(row(main, 1)));
		assertEquals(R.drawable.icon_dev_default_on_line, icon(row(main, 1)));

		// This user was registered without a mobile number, so the alert bar shows, and clicking
		// it opens PerfectInfoActivity marked as coming from MainActivity.
		View alert = main.findViewById(R.id.alert_layout);
		assertEquals(View.VISIBLE, alert.getVisibility());
		alert.performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(PerfectInfoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("MainActivity", next.getStringExtra("putStrValue"));
	}

	static int icon(View row) {
		// The icon is identified by the drawable resource it was created from.
		return shadowOf(((ImageView) row.findViewById(R.id.icon_img)).getDrawable()).getCreatedFromResId();
	}

	/** Starts a device stand-in of its own on port and gives it a network through the app's one-key configuration. */
	static DeviceServer configured(int port, String sn) throws Exception {
		// Reports type 253, which matches the humidifier icon, and brand 4151, and is pointed at
		// the local cloud.
		DeviceServer device = DeviceServer.start(port, sn, "加湿器", 253, "4151");
		device.setCloud("http://127.0.0.1:8188");
		// The port is handed over through this property for this configuration run only, and is
		// cleared once a device has answered.
		System.setProperty("ixralin.device.port", String.valueOf(port));
		DeviceConfig config = new DeviceConfig(RuntimeEnvironment.getApplication());
		List<SmartDevice> answered = new ArrayList<SmartDevice>();
		// Answers are collected through answered::add, and link_stop ends the search after the
		// first one arrives.
		config.link_start("HomeNet", "secret", "", 1, null, answered::add);
		TestSupport.waitFor(() -> !answered.isEmpty());
		config.link_stop(null);
		System.clearProperty("ixralin.device.port");
		return device;
	}

	@Test
	public void stoppedApplianceShowsOffLineIconAfterPullDownAndOnLineWhenConfiguredAgain() throws Exception {
		TestSupport.registerAndLogin(TestSupport.newUserName(), "pwd123");
		// A free port, reused with the same serial when the device is configured again.
		int port = ConfigureActivityTest.freePort();
		String sn = "SN" + TestSupport.newUserName();
		DeviceServer device = configured(port, sn);
		assertEquals(0, call(m -> sdk().bindDevice("加湿器", sn, "12345678", m)));
		MainActivity main = main(1);
		assertEquals(R.drawable.icon_humidify_on_line, icon(row(main, 0)));

		// Stopping the device and pulling down flips the icon to off-line; configuring it again
		// brings back on-line after the next pull-down.
		device.stop();
		drag(main.findViewById(R.id.main_list), 100, 10, 100, 400);
		TestSupport.waitFor(() -> icon(row(main, 0)) == R.drawable.icon_humidify_off_line);
		device = configured(port, sn);
		drag(main.findViewById(R.id.main_list), 100, 10, 100, 400);
		TestSupport.waitFor(() -> icon(row(main, 0)) == R.drawable.icon_humidify_on_line);
		// Stopped again so the port is released.
		device.stop();
	}

	@Test
	public void renameChecksTheNameThenRefreshes() throws Exception {
		TestSupport.registerAndLogin(TestSupport.newUserName(), "pwd123");
		bound("客厅", 7);
		bound("卧室", 7);
		MainActivity main = main(2);
		// The rename checks run in order: empty, longer than 14 characters (15 digits here), a
		// name another row already has, then a valid name.
		rename(main, 0, "");
		assertEquals(main.getString(R.string.main_input_dev_name), ShadowToast.getTextOfLatestToast());
		rename(main, 0, "123456789012345");
		assertEquals(main.getString(R.string.control_prompt_name_can_not_be_more_than_14_characters), ShadowToast.getTextOfLatestToast());
		rename(main, 0, "卧室");
		assertEquals(main.getString(R.string.control_prompt_modify_name_repetition), ShadowToast.getTextOfLatestToast());
		rename(main, 0, "书房 1");
		// Only row 0 changes; row 1 keeps its name.
		TestSupport.waitFor(() -> name(row(main, 0)).equals("书房 1"));
		assertEquals("卧室", name(row(main, 1)));
	}

	@Test
	public void deleteUnbindsOwnAppliancesAndRefusesSharedOnes() throws Exception {
		// The logged-in user holds one shared device and binds one of their own, and the shared
		// one is listed first.
		loggedInWithSharedDevice();
		bound("自己的", 7);
		MainActivity main = main(2);
		assertEquals("分享的", name(row(main, 0)));
		// Deleting the user's own device opens a confirm dialog, and its positive button unbinds
		// it so the list drops to one row.
		assertNotNull(menu(main, 1, R.id.delete_layout));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitRows(main, 1);
		assertEquals("分享的", name(row(main, 0)));

		// Cleared so that the null below proves deleting the shared row opened no dialog and only
		// showed a toast.
		ShadowAlertDialog.reset();
		menu(main, 0, R.id.delete_layout);
		assertEquals(main.getString(R.string.can_not_delete_share_device), ShadowToast.getTextOfLatestToast());
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
	}
}
