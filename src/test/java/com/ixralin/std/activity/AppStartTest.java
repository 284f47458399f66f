/*
 * Starts the app the way a launcher would, resolving the launch activity through the package
 * manager, then pages the welcome ViewPager to its last page and presses start to reach login.
 * Both screens are drawn into PNG files under target/, and their visible texts, with hints
 * standing in for empty fields, are gathered, written to target/screen.txt and printed. The native
 * graphics mode on the class makes drawing into the bitmap produce real pixels.
 */
package com.ixralin.std.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixralin.AppTestRunner;
import com.ixralin.std.mirhz.smartcontrol.R;

import java.io.FileOutputStream;
import java.io.FileWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The app's start, and the README's start command: the launcher activity, a screenshot and the visible texts under target/. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

	@Test
	public void launcherPagesThroughTheThemeToLogin() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The launch activity is looked up by package rather than named, so the test follows
		// whatever activity the manifest declares as launcher.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Activity welcome = Robolectric.buildActivity(launcher, launch).setup().get();
		StringBuilder texts = new StringBuilder();
		screenshot(welcome, "target/screen.png", texts);

		ViewPager pager = (ViewPager) welcome.findViewById(R.id.viewpage);
		// The welcome pager must have four pages.
		assertEquals(4, pager.getAdapter().getCount());
		// Jumps straight to the last page, where the start button must be visible.
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		View start = welcome.findViewById(R.id.startButton);
		assertEquals(View.VISIBLE, start.getVisibility());
		start.performClick();
		Intent next = shadowOf(welcome).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		// The welcome screen finishes itself once login is started.
		assertTrue(welcome.isFinishing());

		Activity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
		screenshot(login, "target/login.png", texts);
		// Paths are relative to the working directory; FileWriter throws if target/ does not
		// exist.
		try (FileWriter out = new FileWriter("target/screen.txt")) {
			out.write(texts.toString());
		}
		System.out.print(texts);
	}

	private static void screenshot(Activity activity, String file, StringBuilder texts) throws Exception {
		View root = activity.getWindow().getDecorView();
		// Each side is clamped to at least 1 pixel because createBitmap rejects a zero width or
		// height, which a view that was never laid out reports.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Each screen's section opens with a header naming the activity and its image file.
		texts.append("== ").append(activity.getClass().getSimpleName()).append(" (").append(file).append(")\n");
		visibleTexts(root, texts);
	}

	private static void visibleTexts(View view, StringBuilder texts) {
		// isShown also checks every ancestor, so a hidden container cuts off its whole subtree.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// Empty text falls back to the hint, so empty input fields still list their prompt;
			// buttons are TextViews too, so their labels appear.
			CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
			if (shown != null && shown.length() > 0) {
				texts.append(shown).append('\n');
			}
		}
		// Depth first, children in index order.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				visibleTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
