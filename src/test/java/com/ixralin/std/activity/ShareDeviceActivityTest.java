/*
 * Walks the share screen that the share button of a bound appliance opens in
 * ApplianceShareActivity, using helpers from MainActivityTest and ApplianceShareActivityTest.
 * Sharing to another registered user adds the name to the list and clears the input. The same name
 * again and the user's own name are each refused with a toast, and deleting the row empties the
 * list. The second test starts the screen with a bare appliance and no login, so confirming shows
 * the error of the failed list load.
 */
package com.ixralin.std.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.ixralin.AppTestRunner;
import com.ixralin.TestSupport;
import com.ixralin.bean.SmartAppliance;
import com.ixralin.std.mirhz.smartcontrol.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Sharing an appliance from device management: my shares, share, repeat and self refused, cancel. */
@RunWith(AppTestRunner.class)
public class ShareDeviceActivityTest {

	@Test
	public void sharesToAnotherUserRefusesRepeatAndSelfAndCancels() throws Exception {
		String friend = TestSupport.newUserName(), me = TestSupport.newUserName();
		// The friend is only registered; the later login as me leaves me as the current user.
		assertEquals(0, MainActivityTest.call(m -> MainActivityTest.sdk().registerUser(friend, "pwd123", "", "", "", "", m)));
		TestSupport.registerAndLogin(me, "pwd123");
		MainActivityTest.bound("客厅", 7);
		ApplianceShareActivity manage = ApplianceShareActivityTest.open();
		ApplianceShareActivityTest.waitNames(manage, "客厅");
		// This presses the share button of the first row; the intent it starts is the one the
		// share screen is built from.
		ApplianceShareActivityTest.press(manage, 0, R.id.share_layout, null);
		ShareDeviceActivity screen = Robolectric.buildActivity(ShareDeviceActivity.class, shadowOf(manage).getNextStartedActivity()).setup().get();
		ApplianceShareActivityTest.waitNames(screen, "");

		EditText user = screen.findViewById(R.id.username_edit);
		user.setText(friend);
		screen.findViewById(R.id.confirm_button).performClick();
		ApplianceShareActivityTest.waitNames(screen, friend);
		// A successful share clears the name field.
		assertEquals("", user.getText().toString());

		user.setText(friend);
		screen.findViewById(R.id.confirm_button).performClick();
		// The repeat toast is there at once, without waiting, while the refusal of one's own name
		// needs the wait below.
		assertEquals(screen.getString(R.string.share_to_user_repeat), ShadowToast.getTextOfLatestToast());
		user.setText(me);
		screen.findViewById(R.id.confirm_button).performClick();
		TestSupport.waitFor(() -> screen.getString(R.string.control_prompt_share_can_not_be_shared_to_cur_user).equals(ShadowToast.getTextOfLatestToast()));

		ApplianceShareActivityTest.press(screen, 0, R.id.delete_layout, null);
		ApplianceShareActivityTest.waitNames(screen, "");
	}

	@Test
	public void confirmAfterTheListFailedShowsTheError() throws Exception {
		Intent intent = new Intent().putExtra("putSerValue", new SmartAppliance());
		ShareDeviceActivity screen = Robolectric.buildActivity(ShareDeviceActivity.class, intent).setup().get();
		// Lets the failing list request finish before confirming.
		MainActivityTest.idle();
		((EditText) screen.findViewById(R.id.username_edit)).setText("friend");
		// The toast carries the failed list load's message with its code in brackets.
		TestSupport.clickForToast(screen.getWindow().getDecorView(), R.id.confirm_button, "未登录[-5]");
	}
}
