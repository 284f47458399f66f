/*
 * Exercises the cust ForgetPwdActivity. Empty and malformed numbers are refused with a toast, and
 * a requested code starts a 60-second countdown on the button. The right code opens
 * ResetPwdActivity, while a wrong code keeps the form open. Each test first registers a user with
 * a mobile number so the server knows that number.
 */
package com.ixralin.cust.activity;

import static com.ixralin.TestSupport.clickForToast;
import static com.ixralin.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.ixralin.AppTestRunner;
import com.ixralin.TestSupport;
import com.ixralin.AliDeLanSDK.AliDeLanSDK;
import com.ixralin.standin.Servers;
import com.ixralin.std.mirhz.smartcontrol.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The cust forgot-password screen, its SMS code, then the reset form (whose confirm button has no action). */
@RunWith(AppTestRunner.class)
public class ForgetPwdResetTest {

	@Test
	public void smsCodeThenNextOpensResetForm() throws Exception {
		String mobile = TestSupport.newMobile();
		TestSupport.registerAndLogin(TestSupport.newUserName(), "oldpwd1", mobile);
		AliDeLanSDK sdk = AliDeLanSDK.getInstance(RuntimeEnvironment.getApplication());
		assertEquals(0, TestSupport.call(r -> sdk.logout(r))[0]); // the password is forgotten: nobody is logged in
		// This is the code issued during registration; it is compared later to prove the button
		// asked for a new one.
		String before = Servers.cloud.lastCode(mobile);
		ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
		View form = forget.getWindow().getDecorView();
		// Both buttons check for an empty number before checking its format.
		clickForToast(form, R.id.authcode_button, "手机号码不能为空");
		clickForToast(form, R.id.next_button, "手机号码不能为空");
		type(form, R.id.mobile_edit, "123");
		clickForToast(form, R.id.authcode_button, "请输入正确的手机号码");
		type(form, R.id.mobile_edit, mobile);
		Button get = (Button) forget.findViewById(R.id.authcode_button);
		get.performClick();
		// The button switches to a seconds countdown, and 59 is its first value.
		TestSupport.waitFor(() -> get.getText().toString().equals("59秒"));
		assertFalse(before.equals(Servers.cloud.lastCode(mobile)));
		// Sixty simulated seconds run the countdown out, and the button shows its retry text
		// again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals("重新获取", get.getText().toString());
		clickForToast(form, R.id.next_button, "验证码不能为空");
		type(form, R.id.authcode_edit, Servers.cloud.lastCode(mobile));
		forget.findViewById(R.id.next_button).performClick();
		TestSupport.waitFor(() -> shadowOf(forget).peekNextStartedActivity() != null);
		Intent next = shadowOf(forget).getNextStartedActivity();
		// The recorded intent is handed to the reset screen so that it gets whatever extras the
		// forget screen sent.
		assertEquals(ResetPwdActivity.class.getName(), next.getComponent().getClassName());

		ResetPwdActivity reset = Robolectric.buildActivity(ResetPwdActivity.class, next).setup().get();
		reset.findViewById(R.id.sure_button).performClick();
		assertNull(shadowOf(reset).getNextStartedActivity());
		assertFalse(reset.isFinishing());
	}

	@Test
	public void wrongCodeKeepsTheForm() throws Exception {
		String mobile = TestSupport.newMobile();
		// This test does no logout and requests no new code: the code used is the one issued
		// during registration, made wrong by appending 0.
		TestSupport.registerAndLogin(TestSupport.newUserName(), "oldpwd1", mobile);
		ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
		View form = forget.getWindow().getDecorView();
		type(form, R.id.mobile_edit, mobile);
		type(form, R.id.authcode_edit, Servers.cloud.lastCode(mobile) + "0");
		// The server's code 1003 appears in brackets after the message.
		clickForToast(form, R.id.next_button, "验证码错误[1003]");
		assertNull(shadowOf(forget).getNextStartedActivity());
	}
}
