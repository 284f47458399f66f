/*
 * Tests the round trip from PersonalActivity through ModifyInfoActivity. A row click builds the
 * intent, open starts ModifyInfoActivity with it, the edit is saved to the cloud, and saved feeds
 * result 69 back so Personal shows the new value. The fields row and modify carry that state from
 * open to saved, so each saved must follow its own open. For each row the tests also pin the order
 * of the form's checks, and userInfo confirms the change through the SDK.
 */
package com.ixralin.std.activity;

import static com.ixralin.TestSupport.clickForToast;
import static com.ixralin.TestSupport.type;
import static com.ixralin.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** Each of Personal's rows changed through ModifyInfoActivity, in the cloud and back with result 69. */
@RunWith(AppTestRunner.class)
public class ModifyInfoTest {

	@Test
	public void realNameAndMailReachTheCloudAndComeBack() throws Exception {
		String user = TestSupport.newUserName(), mail = user + "@example.com";
		// No mobile number is given, so the user registers with name and password only.
		PersonalActivity personal = personal(user, null);
		View p = open(personal, R.id.per_real_name_layout);
		// Changing the real name needs no password field.
		assertEquals(View.GONE, p.findViewById(R.id.pwd_layout).getVisibility());
		clickForToast(p, R.id.right_text, "真实姓名不能为空");
		type(p, R.id.content_edit, "张三");
		// After the empty-name refusal, a typed name is accepted.
		saved(personal, p, R.id.per_real_name_edit, "张三");

		p = open(personal, R.id.per_email_layout);
		// The email form hides the code field, but it asks for the password before it checks the
		// address format.
		assertEquals(View.GONE, p.findViewById(R.id.auth_code_layout).getVisibility());
		type(p, R.id.content_edit, "nomail");
		clickForToast(p, R.id.right_text, "密码不能为空");
		type(p, R.id.pwd_edit, "secret1");
		clickForToast(p, R.id.right_text, "请输入正确的邮箱地址");
		type(p, R.id.content_edit, mail);
		saved(personal, p, R.id.per_email_edit, mail);
		// Read back from the cloud, not from the screen.
		UserBean bean = userInfo();
		assertEquals("张三", bean.getRealName());
		assertEquals(mail, bean.getEmail());
	}

	@Test
	public void mobileNeedsThePasswordAndTheSmsCode() throws Exception {
		String old = TestSupport.newMobile(), mobile = TestSupport.newMobile();
		PersonalActivity personal = personal(TestSupport.newUserName(), old);
		View p = open(personal, R.id.per_mobile_no_layout);
		// The mobile row opens with the current number filled in.
		assertEquals(old, ((TextView) p.findViewById(R.id.content_edit)).getText().toString());
		// The mobile checks run in order: password empty, number empty, number format, code empty.
		// The wrong password passes the local check and only the server refuses it below.
		clickForToast(p, R.id.right_text, "密码不能为空");
		type(p, R.id.pwd_edit, "wrong12");
		type(p, R.id.content_edit, "");
		clickForToast(p, R.id.right_text, "手机号码不能为空");
		type(p, R.id.content_edit, "1234");
		clickForToast(p, R.id.right_text, "请输入正确的手机号码");
		type(p, R.id.content_edit, mobile);
		clickForToast(p, R.id.right_text, "验证码不能为空");
		p.findViewById(R.id.auth_code_button).performClick();
		// The code is read from Servers.cloud once the request has reached it.
		waitFor(() -> Servers.cloud.lastCode(mobile) != null);
		type(p, R.id.auth_code_edit, Servers.cloud.lastCode(mobile));
		// Even with the right code, the server refuses the wrong password with 1001.
		clickForToast(p, R.id.right_text, "用户名或密码错误[1001]");
		type(p, R.id.pwd_edit, "secret1");
		saved(personal, p, R.id.per_mobile_no_edit, mobile);
		assertEquals(mobile, userInfo().getMobile());
	}

	/** A registered, logged-in user (with a mobile number when given) on the Personal screen. */
	private static PersonalActivity personal(String user, String mobile) throws Exception {
		if (mobile == null) {
			TestSupport.registerAndLogin(user, "secret1");
		} else {
			TestSupport.registerAndLogin(user, "secret1", mobile);
		}
		PersonalActivity personal = Robolectric.buildActivity(PersonalActivity.class).setup().get();
		// Waits until the nickname row shows the user, meaning the account info has loaded.
		waitFor(() -> ((TextView) personal.findViewById(R.id.per_nick_name_edit)).getText().toString().equals(user));
		return personal;
	}

	private static UserBean userInfo() throws Exception {
		AliDeLanSDK sdk = AliDeLanSDK.getInstance(RuntimeEnvironment.getApplication());
		// Index 1 of TestSupport.call's result is the success object, here a UserBean.
		return (UserBean) TestSupport.call(r -> sdk.obtainUserInfo(r))[1];
	}

	/**
	 * Set by open and read by saved: the intent Personal started and the screen built from it.
	 */
	private IntentForResult row;
	private ModifyInfoActivity modify;

	/** Taps the row and opens ModifyInfoActivity with the intent Personal built; returns its views. */
	private View open(PersonalActivity personal, int rowId) {
		personal.findViewById(rowId).performClick();
		// The row starts ModifyInfoActivity for a result, and the recorded intent is reused both
		// to build it and later to route the result back.
		row = shadowOf(personal).getNextStartedActivityForResult();
		modify = Robolectric.buildActivity(ModifyInfoActivity.class, row.intent).setup().get();
		return modify.getWindow().getDecorView();
	}

	/** Saves, waits for result 69 and hands it back to Personal, whose row then shows the value. */
	private void saved(PersonalActivity personal, View p, int shownId, String value) throws Exception {
		p.findViewById(R.id.right_text).performClick();
		// Saving finishes the screen once the cloud has answered.
		waitFor(modify::isFinishing);
		assertEquals(69, shadowOf(modify).getResultCode());
		// Hands the screen's result intent to Personal as if returning from it, which updates the
		// row shown.
		shadowOf(personal).receiveResult(row.intent, 69, shadowOf(modify).getResultIntent());
		assertEquals(value, ((TextView) personal.findViewById(shownId)).getText().toString());
	}
}
