package com.ixralin.std.activity;

import static com.ixralin.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;

import com.ixralin.AppTestRunner;
import com.ixralin.std.base.LibApplication;
import com.ixralin.std.mirhz.smartcontrol.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The more-settings update row: a newer catalogue version is confirmed, downloaded and, only if it is this app's package, installed. */
@RunWith(AppTestRunner.class)
public class UpdateCheckTest {

	@Test
	public void newerVersionIsDownloadedAndOnlyThisAppsPackageInstalled() throws Exception {
		MoreSettingActivity more = MoreSettingTest.open();
		// Where the update download is written.
		File apk = new File(Environment.getExternalStorageDirectory(), "ixralin/plugin/resources.ap_");
		File served = new File("target/resources.ap_");
		// a file of the served size that is no package of this app, left where the download goes, is refused
		apk.getParentFile().mkdirs();
		// Zeros of the served length: the size matches but the file parses as no package, so it is
		// refused with down_err and nothing is installed.
		Files.write(apk.toPath(), new byte[(int) served.length()]);
		confirmUpdate(more);
		waitFor(() -> more.getString(R.string.control_prompt_down_err).equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(more).getNextStartedActivity());

		// the platform reads a signed update's package and signature; the catalogue's file is unsigned, so
		// tell Robolectric what parsing it without signatures gives
		File copy = new File(more.getCacheDir(), "update.apk");
		Files.copy(served.toPath(), copy.toPath());
		PackageManager pm = more.getPackageManager();
		shadowOf(pm).setPackageArchiveInfo(apk.getPath(), pm.getPackageArchiveInfo(copy.getPath(), 0));
		// Removed so the next download writes the file afresh; its length is checked below.
		apk.delete();
		confirmUpdate(more);
		waitFor(() -> shadowOf(more).peekNextStartedActivity() != null);
		Intent install = shadowOf(more).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(Uri.fromFile(apk), install.getData());
		assertEquals(served.length(), apk.length());
	}

	@Test
	public void sameVersionIsTheLatest() throws Exception {
		MoreSettingActivity more = MoreSettingTest.open();
		((LibApplication) more.getApplication()).getPackageInfo().versionCode = 2; // the catalogue's verCode
		more.findViewById(R.id.update_layout).performClick();
		waitFor(() -> more.getString(R.string.control_prompt_the_latest_version).equals(ShadowToast.getTextOfLatestToast()));
		// An equal version brings no offer dialog.
		assertNotEquals(more.getString(R.string.control_prompt_found_a_new_version),
				String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
	}

	private static void confirmUpdate(MoreSettingActivity more) throws Exception {
		// Remembered so the wait can't take an offer dialog left from an earlier call.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		more.findViewById(R.id.update_layout).performClick();
		String offer = more.getString(R.string.control_prompt_found_a_new_version);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before
				&& offer.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		// The positive button starts the download.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}
}
