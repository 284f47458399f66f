/*
 * Runs LoginActivity against the cloud the tests share. A wrong password is refused with the
 * server's error code in the toast. A right one opens MainActivity and reports the push token, and
 * with remember switched on it stores the password so the next login screen comes up filled in. A
 * second test presses back twice and catches the System.exit call with a temporary
 * SecurityManager.
 */
package com.ixralin.std.activity;

import static com.ixralin.TestSupport.clickForToast;
import static com.ixralin.TestSupport.type;
import static com.ixralin.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixralin.AppTestRunner;
import com.ixralin.TestSupport;
import com.ixralin.standin.Servers;
import com.ixralin.std.mirhz.smartcontrol.R;
import com.ixralin.std.push.ServerPushService;
import com.js.databaseoperate.DatabaseOperate;

import java.security.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Login against the cloud stand-in: server error text, success, push token, remembered password, back twice. */
@RunWith(AppTestRunner.class)
public class LoginCloudTest {

	@Test
	public void logsInThroughTheCloudAndRemembersThePassword() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		String user = TestSupport.newUserName();
		TestSupport.registerAndLogin(user, "secret1");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		View root = login.getWindow().getDecorView();
		// The form opens with the name of the user that TestSupport just registered and logged in
		// already filled in.
		assertEquals(user, ((TextView) root.findViewById(R.id.user_name_edit)).getText().toString());

		type(root, R.id.password_edit, "wrong12");
		clickForToast(root, R.id.login_button, "用户名或密码错误[1001]");
		// A refused login starts no activity.
		assertNull(shadowOf(login).getNextStartedActivity());

		type(root, R.id.password_edit, "secret1");
		// Clicking the label text, not the checkbox, turns remembering on.
		root.findViewById(R.id.remember_text).performClick();
		root.findViewById(R.id.login_button).performClick();
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		String token = ServerPushService.getPushTokenId(app);
		// The push token this device holds must reach the cloud under this user after login.
		waitFor(() -> token.equals(Servers.cloud.pushToken(user)));
		// The remembered password reaches the local user table asynchronously, hence the wait.
		waitFor(() -> "secret1".equals(DatabaseOperate.getUserMapItems(app).get(user)));
		assertEquals(3, login.getLibApplication().getSdk().checkUserInfoIntact());

		// A new login screen reads that table back, so the password is filled in and the box is
		// ticked.
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("secret1", ((TextView) again.findViewById(R.id.password_edit)).getText().toString());
		assertTrue(((CheckBox) again.findViewById(R.id.remember_checked)).isChecked());
	}

	@Test
	public void secondBackLeavesForHomeAndExits() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back press is consumed and only warns.
		assertTrue(login.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());
		// Turns System.exit into a SecurityException carrying the status, while checkPermission
		// allows everything else so the test run keeps working.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			// The second back press exits; reaching fail means exit was never called.
			login.onKeyDown(KeyEvent.KEYCODE_BACK, back);
			fail("no exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			// Removed in finally so later tests run without it.
			System.setSecurityManager(null);
		}
		// The home intent is recorded even though exit threw, so the screen starts it before
		// exiting.
		assertTrue(shadowOf(login).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
	}
}
