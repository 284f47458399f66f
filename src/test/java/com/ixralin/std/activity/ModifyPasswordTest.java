/*
 * Changes a password through ModifyPasswordActivity after a remembered login, first walking the
 * form's checks in order. It then checks three effects: the screen heads back to LoginActivity
 * clearing the stack above it, the remembered password in the local user table is emptied, and the
 * cloud accepts only the new password.
 */
package com.ixralin.std.activity;

import static com.ixralin.TestSupport.clickForToast;
import static com.ixralin.TestSupport.type;
import static com.ixralin.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.ixralin.AliDeLanSDK.AliDeLanSDK;
import com.ixralin.AppTestRunner;
import com.ixralin.TestSupport;
import com.ixralin.std.mirhz.smartcontrol.R;
import com.js.databaseoperate.DatabaseOperate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Changing the password: the rules, modifyUserPwd (encrypted with the session's data key), the saved password cleared, back to login. */
@RunWith(AppTestRunner.class)
public class ModifyPasswordTest {

	@Test
	public void checksThenChangesThePasswordAndGoesBackToLogin() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		String user = TestSupport.newUserName();
		TestSupport.registerAndLogin(user, "secret1");
		// Logs in again with remember on so that a saved password exists; the test later proves it
		// is cleared.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login.getWindow().getDecorView(), R.id.password_edit, "secret1");
		login.findViewById(R.id.remember_text).performClick();
		login.findViewById(R.id.login_button).performClick();
		waitFor(() -> "secret1".equals(DatabaseOperate.getUserMapItems(app).get(user)));

		ModifyPasswordActivity modify = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
		View p = modify.getWindow().getDecorView();
		// Emptiness checks come first (old, new, confirm), then the new password's format, then
		// the match. A wrong old password passes all of these and is refused only by the server
		// with 1004.
		clickForToast(p, R.id.confirm_button, "原密码不能为空");
		type(p, R.id.input_old_password_edit, "wrong12");
		clickForToast(p, R.id.confirm_button, "新密码不能为空");
		type(p, R.id.input_new_password_edit, "123");
		clickForToast(p, R.id.confirm_button, "确认密码不能为空");
		type(p, R.id.confirm_new_password_edit, "124");
		// "123" fails the format check before the mismatch with "124" is ever reported.
		clickForToast(p, R.id.confirm_button, "密码格式不正确");
		type(p, R.id.input_new_password_edit, "secret2");
		clickForToast(p, R.id.confirm_button, "两次输入的密码不一致");
		type(p, R.id.confirm_new_password_edit, "secret2");
		clickForToast(p, R.id.confirm_button, "原密码错误[1004]");
		type(p, R.id.input_old_password_edit, "secret1");
		// Success shows a toast and starts LoginActivity with exactly FLAG_ACTIVITY_CLEAR_TOP.
		clickForToast(p, R.id.confirm_button, "密码修改成功，请重新登录");
		Intent next = shadowOf(modify).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags());
		// The remembered password is now the empty string, and the entry is still present.
		assertEquals("", DatabaseOperate.getUserMapItems(app).get(user));

		AliDeLanSDK sdk = AliDeLanSDK.getInstance(app);
		// Login returns 1001 for the old password and 0 for the new one.
		assertEquals(1001, TestSupport.call(r -> sdk.login(user, "secret1", "", r))[0]);
		assertEquals(0, TestSupport.call(r -> sdk.login(user, "secret2", "", r))[0]);
	}
}
