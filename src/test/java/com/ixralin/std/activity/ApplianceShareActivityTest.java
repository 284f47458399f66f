/*
 * Reaches device management as a user would, from the main screen through more settings, with one
 * device shared to the user and two bound by the user. Checks the row order, that sharing the
 * shared device is refused with a toast while a bound one opens ShareDeviceActivity with its
 * appliance, that renaming refuses an empty or repeated name before accepting a new one, and that
 * deleting removes the row. The row helpers read names from the laid-out rows and press row
 * buttons, confirming any dialog that opens.
 */
package com.ixralin.std.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixralin.AppTestRunner;
import com.ixralin.TestSupport;
import com.ixralin.bean.SmartAppliance;
import com.ixralin.std.mirhz.smartcontrol.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Device management, reached from the main screen's more settings: list, rename, delete, open sharing. */
@RunWith(AppTestRunner.class)
public class ApplianceShareActivityTest {

	/** Waits until the screen's list shows exactly names (row texts, comma-joined). */
	static void waitNames(Activity screen, String names) throws Exception {
		ListView list = screen.findViewById(R.id.listview);
		// Polls, since rows appear asynchronously; names returns null until an adapter is set, so
		// nothing matches before that.
		TestSupport.waitFor(() -> names.equals(names(list)));
	}

	static String names(ListView list) {
		StringBuilder names = new StringBuilder();
		// Reads only the child views currently laid out, which for a ListView are the visible
		// rows.
		for (int i = 0; list.getAdapter() != null && i < list.getChildCount(); i++) {
			names.append(i == 0 ? "" : ",").append(((TextView) list.getChildAt(i).findViewById(R.id.name_text)).getText());
		}
		// null rather than "" without an adapter, so an expected empty list is not matched by a
		// list not yet set up.
		return list.getAdapter() == null ? null : names.toString();
	}

	/** Presses a row's button (by id) and, if it opens a dialog, fills in input and confirms. */
	static void press(Activity screen, int row, int id, String input) {
		// Clears recorded dialogs, so the lookup after the click finds only a dialog this press
		// opened, or null.
		ShadowAlertDialog.reset();
		((ListView) screen.findViewById(R.id.listview)).getChildAt(row).findViewById(id).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Assumes the dialog's custom view is the EditText itself; pass input only for buttons
		// that open such a dialog.
		if (input != null) {
			((EditText) shadowOf(dialog).getView()).setText(input);
		}
		// A button that opens no dialog has already acted; a dialog is confirmed through its
		// positive button, followed by MainActivityTest.idle.
		if (dialog != null) {
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			MainActivityTest.idle();
		}
	}

	/** The device management screen as a user reaches it: main screen, more settings, device management. */
	static ApplianceShareActivity open() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// right_text opens more settings; each next activity is built from the intent the previous
		// one started.
		main.findViewById(R.id.right_text).performClick();
		Intent more = shadowOf(main).getNextStartedActivity();
		Activity settings = Robolectric.buildActivity(MoreSettingActivity.class, more).setup().get();
		settings.findViewById(R.id.device_manage_layout).performClick();
		return Robolectric.buildActivity(ApplianceShareActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
	}

	@Test
	public void listsRenamesDeletesAndOpensSharing() throws Exception {
		MainActivityTest.loggedInWithSharedDevice();
		// The first bound serial is kept to check the appliance handed to the share screen.
		String sn = MainActivityTest.bound("客厅", 7);
		MainActivityTest.bound("卧室", 7);
		ApplianceShareActivity screen = open();
		waitNames(screen, "分享的,客厅,卧室");

		// Row 0 is the shared device: sharing it again gives a toast and starts no activity.
		press(screen, 0, R.id.share_layout, null);
		assertEquals(screen.getString(R.string.control_prompt_share_repeat), ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(screen).getNextStartedActivity());
		// Row 1, "客厅", opens sharing with its appliance as the "putSerValue" extra.
		press(screen, 1, R.id.share_layout, null);
		Intent share = shadowOf(screen).getNextStartedActivity();
		assertEquals(ShareDeviceActivity.class.getName(), share.getComponent().getClassName());
		assertEquals(sn, ((SmartAppliance) share.getSerializableExtra("putSerValue")).devSerial);

		// An empty name is refused, then a name another row already has.
		press(screen, 1, R.id.modify_layout, "");
		assertEquals(screen.getString(R.string.main_input_dev_name), ShadowToast.getTextOfLatestToast());
		press(screen, 1, R.id.modify_layout, "卧室");
		assertEquals(screen.getString(R.string.control_prompt_modify_name_repetition), ShadowToast.getTextOfLatestToast());
		// A new name is accepted and shows once the list reloads.
		press(screen, 1, R.id.modify_layout, "阳台");
		waitNames(screen, "分享的,阳台,卧室");
		// Deletes row 2, "卧室"; press confirms the dialog.
		press(screen, 2, R.id.delete_layout, null);
		waitNames(screen, "分享的,阳台");
	}
}
