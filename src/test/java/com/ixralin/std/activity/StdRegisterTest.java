/*
 * Drives the std RegisterActivity's input checks in the order it runs them. Between clicks one
 * field is changed, and each toast shows that every earlier check now passes. Empty fields come
 * first, then the user name format, the password format and the match of the two passwords.
 * Unticking the terms box disables the button; ticked again, registration logs the user in, opens
 * PerfectInfoActivity and finishes. The second test saves another skin and checks that the
 * built-in drawables are shown.
 */
package com.ixralin.std.activity;

import static com.ixralin.TestSupport.clickForToast;
import static com.ixralin.TestSupport.type;
import static com.ixralin.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.ixralin.AppTestRunner;
import com.ixralin.TestSupport;
import com.ixralin.std.mirhz.smartcontrol.R;
import com.ixralin.std.theme.util.Constant;
import com.ixralin.std.util.GlobalStatic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The std register screen (started directly: the theme never picks it). */
@RunWith(AppTestRunner.class)
public class StdRegisterTest {

	@Test
	public void checksInOrderThenRegistersLogsInAndOpensPerfectInfo() throws Exception {
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		View p = reg.getWindow().getDecorView();
		View button = p.findViewById(R.id.register_button);
		String user = TestSupport.newUserName();
		clickForToast(p, R.id.register_button, "用户名不能为空");
		type(p, R.id.input_username_edit, "ab");
		clickForToast(p, R.id.register_button, "密码不能为空");
		type(p, R.id.input_password_edit, "123");
		clickForToast(p, R.id.register_button, "确认密码不能为空");
		type(p, R.id.confirm_password_edit, "124");
		// "ab", "123" and a mismatched confirmation are all wrong at once, yet the name format is
		// reported, so it is checked first.
		clickForToast(p, R.id.register_button, "用户名格式不正确");
		type(p, R.id.input_username_edit, user);
		// With the name valid, the password format is reported before the mismatch.
		clickForToast(p, R.id.register_button, "密码格式不正确");
		type(p, R.id.input_password_edit, "secret1");
		clickForToast(p, R.id.register_button, "两次输入的密码不一致");
		type(p, R.id.confirm_password_edit, "secret1");
		// The first click unticks the terms box and disables the button; the second ticks it
		// again.
		p.findViewById(R.id.service_checked).performClick();
		assertFalse(button.isEnabled());
		p.findViewById(R.id.service_checked).performClick();
		button.performClick();
		// Registration and login finish asynchronously, and the screen closes when they do.
		waitFor(reg::isFinishing);
		Intent next = shadowOf(reg).getNextStartedActivity();
		assertEquals(PerfectInfoActivity.class.getName(), next.getComponent().getClassName());
		// The next screen is told it was opened from registration.
		assertEquals("RegisterActivity", next.getStringExtra("putStrValue"));
		assertEquals(user, GlobalStatic.getLoginUser(RuntimeEnvironment.getApplication()));
		// The SDK's info completeness check gives 3 for the new account.
		assertEquals(3, reg.getLibApplication().getSdk().checkUserInfoIntact());
	}

	@Test
	public void aSavedSkinOtherThanTheThemeShowsTheBuiltInImages() {
		// The saved skin "local" differs from the theme, so the screen uses its built-in
		// drawables; getCreatedFromResId gives the resource each one was loaded from.
		Constant.setAppSkin(RuntimeEnvironment.getApplication(), "local");
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		assertEquals(R.drawable.default_login_button_bg,
				shadowOf(reg.findViewById(R.id.register_button).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.register_password_eyes_normal,
				shadowOf(((ImageView) reg.findViewById(R.id.visible_input_password_img)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.default_login_checkbox,
				shadowOf(((CheckBox) reg.findViewById(R.id.service_checked)).getButtonDrawable()).getCreatedFromResId());
		// Opening the screen leaves the saved skin as it was.
		assertEquals("local", Constant.getAppSkin(reg));
	}
}
