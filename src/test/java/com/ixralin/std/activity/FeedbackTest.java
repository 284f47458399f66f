/*
 * Opens feedback from the more settings screen and checks in order that an empty submit is
 * refused, that the counter falls from 150 as text is set and input is cut at 150 characters, that
 * a bad mobile is refused without a dialog, and that a valid one opens a confirm dialog whose
 * positive button sends the feedback and finishes the screen. The sent record is found among the
 * cloud server's stored opinions by its content, then its contact, user and type fields are
 * compared.
 */
package com.ixralin.std.activity;

import static com.ixralin.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import com.ixralin.AppTestRunner;
import com.ixralin.standin.Servers;
import com.ixralin.std.mirhz.smartcontrol.R;
import com.ixralin.std.util.GlobalStatic;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Feedback from the more-settings row: content required, cut at 150 with the counter, mobile checked, confirm, sent. */
@RunWith(AppTestRunner.class)
public class FeedbackTest {

	@Test
	public void feedbackIsCheckedCutConfirmedAndSent() throws Exception {
		MoreSettingActivity more = MoreSettingTest.open();
		more.findViewById(R.id.feedback_layout).performClick();
		FeedbackActivity feedback = Robolectric
				.buildActivity(FeedbackActivity.class, shadowOf(more).getNextStartedActivity()).setup().get();
		EditText content = feedback.findViewById(R.id.feedback_edit);
		EditText mobile = feedback.findViewById(R.id.contact_edit);
		TextView counter = feedback.findViewById(R.id.alert_text);
		assertEquals("还可以输入150个字", counter.getText().toString());
		feedback.findViewById(R.id.sub_button).performClick();
		assertEquals(feedback.getString(R.string.control_prompt_fill_in_feedback), ShadowToast.getTextOfLatestToast());

		// 160 characters led by a nanoTime value, so this run's opinion can be told apart from
		// others stored on the shared server.
		String text = ("意见" + System.nanoTime() + "0123456789".repeat(16)).substring(0, 160);
		// 40 characters leave 150 - 40 = 110.
		content.setText(text.substring(0, 40));
		assertEquals("还可以输入110个字", counter.getText().toString());
		// The field keeps only the first 150 of 160 characters, leaving 0.
		content.setText(text);
		assertEquals(text.substring(0, 150), content.getText().toString());
		assertEquals("还可以输入0个字", counter.getText().toString());

		// The latest dialog before submitting; it must still be the latest after the refused
		// mobile, so no dialog opened.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		// Ten digits, one short of the 11-digit number accepted next.
		mobile.setText("1380013800");
		feedback.findViewById(R.id.sub_button).performClick();
		assertEquals(feedback.getString(R.string.validate_err_phone), ShadowToast.getTextOfLatestToast());
		assertSame(before, ShadowAlertDialog.getLatestAlertDialog());

		mobile.setText("13800138000");
		feedback.findViewById(R.id.sub_button).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(feedback.getString(R.string.control_prompt_submit_feedback), shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> feedback.isFinishing());
		assertEquals(feedback.getString(R.string.control_prompt_submit_success), ShadowToast.getTextOfLatestToast());
		Map<String, String> sent = null;
		// Keeps the last stored opinion whose content equals the cut text; if none matches, sent
		// stays null and the next line throws NullPointerException.
		for (Map<String, String> opinion : Servers.cloud.opinions())
			sent = text.substring(0, 150).equals(opinion.get("content")) ? opinion : sent;
		assertEquals("13800138000", sent.get("linkCont"));
		assertEquals(GlobalStatic.getLoginUser(feedback), sent.get("userName"));
		// The stored type field must read "0".
		assertEquals("0", sent.get("type"));
	}
}
