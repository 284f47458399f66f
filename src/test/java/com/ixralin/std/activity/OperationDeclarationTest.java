/*
 * Clicks the declaration row on MoreSettingActivity, starts OperationDeclarationActivity from the
 * recorded intent, and checks that its WebView loaded the packaged html asset.
 */
package com.ixralin.std.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.ixralin.AppTestRunner;
import com.ixralin.std.mirhz.smartcontrol.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The more-settings row opens the operation declaration, the html asset in a WebView. */
@RunWith(AppTestRunner.class)
public class OperationDeclarationTest {

	@Test
	public void rowOpensTheHtmlAsset() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Activity more = Robolectric.buildActivity(MoreSettingActivity.class, new Intent(app, MoreSettingActivity.class)).setup().get();
		more.findViewById(R.id.operation_declaration_layout).performClick();
		Intent next = shadowOf(more).getNextStartedActivity();
		Activity declaration = Robolectric.buildActivity(OperationDeclarationActivity.class, next).setup().get();
		// Robolectric's WebView shadow records the last URL instead of rendering it.
		assertEquals("file:///android_asset/html/APP.html", shadowOf((WebView) declaration.findViewById(R.id.webView)).getLastLoadedUrl());
		// Opening the asset throws if it is not packaged, so the URL above points at a real file.
		app.getAssets().open("html/APP.html").close();
	}
}
