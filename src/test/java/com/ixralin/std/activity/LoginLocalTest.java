/*
 * Exercises the parts of LoginActivity that never reach the cloud: the checks on empty fields, the
 * dialog shown when the shadowed ConnectivityManager reports no active network, and the prefill
 * from a password saved in the local user table. Each test builds the screen through start.
 */
package com.ixralin.std.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.EditText;

import com.ixralin.AppTestRunner;
import com.ixralin.std.mirhz.smartcontrol.R;
import com.ixralin.std.util.GlobalStatic;
import com.js.databaseoperate.DatabaseOperate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Login, the part that needs no cloud: field checks, the remembered password, no network. */
@RunWith(AppTestRunner.class)
public class LoginLocalTest {
	/**
	 * Robolectric's application for the current test, taken again for each test instance.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Built with an explicit intent for LoginActivity.
	 */
	private LoginActivity start() {
		return Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class)).setup().get();
	}

	@Test
	public void emptyFieldsAreRefusedAndNoNetworkOffersSettings() {
		LoginActivity login = start();
		// Nothing is saved yet, so remember starts unticked.
		assertFalse(((CheckBox) login.findViewById(R.id.remember_checked)).isChecked());
		login.findViewById(R.id.login_button).performClick();
		// The user name is checked before the password.
		assertEquals(app.getString(R.string.the_user_name_cannot_be_empty), ShadowToast.getTextOfLatestToast());
		((EditText) login.findViewById(R.id.user_name_edit)).setText("tom");
		login.findViewById(R.id.login_button).performClick();
		assertEquals(app.getString(R.string.password_can_not_be_empty), ShadowToast.getTextOfLatestToast());

		// With no active network, a filled form stops at the network dialog instead of logging in.
		shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		login.findViewById(R.id.login_button).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.did_not_detect_a_network), shadowOf(dialog).getMessage().toString());
		// The positive button opens the wireless settings for a result; idling the main looper
		// runs anything it posted before the check.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(login).getNextStartedActivityForResult().intent.getAction());
	}

	@Test
	public void passwordSavedForTheLastUserIsFilledIn() {
		// Both parts are needed: savaLoginUserConfig names the last user, and the row inserted
		// into the table made by CreateUserInfo carries the password for that name.
		GlobalStatic.savaLoginUserConfig(app, "tom", "secret1");
		DatabaseOperate.CreateUserInfo(app);
		DatabaseOperate.insertUserInfo(app, "", "tom", "secret1", "123456", 1, "true", "123456", 1);
		LoginActivity login = start();
		assertEquals("tom", ((EditText) login.findViewById(R.id.user_name_edit)).getText().toString());
		assertEquals("secret1", ((EditText) login.findViewById(R.id.password_edit)).getText().toString());
		assertTrue(((CheckBox) login.findViewById(R.id.remember_checked)).isChecked());
	}
}
