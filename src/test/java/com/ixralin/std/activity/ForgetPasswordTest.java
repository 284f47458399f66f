/*
 * Drives ForgetPasswordActivity under Robolectric against a freshly registered account whose
 * mobile number is known. One test walks the whole reset: it requests an SMS code, fills the form
 * with the code Servers.cloud recorded for that number, and proves the new password works by
 * logging in through the SDK. The other pins the exact order in which the form refuses bad input,
 * one toast per click, and ends with a refusal from the server itself.
 */
package com.ixralin.std.activity;

import static com.ixralin.TestSupport.clickForToast;
import static com.ixralin.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.Button;

import com.ixralin.AppTestRunner;
import com.ixralin.TestSupport;
import com.ixralin.standin.Servers;
import com.ixralin.std.base.LibApplication;
import com.ixralin.std.mirhz.smartcontrol.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The std forgot-password form, SMS code and reset in one form. */
@RunWith(AppTestRunner.class)
public class ForgetPasswordTest {

	@Test
	public void smsCodeThenResetInOneForm() throws Exception {
		// A new name and number for each test; the old password is used only to create the
		// account.
		String user = TestSupport.newUserName(), mobile = TestSupport.newMobile();
		TestSupport.registerAndLogin(user, "oldpwd1", mobile);
		ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
		View form = forget.getWindow().getDecorView();
		type(form, R.id.input_phone_no_edit, mobile);
		Button get = (Button) forget.findViewById(R.id.captcha_button);
		get.performClick();
		// The button label turning into a 59-second countdown shows the code request went out, so
		// lastCode has a value to read below.
		TestSupport.waitFor(() -> get.getText().toString().equals("59秒"));
		type(form, R.id.input_username_edit, user);
		type(form, R.id.input_password_edit, "newpwd5");
		type(form, R.id.confirm_password_edit, "newpwd5");
		type(form, R.id.input_captcha_edit, Servers.cloud.lastCode(mobile));
		forget.findViewById(R.id.confirm_button).performClick();
		// Finishing marks success; the toast is checked only after that.
		TestSupport.waitFor(forget::isFinishing);
		assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());
		LibApplication app = (LibApplication) RuntimeEnvironment.getApplication();
		// Index 0 of TestSupport.call's result is the result code, and 0 means the cloud accepted
		// the new password.
		assertEquals(0, TestSupport.call(r -> app.getSdk().login(mobile, "newpwd5", "", r))[0]);
	}

	@Test
	public void fieldChecksInOrderAndWrongCodeRefused() throws Exception {
		String user = TestSupport.newUserName(), mobile = TestSupport.newMobile();
		TestSupport.registerAndLogin(user, "oldpwd1", mobile);
		ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
		View form = forget.getWindow().getDecorView();
		int ok = R.id.confirm_button;
		// The code button checks the phone first: empty, then a malformed number such as "2345".
		clickForToast(form, R.id.captcha_button, "手机号码不能为空");
		type(form, R.id.input_phone_no_edit, "2345");
		clickForToast(form, R.id.captcha_button, "请输入正确的手机号码");
		// On confirm, the emptiness checks come before any format check: username, new password,
		// confirm password, phone, then code. Clearing the phone below shows that its emptiness
		// check comes after the confirm-password one.
		clickForToast(form, ok, "用户名不能为空");
		type(form, R.id.input_username_edit, "9bad");
		clickForToast(form, ok, "新密码不能为空");
		type(form, R.id.input_password_edit, "short");
		clickForToast(form, ok, "确认密码不能为空");
		type(form, R.id.confirm_password_edit, "other1");
		type(form, R.id.input_phone_no_edit, "");
		clickForToast(form, ok, "手机号码不能为空");
		type(form, R.id.input_phone_no_edit, "2345");
		clickForToast(form, ok, "验证码不能为空");
		// With every field filled, format checks follow in order: username, password, match,
		// phone, and "2345" only fails now.
		type(form, R.id.input_captcha_edit, "1234567");
		clickForToast(form, ok, "用户名格式不正确");
		type(form, R.id.input_username_edit, user);
		clickForToast(form, ok, "密码格式不正确");
		type(form, R.id.input_password_edit, "newpwd6");
		clickForToast(form, ok, "两次输入的密码不一致");
		type(form, R.id.confirm_password_edit, "newpwd6");
		clickForToast(form, ok, "请输入正确的手机号码");
		type(form, R.id.input_phone_no_edit, mobile);
		// Every local check passes, the cloud refuses a code it never sent for this number with
		// 1003, and the form stays open.
		clickForToast(form, ok, "验证码错误[1003]");
		assertFalse(forget.isFinishing());
	}
}
