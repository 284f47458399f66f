/*
 * Tests the appliance plugin flow from MainActivity. openPlugin registers a user, puts a device
 * online on the local server, binds it through the SDK, waits for its list row and clicks it. When
 * the plugin's action resolves, the click starts the plugin view intent carrying a check code and
 * the serialised appliance. When activity checking is on and nothing resolves it, the plugin is
 * downloaded behind a progress dialog, and an install intent follows. The bridge tests broadcast
 * as a plugin would, then read the replies from Robolectric's record of all broadcasts, filtered
 * by action.
 */
package com.ixralin.std.activity;

import static com.ixralin.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;

import com.ixralin.AppTestRunner;
import com.ixralin.TestSupport;
import com.ixralin.AliDeLanSDK.AliDeLanSDK;
import com.ixralin.DeLanSDK.ResponseMethod;
import com.ixralin.bean.BaseDeviceBean;
import com.ixralin.bean.SmartAppliance;
import com.ixralin.bean.WeatherBean;
import com.ixralin.std.config.IConstants;
import com.ixralin.std.mirhz.smartcontrol.R;
import com.ixralin.std.util.GlobalStatic;
import com.ixralin.std.util.LoadingUtile;
import com.ixralin.std.view.xlistview.XListView;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Opening an appliance's plugin (or downloading and installing it) and the plugin bridge, from MainActivity's list. */
@RunWith(AppTestRunner.class)
public class PluginTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * This serial names the test's device both on the server and when the list rows are searched;
	 * it is taken modulo 10^9 of nanoTime, so it has at most nine digits.
	 */
	private final String sn = "PLG" + System.nanoTime() % 1000000000L;

	@Test
	public void pluginOpensWithTheApplianceOrIsDownloadedAndInstalled() throws Exception {
		MainActivity main = openPlugin();
		Intent plugin = shadowOf(main).getNextStartedActivity();
		assertEquals("com.ixralin.appliances.action.PLUGIN_VIEW", plugin.getAction());
		// The data URI carries brand 4151 and device type 3, the values the device was put online
		// with.
		assertEquals("content://com.ixralin.std.plugin.appliances:4151/3", plugin.getDataString());
		// The check code joins the package name, brand, type and bound name with colons.
		assertEquals(app.getPackageName() + ":4151:3:净化器", plugin.getStringExtra("checkCode"));
		BaseDeviceBean back = new BaseDeviceBean();
		// stringToObject rebuilds the bean from the object extra. The one concatenated assert
		// checks parent and serial, which both equal sn, then the name, type 3 and brand 4151.
		back.stringToObject(plugin.getStringExtra("object"));
		assertEquals(sn + sn + "净化器34151", back.devParent + back.devSerial + back.devName + back.devType + back.devBrand);
		assertEquals(View.GONE, main.findViewById(R.id.experience_button).getVisibility());

		shadowOf(app).checkActivities(true); // no plugin app installed: the intent resolves nowhere
		click(main);
		// Checking is switched off straight after the click, so the install intent started later
		// is recorded instead of refused.
		shadowOf(app).checkActivities(false);
		// The install intent is only started once the download ends, so it is polled for.
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent install = shadowOf(main).getNextStartedActivity();
		File apk = new File(Environment.getExternalStorageDirectory(), "ixralin/plugin/appliances-plugin.apk");
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(Uri.fromFile(apk), install.getData());
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals(main.getString(R.string.control_prompt_downloading_plugin), shadowOf(progress).getTitle());
		// The dialog reached 100 and the saved file is as long as what the server serves, so the
		// download completed.
		assertEquals(100, progress.getProgress());
		assertEquals(new URL("http://127.0.0.1:8188/files/appliances-plugin.apk").openStream().readAllBytes().length,
				apk.length());
	}

	@Test
	public void downloadWithoutAHandler() throws Exception {
		String address = "http://127.0.0.1:8188/files/appliances-plugin.apk";
		// With only a context and no progress handler, downLoadFile still writes the whole file
		// and returns it.
		File apk = new LoadingUtile(app).downLoadFile(address);
		assertEquals(new URL(address).openStream().readAllBytes().length, apk.length());
	}

	@Test
	public void bridgeAnswersBroadcastsCarryingTheCheckCode() throws Exception {
		MainActivity main = openPlugin();
		Intent plugin = shadowOf(main).getNextStartedActivity();
		String code = plugin.getStringExtra("checkCode");
		// Only broadcasts sent while this permission is held reach the bridge, as the permission
		// test below shows.
		shadowOf(app).grantPermissions(IConstants.PluginPermission); // as the plugin app holds it
		// A wrong check code: this weather request must get no reply, so only one weather result
		// is expected.
		broadcast(new Intent("com.broadcast.action.weather").putExtra("checkCode", "wrong").putExtra("city", "x"));
		broadcast(new Intent("com.broadcast.action.weather").putExtra("checkCode", code).putExtra("province", "广东")
				.putExtra("city", "深圳").putExtra("district", "南山"));
		// The send request carries raw bytes and the appliance string the plugin was given.
		broadcast(new Intent("com.broadcast.action.send").putExtra("checkCode", code)
				.putExtra("data", new byte[] { 1, 2 }).putExtra("object", plugin.getStringExtra("object")));
		// commonSend holds one empty parameter map for the logged-in user's info query.
		broadcast(new Intent("com.broadcast.action.common.send").putExtra("checkCode", code).putExtra("uri", "/v2/user/info")
				.putExtra("funcName", "queryUserBasic").putExtra("uriParams", "").putExtra("commonSend", maps()));
		// The unlogged request's map carries brand 4151 and app type 1 for the version lookup.
		ArrayList<HashMap<String, Object>> version = maps();
		version.get(0).put("sBrandID", "4151");
		version.get(0).put("sAppType", "1");
		broadcast(new Intent("com.broadcast.action.common.send.unlogin").putExtra("checkCode", code)
				.putExtra("uri", "/app/version").putExtra("funcName", "getAppVer").putExtra("uriParams", "")
				.putExtra("commonSendUnLogin", version));
		for (int i = 0; i < 5; i++) // the bridge takes the five broadcasts and sends four requests,
			shadowOf(Looper.getMainLooper()).runOneTask();
		Thread.sleep(500); // and every answer is in before the screen handles the first
		// The action "receiver" matches every reply by prefix; four replies are expected, one for
		// each request with the right check code.
		waitFor(() -> results("receiver").size() >= 4);
		assertEquals(1, results("receiver.weather").size());
		// Each reply echoes the caller's check code and reports errCode 0; -99 is only the
		// fallback for a missing extra.
		for (Intent result : results("receiver")) {
			assertEquals(code, result.getStringExtra("checkCode"));
			assertEquals(0, result.getIntExtra("errCode", -99));
		}
		assertTrue(results("receiver.weather").get(0).getSerializableExtra("weather") instanceof WeatherBean);
		assertNotNull(results("receiver.send").get(0).getByteArrayExtra("retData"));
		// The first map of the user info reply names the user who is logged in.
		assertEquals(GlobalStatic.getLoginUser(app), result("receiver.common.send").get(0).get("name"));
		assertEquals("1", result("receiver.common.send.unlogin").get(0).get("verCode"));
	}

	@Test
	public void onlyAppsHoldingThePluginPermissionDriveTheBridgeOrHearItsResults() throws Exception {
		// Only the check code of the opened plugin is needed here.
		String code = shadowOf(openPlugin()).getNextStartedActivity().getStringExtra("checkCode");
		final List<Intent> heard = new ArrayList<Intent>();
		// This in-app listener for weather replies must hear nothing, because the permission is
		// denied again before the reply goes out; Robolectric still records that broadcast.
		app.registerReceiver(new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				heard.add(intent);
			}
		}, new IntentFilter("com.broadcast.action.receiver.weather"));
		Intent weather = new Intent("com.broadcast.action.weather").putExtra("checkCode", code).putExtra("city", "深圳");
		broadcast(weather); // from an app without the permission: ignored
		// idle delivers the first broadcast, which the bridge drops because the permission is not
		// held.
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(app).grantPermissions(IConstants.PluginPermission);
		broadcast(weather);
		// runOneTask hands only this broadcast to the bridge while the permission is held; denying
		// it next means the reply is sent while the app lacks the permission.
		shadowOf(Looper.getMainLooper()).runOneTask();
		shadowOf(app).denyPermissions(IConstants.PluginPermission);
		waitFor(() -> results("receiver.weather").size() == 1);
		// This gives any second, late reply time to show up before the count is checked again.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, results("receiver.weather").size());
		assertTrue(heard.isEmpty());
	}

	/** A logged-in user with a bound appliance on MainActivity; its row clicked while the plugin app is installed. */
	private MainActivity openPlugin() throws Exception {
		TestSupport.registerAndLogin(TestSupport.newUserName(), "pass1234");
		// Opening the online URL with this sn, type 3 and brand 4151 makes the device known to the
		// server, so binding can succeed.
		new URL("http://127.0.0.1:8188/device/online?sn=" + sn + "&type=3&brand=4151&name=x").openStream().close();
		// -1 means no answer yet; success stores 0 and failure stores its code, so the wait ends
		// on either outcome.
		final int[] bound = { -1 };
		AliDeLanSDK.getInstance(app).bindDevice("净化器", sn, "", new ResponseMethod<Object>() {
			public void success(int code, Object o) {
				bound[0] = 0;
			}

			public void failure(int code) {
				bound[0] = code;
			}
		});
		waitFor(() -> bound[0] != -1);
		assertEquals(0, bound[0]);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The list fills asynchronously; the wait ends only when the appliance is found past
		// position 0.
		waitFor(() -> row(main) > 0);
		click(main);
		return main;
	}

	/**
	 * Scans the adapter for the SmartAppliance with this test's serial and returns its position.
	 * It returns -1 when there is no adapter yet or no row matches.
	 */
	private int row(MainActivity main) {
		ListAdapter rows = ((XListView) main.findViewById(R.id.main_list)).getAdapter();
		for (int i = 0; rows != null && i < rows.getCount(); i++)
			if (rows.getItem(i) instanceof SmartAppliance && sn.equals(((SmartAppliance) rows.getItem(i)).devSerial))
				return i;
		return -1;
	}

	/**
	 * Clicks the appliance's position through the list's item click, passing no view and id 0.
	 */
	private void click(MainActivity main) {
		((XListView) main.findViewById(R.id.main_list)).performItemClick(null, row(main), 0);
	}

	private void broadcast(Intent intent) {
		app.sendBroadcast(intent);
	}

	/**
	 * Keeps recorded broadcasts whose action starts with the bridge prefix plus the given name.
	 * Only "receiver" keeps every prefix match; any other name must match exactly, so
	 * "receiver.common.send" does not also pick up "receiver.common.send.unlogin".
	 */
	private List<Intent> results(String action) {
		List<Intent> found = new ArrayList<Intent>();
		for (Intent i : shadowOf(app).getBroadcastIntents())
			if (i.getAction().startsWith("com.broadcast.action." + action)
					&& (action.equals("receiver") || i.getAction().equals("com.broadcast.action." + action)))
				found.add(i);
		return found;
	}

	@SuppressWarnings("unchecked")
	private List<HashMap<String, Object>> result(String action) {
		// This is the result extra of the first matching reply, read as the list of maps the
		// bridge sends back.
		return (List<HashMap<String, Object>>) results(action).get(0).getSerializableExtra("result");
	}

	/**
	 * A list holding one empty map, the shape the common send extras take.
	 */
	private static ArrayList<HashMap<String, Object>> maps() {
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		list.add(new HashMap<String, Object>());
		return list;
	}
}
