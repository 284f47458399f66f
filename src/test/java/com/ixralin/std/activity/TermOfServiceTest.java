/*
 * Opens the mirhz RegisterActivity, clicks its terms link and starts the screen named by the
 * recorded intent. The text view must hold exactly the Chinese licence asset, read here as UTF-8.
 */
package com.ixralin.std.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.ixralin.AppTestRunner;
import com.ixralin.mirhz.activity.RegisterActivity;
import com.ixralin.std.mirhz.smartcontrol.R;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The register screen's terms link shows the licence text of the theme's language (chinese). */
@RunWith(AppTestRunner.class)
public class TermOfServiceTest {

	@Test
	public void termsLinkShowsTheLicenceText() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The import picks the mirhz RegisterActivity, not the std one in this package.
		Activity register = Robolectric.buildActivity(RegisterActivity.class, new Intent(app, RegisterActivity.class)).setup().get();
		register.findViewById(R.id.service_text).performClick();
		Intent next = shadowOf(register).getNextStartedActivity();
		Activity terms = Robolectric.buildActivity(TermOfServiceActivity.class, next).setup().get();
		// The asset is read whole, and the shown text must match it exactly, with no trimming or
		// rewrapping.
		String licence = new String(app.getAssets().open("licenseagreement_cn.txt").readAllBytes(), StandardCharsets.UTF_8);
		assertEquals(licence, ((TextView) terms.findViewById(R.id.service_tv)).getText().toString());
	}
}
