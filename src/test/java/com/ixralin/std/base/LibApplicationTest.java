/*
 * Tests the running test app's LibApplication directly. The first-start check is true once per
 * version code and false after that, so raising the code makes it true again. closePush stops the
 * push service started at application start. onCreate still loads the theme and package info when
 * a directory blocks the copy of the skin archive.
 */
package com.ixralin.std.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.ixralin.AppTestRunner;
import com.ixralin.std.push.ServerPushService;
import com.ixralin.std.theme.util.Constant;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The first start after each version, and closing the push service the start opened (brand 4151). */
@RunWith(AppTestRunner.class)
public class LibApplicationTest {
	private final LibApplication app = (LibApplication) RuntimeEnvironment.getApplication();

	@Test
	public void firstStartOfEachVersion() {
		assertTrue(app.judgeIsWaterHeaterFirstStart());
		assertFalse(app.judgeIsWaterHeaterFirstStart());
		// versionCode is raised in place on the object getPackageInfo returns.
		app.getPackageInfo().versionCode++;
		assertTrue(app.judgeIsWaterHeaterFirstStart());
		assertFalse(app.judgeIsWaterHeaterFirstStart());
	}

	@Test
	public void closePushStopsThePushService() {
		// The start recorded at application start is taken first, and the stop is checked against
		// the same service class.
		assertEquals(ServerPushService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		app.closePush();
		assertEquals(ServerPushService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void startReadsTheThemeWhenTheSkinCannotBeUnzipped() {
		File copy = new File(Constant.SKIN_DIR, "DeLanTheme.zip");
		copy.delete();
		copy.mkdir(); // the zip's copy can't be written
		// With these fields cleared, onCreate must fill them again instead of keeping those from
		// the first start.
		app.theme = null;
		app.packageInfo = null;
		app.onCreate();
		assertEquals("4151", app.getAppTheme().getBrand());
		assertNotNull(app.getPackageInfo());
	}
}
