/*
 * Drives the registration screen's username, phone and mail tabs, with every request going to the
 * cloud server held in Servers.cloud. Each test clicks register after each partial input and
 * expects the toast of the first rule still unmet, so the asserted toast order fixes the order in
 * which the screen checks its fields. The helpers fill a tab with a valid password pair and ticked
 * terms, then register and check that the screen finishes, opens PerfectInfoActivity with the
 * tab's type string and saves the login user.
 */
package com.ixralin.mirhz.activity;

import static com.ixralin.TestSupport.clickForToast;
import static com.ixralin.TestSupport.type;
import static com.ixralin.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.ixralin.AppTestRunner;
import com.ixralin.TestSupport;
import com.ixralin.standin.Servers;
import com.ixralin.std.activity.LoginActivity;
import com.ixralin.std.activity.PerfectInfoActivity;
import com.ixralin.std.mirhz.smartcontrol.R;
import com.ixralin.std.util.GlobalStatic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The theme's register screen, its three tabs against the cloud stand-in. */
@RunWith(AppTestRunner.class)
public class RegisterTest {
	/**
	 * All three tabs use this one button id, so the page view passed with it decides which tab's
	 * button is clicked.
	 */
	private static final int REGISTER = R.id.register_button;

	@Test
	public void userNameTabChecksInOrderThenRegistersLogsInAndRefusesTheSameNameAgain() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.register_text).performClick();
		// The click only records the started intent; the register activity is then built from that
		// same intent.
		Intent intent = shadowOf(login).getNextStartedActivity();
		assertEquals(RegisterActivity.class.getName(), intent.getComponent().getClassName());
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
		View p = reg.view_username;
		String user = TestSupport.newUserName();
		// Nothing is typed yet, so the first rule hit is the empty username.
		clickForToast(p, REGISTER, "用户名不能为空");
		type(p, R.id.input_username_edit, "ab");
		clickForToast(p, REGISTER, "密码不能为空");
		type(p, R.id.input_password_edit, "123");
		clickForToast(p, REGISTER, "确认密码不能为空");
		type(p, R.id.confirm_password_edit, "124");
		// "ab" passes the empty check but fails the name format, so the format rule runs only
		// after all three empty checks.
		clickForToast(p, REGISTER, "用户名格式不正确");
		type(p, R.id.input_username_edit, user);
		// "123" is a non-empty password that fails the password format; "secret1" passes it.
		clickForToast(p, REGISTER, "密码格式不正确");
		type(p, R.id.input_password_edit, "secret1");
		// Both formats pass now, so the "124" confirmation is the first thing refused.
		clickForToast(p, REGISTER, "两次输入的密码不一致");
		type(p, R.id.confirm_password_edit, "secret1");
		// Every field is valid, so only the unticked terms box blocks registration.
		clickForToast(p, REGISTER, "请先阅读并同意服务条款");
		p.findViewById(R.id.service_checked).performClick();
		registered(reg, "0", user);

		// A new activity reuses the registered name, so the refusal comes back from the server
		// with its error code rather than from a local check.
		reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		fill(reg.view_username, R.id.input_username_edit, user);
		clickForToast(reg.view_username, REGISTER, "用户名已存在[1002]");
	}

	@Test
	public void phoneTabGetsTheSmsCodeAndRegistersByPhone() throws Exception {
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// The tab is switched through its text; view_phone is the page the rest of the test types
		// into.
		reg.findViewById(R.id.tab_phone_text).performClick();
		View p = reg.view_phone;
		String mobile = TestSupport.newMobile();
		clickForToast(p, R.id.get_captcha_button, "手机号码不能为空");
		type(p, R.id.input_phone_edit, "12345");
		// "12345" is refused by the get-code button's own check.
		clickForToast(p, R.id.get_captcha_button, "请输入正确的手机号码");
		// fill also ticks the terms and sets a valid password pair, so the register click below
		// reaches the code check while "1234" stays in the phone field.
		fill(p, R.id.input_phone_edit, "1234");
		clickForToast(p, REGISTER, "验证码不能为空");
		type(p, R.id.captcha_edit, "wrong");
		// With a code typed, the phone format check is reached and refuses "1234".
		clickForToast(p, REGISTER, "手机号码格式不正确");
		type(p, R.id.input_phone_edit, mobile);
		p.findViewById(R.id.get_captcha_button).performClick();
		// Polls until the server has recorded a code sent to this number.
		waitFor(() -> Servers.cloud.lastCode(mobile) != null);
		// "wrong" is still in the code field, so this time the server refuses it.
		clickForToast(p, REGISTER, "验证码错误[1003]");
		type(p, R.id.captcha_edit, Servers.cloud.lastCode(mobile));
		registered(reg, "1", mobile);
		// After a phone registration checkUserInfoIntact is expected to return 2; the mail tab
		// expects 1.
		assertEquals(2, reg.getLibApplication().getSdk().checkUserInfoIntact());
	}

	@Test
	public void mailTabRegistersByMail() throws Exception {
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		reg.findViewById(R.id.tab_mail_text).performClick();
		View p = reg.view_email;
		String mail = TestSupport.newUserName() + "@example.com";
		clickForToast(p, REGISTER, "邮箱不能为空");
		// fill sets the password pair and terms, so only the mail value decides the next toast.
		fill(p, R.id.input_email_edit, "nomail");
		clickForToast(p, REGISTER, "邮箱格式不正确");
		type(p, R.id.input_email_edit, mail);
		registered(reg, "2", mail);
		assertEquals(1, reg.getLibApplication().getSdk().checkUserInfoIntact());
	}

	/** Fills the field, a good password twice and ticks the terms. */
	private static void fill(View page, int field, String value) {
		type(page, field, value);
		type(page, R.id.input_password_edit, "secret1");
		type(page, R.id.confirm_password_edit, "secret1");
		// The first test shows the box starts unticked, so this one click ticks it; a second fill
		// on the same page would untick it again.
		page.findViewById(R.id.service_checked).performClick();
	}

	/** Registers, waits for the login and checks PerfectInfoActivity opens with the type and the user is saved. */
	private static void registered(RegisterActivity reg, String type, String user) throws Exception {
		// Maps the type string to its tab: "0" username, "1" phone, any other value mail.
		View page = type.equals("0") ? reg.view_username : type.equals("1") ? reg.view_phone : reg.view_email;
		page.findViewById(REGISTER).performClick();
		// Polls until the activity finishes itself after the registration request.
		waitFor(reg::isFinishing);
		Intent next = shadowOf(reg).getNextStartedActivity();
		assertEquals(PerfectInfoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(type, next.getStringExtra("putStrValue"));
		// The saved login user must equal the name, mobile or mail just registered.
		assertEquals(user, GlobalStatic.getLoginUser(RuntimeEnvironment.getApplication()));
	}
}
