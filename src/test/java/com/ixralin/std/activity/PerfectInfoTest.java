/*
 * Opens PerfectInfoActivity with each value of its putStrValue extra and checks what follows. With
 * "0" the form checks every field, sends the values to the cloud through the SDK and goes to
 * MainActivity. "1" and "2" also lead to MainActivity, by saving or by the right title text.
 * "MainActivity" lets back finish without opening anything, and "RegisterActivity" lets neither
 * back nor the title text leave.
 */
package com.ixralin.std.activity;

import static com.ixralin.TestSupport.clickForToast;
import static com.ixralin.TestSupport.type;
import static com.ixralin.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.ixralin.AliDeLanSDK.AliDeLanSDK;
import com.ixralin.AppTestRunner;
import com.ixralin.TestSupport;
import com.ixralin.bean.UserBean;
import com.ixralin.standin.Servers;
import com.ixralin.std.mirhz.smartcontrol.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Perfect info after registering, its checks, modiUserInfo in the cloud and the type rules for leaving. */
@RunWith(AppTestRunner.class)
public class PerfectInfoTest {

	@Test
	public void checksThenSavesNameAgeMailAndPhoneInTheCloudAndOpensMain() throws Exception {
		String user = TestSupport.newUserName(), mobile = TestSupport.newMobile(), mail = user + "@example.com";
		TestSupport.registerAndLogin(user, "secret1");
		PerfectInfoActivity info = open("0");
		View p = info.getWindow().getDecorView();
		type(p, R.id.nick_name_edit, "张三");
		type(p, R.id.age_edit, "30");
		type(p, R.id.email_edit, "nomail");
		// Confirm checks in order: email format, phone empty, code empty, then phone format; the
		// code button checks the phone format on its own.
		clickForToast(p, R.id.confirm_button, "请输入正确的邮箱地址");
		type(p, R.id.email_edit, mail);
		clickForToast(p, R.id.confirm_button, "手机号码不能为空");
		type(p, R.id.phone_edit, "1234");
		clickForToast(p, R.id.auth_code_button, "请输入正确的手机号码");
		clickForToast(p, R.id.confirm_button, "验证码不能为空");
		type(p, R.id.auth_code_edit, "wrong");
		clickForToast(p, R.id.confirm_button, "请输入正确的手机号码");
		type(p, R.id.phone_edit, mobile);
		// A code that was never sent is refused by the server with 1003.
		clickForToast(p, R.id.confirm_button, "验证码错误[1003]");
		p.findViewById(R.id.auth_code_button).performClick();
		waitFor(() -> Servers.cloud.lastCode(mobile) != null);
		type(p, R.id.auth_code_edit, Servers.cloud.lastCode(mobile));
		p.findViewById(R.id.confirm_button).performClick();
		// Saving finishes the screen and starts MainActivity, and the cloud then holds the name,
		// mobile and mail; the age is typed but never read back.
		waitFor(info::isFinishing);
		assertEquals(MainActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
		UserBean bean = userInfo();
		assertEquals("张三", bean.getRealName());
		assertEquals(mobile, bean.getMobile());
		assertEquals(mail, bean.getEmail());
	}

	@Test
	public void leavesByTheTypeRules() throws Exception {
		TestSupport.registerAndLogin(TestSupport.newUserName(), "secret1");
		PerfectInfoActivity phone = open("1");
		// Type "1" hides the phone part, so a name alone is enough to save.
		assertEquals(View.GONE, phone.findViewById(R.id.phone_layout).getVisibility());
		type(phone.getWindow().getDecorView(), R.id.nick_name_edit, "李四");
		phone.findViewById(R.id.confirm_button).performClick();
		waitFor(phone::isFinishing);
		assertEquals(MainActivity.class.getName(), shadowOf(phone).getNextStartedActivity().getComponent().getClassName());
		assertEquals("李四", userInfo().getRealName());

		PerfectInfoActivity mail = open("2");
		// Type "2": the right title text leaves at once, without saving.
		mail.findViewById(R.id.right_text).performClick();
		assertTrue(mail.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(mail).getNextStartedActivity().getComponent().getClassName());

		PerfectInfoActivity main = open("MainActivity");
		// Back is consumed in both cases, but it finishes the screen only when coming from
		// MainActivity.
		assertTrue(back(main));
		assertTrue(main.isFinishing());
		assertNull(shadowOf(main).getNextStartedActivity());

		PerfectInfoActivity std = open("RegisterActivity");
		assertTrue(back(std));
		std.findViewById(R.id.right_text).performClick();
		// When coming from registration, the right title text neither finishes the screen nor
		// starts another.
		assertFalse(std.isFinishing());
		assertNull(shadowOf(std).getNextStartedActivity());
	}

	private static PerfectInfoActivity open(String type) {
		// The putStrValue extra picks the behaviour checked above.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PerfectInfoActivity.class).putExtra("putStrValue", type);
		return Robolectric.buildActivity(PerfectInfoActivity.class, intent).setup().get();
	}

	private static boolean back(PerfectInfoActivity info) {
		return info.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	private static UserBean userInfo() throws Exception {
		AliDeLanSDK sdk = AliDeLanSDK.getInstance(RuntimeEnvironment.getApplication());
		// Index 1 holds the UserBean returned on success.
		return (UserBean) TestSupport.call(r -> sdk.obtainUserInfo(r))[1];
	}
}
