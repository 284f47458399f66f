/*
 * Logs in a fresh user, opens the add-device screen for a made-up serial, and records each value
 * bindIndex takes while the main looper runs one task at a time, until a toast appears. The
 * attempt counter must run 1, 2, 3 and back to 1, the toast must carry the not-online error, and
 * the screen must stay open.
 */
package com.ixralin.std.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.ixralin.AppTestRunner;
import com.ixralin.TestSupport;
import com.ixralin.bean.SmartAppliance;
import com.ixralin.std.mirhz.smartcontrol.R;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Binding's rule: a device not online (5003) is bound again, three attempts in all, then the error is shown. */
@RunWith(AppTestRunner.class)
public class AddDeviceActivityTest {

	@Test
	public void offlineDeviceIsTriedThreeTimesThenShown() throws Exception {
		// Binding needs a logged-in user.
		TestSupport.registerAndLogin(TestSupport.newUserName(), "pwd123");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddDeviceActivity.class)
				.putExtra("putStrValue", "SN" + TestSupport.newUserName())
				.putExtra("putSerValue", new ArrayList<SmartAppliance>());
		AddDeviceActivity add = Robolectric.buildActivity(AddDeviceActivity.class, intent).setup().get();
		((EditText) add.findViewById(R.id.input_name_edit)).setText("新风机");
		add.findViewById(R.id.add_next_bt).performClick();
		// one main-looper task at a time, noting each attempt number the screen goes through
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// Seeded with the first attempt; each change of bindIndex appends a digit, so 1, 2, 3 and
		// a reset to 1 read "1231".
		StringBuilder attempts = new StringBuilder("1");
		// A 15-second wall-clock limit for the whole loop.
		long end = System.currentTimeMillis() + 15000;
		while (ShadowToast.getTextOfLatestToast() == null) {
			if (System.currentTimeMillis() > end) {
				fail("timed out after attempts " + attempts);
			}
			// When idle it sleeps briefly so replies from the servers can post tasks; otherwise it
			// runs exactly one task, so no change of bindIndex slips by between checks.
			if (looper.isIdle()) {
				Thread.sleep(5);
			} else {
				looper.runOneTask();
			}
			// Compares with the last recorded digit by char arithmetic ('3' - '0' is 3), which
			// holds only for single-digit counts.
			if (add.bindIndex != attempts.charAt(attempts.length() - 1) - '0') {
				attempts.append(add.bindIndex);
			}
		}
		assertEquals("1231", attempts.toString());
		assertEquals("设备未上线[5003]", ShadowToast.getTextOfLatestToast());
		// A failed bind leaves the screen open.
		assertFalse(add.isFinishing());
	}
}
