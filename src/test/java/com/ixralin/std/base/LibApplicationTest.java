package com.ixralin.std.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.ixralin.AppTestRunner;
import com.ixralin.std.push.ServerPushService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** J30: the first start after each version, and closing the push service the start opened (brand 4151). */
@RunWith(AppTestRunner.class)
public class LibApplicationTest {
	private final LibApplication app = (LibApplication) RuntimeEnvironment.getApplication();

	@Test
	public void firstStartOfEachVersion() {
		assertTrue(app.judgeIsWaterHeaterFirstStart());
		assertFalse(app.judgeIsWaterHeaterFirstStart());
		app.getPackageInfo().versionCode++;
		assertTrue(app.judgeIsWaterHeaterFirstStart());
		assertFalse(app.judgeIsWaterHeaterFirstStart());
	}

	@Test
	public void closePushStopsThePushService() {
		assertEquals(ServerPushService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		app.closePush();
		assertEquals(ServerPushService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}
}
