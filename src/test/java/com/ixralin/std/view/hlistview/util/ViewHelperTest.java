/*
 * Runs one scroll-and-post check against each of three helpers in turn, all wrapping the same
 * View, which is attached to an activity so that its posted work runs when the main looper is
 * idled.
 */
package com.ixralin.std.view.hlistview.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.ixralin.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** Every helper (the factory's pick for this API and the older ones) scrolls the view and runs posted work. */
@RunWith(AppTestRunner.class)
public class ViewHelperTest {

	@Test
	public void helpersScrollAndPost() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		View view = new View(activity);
		activity.setContentView(view);
		ViewHelperFactory.ViewHelperDefault picked = ViewHelperFactory.create(view);
		assertTrue(picked instanceof ViewHelper16);
		ViewHelperFactory.ViewHelperDefault[] helpers = { picked, new ViewHelper14(view), new ViewHelperFactory.ViewHelperDefault(view) };
		for (int i = 0; i < helpers.length; i++) {
			final boolean[] ran = { false };
			// A different offset for each helper (10, 11, 12) shows that this helper's own call
			// moved the view, not a value left behind by the previous one.
			helpers[i].setScrollX(10 + i);
			assertEquals(10 + i, view.getScrollX());
			helpers[i].postOnAnimation(() -> ran[0] = true);
			// Posted work runs only once the main looper is idled, so the flag is checked after
			// this call.
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(ran[0]);
		}
	}
}
