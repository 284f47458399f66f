/*
 * Opens MoreSettingActivity the way MainActivity does, through its right title text, and clicks
 * each row. Four rows must start their screen, which is then built from that intent to show it
 * starts. The problem row only shows the no_function toast, and the about row shows a dialog with
 * the version.
 */
package com.ixralin.std.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ixralin.AppTestRunner;
import com.ixralin.TestSupport;
import com.ixralin.std.mirhz.smartcontrol.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The more-settings screen, opened from MainActivity's title bar; each row opens its screen. */
@RunWith(AppTestRunner.class)
public class MoreSettingTest {

	@Test
	public void rowsOpenTheirScreensProblemsIsNotAvailableAboutShowsTheVersion() throws Exception {
		MoreSettingActivity more = open();
		Object[][] rows = { { R.id.per_info_layout, PersonalActivity.class },
				{ R.id.device_manage_layout, ApplianceShareActivity.class }, { R.id.feedback_layout, FeedbackActivity.class },
				// hidden for brand 4151 (shown for 4119), its click path still leads to the declaration
				{ R.id.operation_declaration_layout, OperationDeclarationActivity.class } };
		// Each pair is a row id and the activity its click must start.
		for (Object[] row : rows) {
			more.findViewById((Integer) row[0]).performClick();
			Intent next = shadowOf(more).getNextStartedActivity();
			assertEquals(((Class<?>) row[1]).getName(), next.getComponent().getClassName());
			// Building the started screen from the recorded intent proves it can start with that
			// intent.
			Robolectric.buildActivity(((Class<?>) row[1]).asSubclass(Activity.class), next).setup();
		}
		more.findViewById(R.id.problem_layout).performClick();
		assertEquals(more.getString(R.string.no_function), ShadowToast.getTextOfLatestToast());
		more.findViewById(R.id.about_layout).performClick();
		// The about dialog's message is the version text.
		assertEquals("VER:1.0", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	/** A logged-in user's MoreSettingActivity, started with the intent MainActivity's right title text builds. */
	static MoreSettingActivity open() throws Exception {
		// MainActivity needs a logged-in user.
		TestSupport.registerAndLogin(TestSupport.newUserName(), "pass1234");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.right_text).performClick();
		// Built from MainActivity's own intent rather than a fresh one.
		return Robolectric.buildActivity(MoreSettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}
}
