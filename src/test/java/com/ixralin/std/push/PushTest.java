/*
 * Tests ServerPushService against the cloud and push servers reached through Servers. Logging in
 * registers the push token with the cloud, and a queued message becomes a notification. open
 * starts PushActivity from the notification's content intent. A message's extra is JSON whose t
 * chooses how c is shown: 1 as page data, compared as text with tags removed, and 2 as a URL to
 * load. Other tests cover the TICK and RESET commands, the wake lock, binding, the enable switch
 * the receivers read, and token registration on connectivity changes.
 */
package com.ixralin.std.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.EditText;

import com.ixralin.AppTestRunner;
import com.ixralin.TestSupport;
import com.ixralin.standin.Servers;
import com.ixralin.std.activity.LoginActivity;
import com.ixralin.std.activity.PushActivity;
import com.ixralin.std.base.LibApplication;
import com.ixralin.std.mirhz.smartcontrol.R;
import com.ixralin.std.push.receiver.BootAlarmReceiver;
import com.ixralin.std.push.receiver.ConnectivityAlarmReceiver;
import com.ixralin.std.push.receiver.TickAlarmReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPowerManager;

/** The push service, its messages as notifications that open PushActivity, its receivers and the token. */
@RunWith(AppTestRunner.class)
public class PushTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void tokenRegisteredAtLoginReceivesMessageThatOpensPushActivity() throws Exception {
		String user = TestSupport.newUserName();
		TestSupport.registerAndLogin(user, "pass1234");
		// registerAndLogin started the push service; its intent is kept to build the service
		// below.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(ServerPushService.class.getName(), started.getComponent().getClassName());
		// Logging in on this screen registers the token with the cloud, and the wait ends once the
		// cloud holds one for the user.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.user_name_edit)).setText(user);
		((EditText) login.findViewById(R.id.password_edit)).setText("pass1234");
		login.findViewById(R.id.login_button).performClick();
		TestSupport.waitFor(() -> Servers.cloud.pushToken(user) != null);
		assertEquals(ServerPushService.getPushTokenId(app), Servers.cloud.pushToken(user));

		// Built from the recorded intent and started with start id 1, the service receives the
		// message queued next.
		ServiceController<ServerPushService> service = Robolectric.buildService(ServerPushService.class, started).create().startCommand(0, 1);
		// The '&' and '=' in c must reach the page as they are, since the stripped text is
		// compared exactly.
		Servers.push.queue(Servers.cloud.pushToken(user), "标题", "内容", "{\"t\":\"1\",\"c\":\"门 & 窗=开\"}");
		assertEquals("门 & 窗=开", shownText(open(), true));
		service.destroy();
	}

	@Test
	public void disabledThroughBinderNoReceiverStartsService() throws Exception {
		assertTrue(ServerPushService.isEanbled(app));
		// Clears the start made at application start, so the next check sees only the boot
		// receiver's start.
		shadowOf(app).clearStartedServices();
		new BootAlarmReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		// While push is enabled, the boot receiver starts the service with CMD TICK.
		assertEquals("TICK", shadowOf(app).getNextStartedService().getStringExtra("CMD"));

		ServerPushService service = Robolectric.buildService(ServerPushService.class).create().get();
		IServicePush push = IServicePush.Stub.asInterface(service.onBind(new Intent()));
		// Disabled through the binder, the boot, tick and connectivity receivers and openPush must
		// all start nothing.
		push.iSetEanbled(false);
		assertFalse(push.iIsEanbled());
		new BootAlarmReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		new TickAlarmReceiver().onReceive(app, new Intent());
		new ConnectivityAlarmReceiver().onReceive(app, new Intent());
		((LibApplication) app).openPush();
		assertNull(shadowOf(app).getNextStartedService());
		service.onDestroy();
	}

	@Test
	public void tickTakesWakeLockResetReconnectsWithNewTokenUrlMessage() throws Exception {
		ServiceController<ServerPushService> service = Robolectric.buildService(ServerPushService.class).create();
		service.withIntent(new Intent().putExtra("CMD", "TICK")).startCommand(0, 1);
		// TICK takes a wake lock that is still held after the command; only destroying the service
		// releases it.
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());
		String token = "new" + TestSupport.newUserName();
		// A new token in the PushMessage preferences; the message is queued only for it, so RESET
		// must reconnect with this token.
		app.getSharedPreferences("PushMessage", 0).edit().putString("TokenId", token).commit();
		service.withIntent(new Intent().putExtra("CMD", "RESET")).startCommand(0, 2);
		// t "2" makes c a URL that PushActivity loads.
		Servers.push.queue(token, "网页", "看看", "{\"t\":\"2\",\"c\":\"http://127.0.0.1:8188/files/a.html\"}");
		assertEquals("http://127.0.0.1:8188/files/a.html", shownText(open(), false));
		service.destroy();
		assertFalse(lock.isHeld());
	}

	@Test
	public void messagesStillArriveAfterABoundClientUnbinds() throws Exception {
		String token = "bound" + TestSupport.newUserName();
		app.getSharedPreferences("PushMessage", 0).edit().putString("TokenId", token).commit();
		ServiceController<ServerPushService> service = Robolectric.buildService(ServerPushService.class).create().startCommand(0, 1);
		// A client binds and unbinds, and the started service must still deliver the message.
		service.bind().unbind();
		Servers.push.queue(token, "标题", "内容", "{\"t\":\"1\",\"c\":\"开\"}");
		assertEquals("开", shownText(open(), true));
		service.destroy();
	}

	@Test
	public void connectivityRegistersTokenOnlyWhileNotRegistered() throws Exception {
		String registered = TestSupport.newUserName();
		TestSupport.registerAndLogin(registered, "pass1234");
		// With the status set to true, the connectivity receiver only sends the service RESET.
		ServerPushService.setCommonStatus(app, true);
		shadowOf(app).clearStartedServices();
		new ConnectivityAlarmReceiver().onReceive(app, new Intent());
		assertEquals("RESET", shadowOf(app).getNextStartedService().getStringExtra("CMD"));

		String user = TestSupport.newUserName();
		TestSupport.registerAndLogin(user, "pass1234");
		ServerPushService.setCommonStatus(app, false);
		new ConnectivityAlarmReceiver().onReceive(app, new Intent());
		TestSupport.waitFor(() -> Servers.cloud.pushToken(user) != null);
		assertEquals(ServerPushService.getPushTokenId(app), Servers.cloud.pushToken(user));
		// The earlier user gets no token, because connectivity skipped registration while the
		// status was true.
		assertNull(Servers.cloud.pushToken(registered));
	}

	@Test
	public void volumeKeyKeepsPushActivityOpen() {
		Intent intent = new Intent().putExtra("extra", "{\"t\":\"1\",\"c\":\"x\"}");
		PushActivity push = Robolectric.buildActivity(PushActivity.class, intent).setup().get();
		// A volume key press is handled without finishing the screen.
		push.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse(push.isFinishing());
	}

	/** Waits for the notification and opens what tapping it opens. */
	private PushActivity open() throws Exception {
		NotificationManager nm = app.getSystemService(NotificationManager.class);
		// The notification appears only after the message arrives, so it is polled for.
		TestSupport.waitFor(() -> !shadowOf(nm).getAllNotifications().isEmpty());
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		// getSavedIntent gives the intent the PendingIntent was made from, the one a tap would
		// start.
		return Robolectric.buildActivity(PushActivity.class, shadowOf(n.contentIntent).getSavedIntent()).setup().get();
	}

	private static String shownText(PushActivity push, boolean text) {
		WebView web = (WebView) push.findViewById(R.id.webview);
		// true strips tags from the data loaded into the WebView and leaves its text; false
		// returns the last URL loaded.
		return text ? shadowOf(web).getLastLoadData().data.replaceAll("<[^>]*>", "") : shadowOf(web).getLastLoadedUrl();
	}
}
