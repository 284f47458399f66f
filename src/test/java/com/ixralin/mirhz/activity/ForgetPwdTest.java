/*
 * Tests the theme's ForgetPwdActivity, whose view_username, view_phone and view_email pages reuse
 * the same button ids. Each test reaches the screen from LoginActivity or builds it directly,
 * fills a page through TestSupport.type, then checks the toast, the code button's countdown,
 * whether the screen finishes, and that the new password logs in. Users are registered with a
 * mobile number first so the server can send that number a code.
 */
package com.ixralin.mirhz.activity;

import static com.ixralin.TestSupport.clickForToast;
import static com.ixralin.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.ixralin.AppTestRunner;
import com.ixralin.TestSupport;
import com.ixralin.standin.Servers;
import com.ixralin.std.activity.LoginActivity;
import com.ixralin.std.activity.MainActivity;
import com.ixralin.std.base.LibApplication;
import com.ixralin.std.mirhz.smartcontrol.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The theme's forgot-password screen (tabs by user name + phone, by phone, by e-mail). */
@RunWith(AppTestRunner.class)
public class ForgetPwdTest {

	@Test
	public void phoneTabCodeCountdownResetThenLoginWithNewPassword() throws Exception {
		String mobile = TestSupport.newMobile();
		TestSupport.registerAndLogin(TestSupport.newUserName(), "oldpwd1", mobile);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The link only starts ForgetPwdActivity; login stays alive and is used again at the end.
		login.findViewById(R.id.forget_password_text).performClick();
		Intent intent = shadowOf(login).getNextStartedActivity();
		assertEquals(ForgetPwdActivity.class.getName(), intent.getComponent().getClassName());
		ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class, intent).setup().get();
		forget.findViewById(R.id.tab_phone_text).performClick();
		View page = forget.view_phone;
		type(page, R.id.input_phone_edit, mobile);
		Button get = (Button) page.findViewById(R.id.get_captcha_button);
		get.performClick();
		// The first countdown value is 59, and the button stays unclickable while counting.
		TestSupport.waitFor(() -> get.getText().toString().equals("获取验证码(59)"));
		assertFalse(get.isClickable());
		// After 30 simulated seconds the count reads 29, and the username page's button shows the
		// same count, so one countdown drives both pages' buttons.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertEquals("获取验证码(29)", get.getText().toString());
		assertEquals("获取验证码(29)", ((Button) forget.view_username.findViewById(R.id.get_captcha_button)).getText().toString());
		// Thirty more seconds make 60 in all: the countdown has ended, the plain label is back and
		// the button is clickable again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertEquals("获取验证码", get.getText().toString());
		assertTrue(get.isClickable());

		type(page, R.id.captcha_edit, Servers.cloud.lastCode(mobile));
		type(page, R.id.input_password_edit, "newpwd2");
		type(page, R.id.confirm_password_edit, "newpwd2");
		// register_button acts as the reset button here; success finishes the screen and shows a
		// toast.
		page.findViewById(R.id.register_button).performClick();
		TestSupport.waitFor(forget::isFinishing);
		assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());

		// Logging in with the mobile number as the user name and the new password must open
		// MainActivity.
		type(login.getWindow().getDecorView(), R.id.user_name_edit, mobile);
		type(login.getWindow().getDecorView(), R.id.password_edit, "newpwd2");
		login.findViewById(R.id.login_button).performClick();
		TestSupport.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void userNameTabResetsByNameAndPhone() throws Exception {
		String user = TestSupport.newUserName(), mobile = TestSupport.newMobile();
		TestSupport.registerAndLogin(user, "oldpwd1", mobile);
		ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
		View page = forget.view_username;
		type(page, R.id.input_phone_edit, mobile);
		Button get = (Button) page.findViewById(R.id.get_captcha_button);
		get.performClick();
		TestSupport.waitFor(() -> get.getText().toString().equals("获取验证码(59)"));
		type(page, R.id.input_username_edit, user);
		type(page, R.id.input_password_edit, "newpwd3");
		type(page, R.id.confirm_password_edit, "newpwd3");
		type(page, R.id.captcha_edit, Servers.cloud.lastCode(mobile));
		page.findViewById(R.id.register_button).performClick();
		TestSupport.waitFor(forget::isFinishing);
		LibApplication app = (LibApplication) RuntimeEnvironment.getApplication();
		// A fresh SDK login with the new password shows that the reset reached the server.
		assertEquals(0, TestSupport.call(r -> app.getSdk().login(user, "newpwd3", "", r))[0]);
	}

	@Test
	public void emailTabSendsTheResetMailOrShowsUnknownUser() throws Exception {
		String email = TestSupport.newUserName() + "@mail.example";
		LibApplication app = (LibApplication) RuntimeEnvironment.getApplication();
		// Registered with only an e-mail address, so the mail page has a real account to find.
		assertEquals(0, TestSupport.call(r -> app.getSdk().registerUser("", "pwd123", "", "", email, "2", r))[0]);
		ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
		forget.findViewById(R.id.tab_mail_text).performClick();
		View page = forget.view_email;
		// Prefixing the address gives one the server does not know, which is refused with 1007 and
		// leaves the screen open.
		type(page, R.id.input_email_edit, "nobody." + email);
		clickForToast(page, R.id.register_button, "用户不存在[1007]");
		assertFalse(forget.isFinishing());
		type(page, R.id.input_email_edit, email);
		page.findViewById(R.id.register_button).performClick();
		TestSupport.waitFor(forget::isFinishing);
		assertEquals("重置密码的邮件已发送，请查收邮箱", ShadowToast.getTextOfLatestToast());
		// The server records a code for the address when it sends the reset mail.
		assertNotNull(Servers.cloud.lastCode(email));
	}

	@Test
	public void fieldChecksInOrderAndWrongOrMissingCodeRefused() throws Exception {
		String mobile = TestSupport.newMobile();
		TestSupport.registerAndLogin(TestSupport.newUserName(), "oldpwd1", mobile);
		ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
		forget.findViewById(R.id.tab_phone_text).performClick();
		View page = forget.view_phone;
		// Ids of the code button and the reset button.
		int get = R.id.get_captcha_button, reset = R.id.register_button;
		// The code button checks only the phone: first for empty, then for format.
		clickForToast(page, get, "手机号码不能为空");
		type(page, R.id.input_phone_edit, "1234");
		clickForToast(page, get, "请输入正确的手机号码");
		type(page, R.id.input_phone_edit, "");
		// The reset button checks that the phone, password and confirmation are filled before any
		// format check: with the malformed 1234 in place, the next complaint is the missing
		// password, not the number.
		clickForToast(page, reset, "手机号码不能为空");
		type(page, R.id.input_phone_edit, "1234");
		clickForToast(page, reset, "密码不能为空");
		type(page, R.id.input_password_edit, "short");
		clickForToast(page, reset, "确认密码不能为空");
		type(page, R.id.confirm_password_edit, "other1");
		// The format checks follow in this order: phone, then password, then whether the two
		// passwords match.
		clickForToast(page, reset, "手机号码格式不正确");
		type(page, R.id.input_phone_edit, mobile);
		clickForToast(page, reset, "密码格式不正确");
		type(page, R.id.input_password_edit, "newpwd4");
		clickForToast(page, reset, "两次输入的密码不一致");
		type(page, R.id.confirm_password_edit, "newpwd4");
		// The code is checked last, empty before wrong, and a wrong code keeps the screen open.
		clickForToast(page, reset, "验证码不能为空");
		type(page, R.id.captcha_edit, "1234567");
		clickForToast(page, reset, "验证码错误[1003]");
		assertFalse(forget.isFinishing());

		forget.findViewById(R.id.tab_username_text).performClick();
		// On the username page the user name is checked first; on the mail page an empty address
		// is reported before one without an at sign.
		clickForToast(forget.view_username, reset, "用户名不能为空");
		forget.findViewById(R.id.tab_mail_text).performClick();
		clickForToast(forget.view_email, reset, "邮箱不能为空");
		type(forget.view_email, R.id.input_email_edit, "no-at-sign");
		clickForToast(forget.view_email, reset, "邮箱格式不正确");
	}
}
