/*
 * Drives PersonalActivity for a newly registered account. It waits for the cloud's user info to
 * fill the nick name, then checks the mobile number and the placeholder shown for the unset
 * fields. Each row is clicked, and Robolectric's record of started intents is read in start order.
 * Logging out must start LoginActivity with only FLAG_ACTIVITY_CLEAR_TOP. A fresh login is then
 * ended on the cloud side through the SDK, so the password screen's confirm must give the
 * expired-login toast and finish.
 */
package com.ixralin.std.activity;

import static com.ixralin.TestSupport.call;
import static com.ixralin.TestSupport.clickForToast;
import static com.ixralin.TestSupport.type;
import static com.ixralin.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ixralin.AliDeLanSDK.AliDeLanSDK;
import com.ixralin.AppTestRunner;
import com.ixralin.TestSupport;
import com.ixralin.std.mirhz.smartcontrol.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** Personal info from obtainUserInfo, its rows, log out; a call after the cloud forgot the session goes to login. */
@RunWith(AppTestRunner.class)
public class PersonalTest {

	@Test
	public void showsTheCloudsInfoOpensRowsAndLogsOut() throws Exception {
		String user = TestSupport.newUserName(), mobile = TestSupport.newMobile();
		TestSupport.registerAndLogin(user, "secret1", mobile);
		// setup() runs create, start and resume, but the user info arrives later, so the nick name
		// is polled rather than read once.
		PersonalActivity personal = Robolectric.buildActivity(PersonalActivity.class).setup().get();
		waitFor(() -> text(personal, R.id.per_nick_name_edit).equals(user));
		assertEquals(mobile, text(personal, R.id.per_mobile_no_edit));
		// Registration gave no real name or email, so both rows show the screen's placeholder
		// text.
		assertEquals("未填写", text(personal, R.id.per_real_name_edit));
		assertEquals("未填写", text(personal, R.id.per_email_edit));

		personal.findViewById(R.id.per_mobile_no_layout).performClick();
		// getNextStartedActivityForResult removes the oldest recorded start-for-result, so each
		// later click is read in turn.
		IntentForResult row = shadowOf(personal).getNextStartedActivityForResult();
		assertEquals(ModifyInfoActivity.class.getName(), row.intent.getComponent().getClassName());
		// 66 is the request code the mobile row's editor is started with.
		assertEquals(66, row.requestCode);
		assertEquals("手机号码", row.intent.getStringExtra("title"));
		assertEquals(mobile, row.intent.getStringExtra("content"));
		personal.findViewById(R.id.per_real_name_layout).performClick();
		assertEquals("真实姓名", shadowOf(personal).getNextStartedActivityForResult().intent.getStringExtra("title"));
		personal.findViewById(R.id.per_email_layout).performClick();
		// The email row hands the editor the placeholder text as its current content, not an empty
		// string.
		assertEquals("未填写", shadowOf(personal).getNextStartedActivityForResult().intent.getStringExtra("content"));
		personal.findViewById(R.id.per_change_password_layout).performClick();
		// The password row uses a plain start rather than one for a result; its intent is kept to
		// build the password screen later.
		Intent password = shadowOf(personal).getNextStartedActivity();
		assertEquals(ModifyPasswordActivity.class.getName(), password.getComponent().getClassName());

		// the rows' editor intents stay listed as well; wait until logout adds the newest
		personal.findViewById(R.id.btn_exit).performClick();
		// peekNextStartedActivity leaves the record untouched, so this polls until the head is no
		// longer a ModifyInfoActivity intent; the next line then takes the logout's intent.
		waitFor(() -> !ModifyInfoActivity.class.getName().equals(shadowOf(personal).peekNextStartedActivity().getComponent().getClassName()));
		Intent login = shadowOf(personal).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// The whole flag word is compared, so any flag added beside CLEAR_TOP fails this.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, login.getFlags());

		// Logged in again; the cloud then forgets the session without the SDK knowing
		AliDeLanSDK sdk = AliDeLanSDK.getInstance(RuntimeEnvironment.getApplication());
		// The first element of what call returns is the callback's code; 0 is required before
		// going on.
		assertEquals(0, call(r -> sdk.login(user, "secret1", "", r))[0]);
		assertEquals(0, call(r -> sdk.CommSend("/v2/user/logout", new byte[0], "", "logout", r))[0]);
		// The intent recorded from the password row is reused, so the screen starts as the
		// personal screen started it.
		ModifyPasswordActivity expired = Robolectric.buildActivity(ModifyPasswordActivity.class, password).setup().get();
		View p = expired.getWindow().getDecorView();
		type(p, R.id.input_old_password_edit, "secret1");
		type(p, R.id.input_new_password_edit, "secret2");
		type(p, R.id.confirm_new_password_edit, "secret2");
		// All three fields are filled and the new pair matches, so the toast can only come from
		// the server refusing the ended session.
		clickForToast(p, R.id.confirm_button, "登录已失效，请重新登录");
		assertTrue(expired.isFinishing());
	}

	private static String text(PersonalActivity personal, int id) {
		return ((TextView) personal.findViewById(id)).getText().toString();
	}
}
