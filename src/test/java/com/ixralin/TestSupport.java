package com.ixralin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixralin.AliDeLanSDK.AliDeLanSDK;
import com.ixralin.DeLanSDK.ResponseMethod;
import com.ixralin.std.util.GlobalStatic;

import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

/** What the job tests share: waiting for the stand-ins' answers and a registered, logged-in user. */
public final class TestSupport {
	private static int users;

	/** Runs the main looper until done is true: the SDK's HTTP calls answer from another thread. */
	public static void waitFor(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!done.call()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A new user name, unique in this JVM (the cloud stand-in lives as long as the JVM). */
	public static String newUserName() {
		return "user" + System.nanoTime() % 100000000 + (users++);
	}

	/** Registers userName/password through the app's SDK, logs in and saves it as the app's login user. */
	public static void registerAndLogin(String userName, String password) throws Exception {
		AliDeLanSDK sdk = AliDeLanSDK.getInstance(RuntimeEnvironment.getApplication());
		final int[] codes = { Integer.MIN_VALUE, Integer.MIN_VALUE };
		sdk.registerUser(userName, password, "", "", "", "", new Result(codes, 0));
		waitFor(() -> codes[0] != Integer.MIN_VALUE);
		assertEquals(0, codes[0]);
		sdk.login(userName, password, "", new Result(codes, 1));
		waitFor(() -> codes[1] != Integer.MIN_VALUE);
		assertEquals(0, codes[1]);
		GlobalStatic.savaLoginUserConfig(RuntimeEnvironment.getApplication(), userName, password);
	}

	private static class Result implements ResponseMethod<Object> {
		private final int[] codes;
		private final int index;

		Result(int[] codes, int index) {
			this.codes = codes;
			this.index = index;
		}

		@Override
		public void success(int code, Object object) {
			codes[index] = 0;
		}

		@Override
		public void failure(int code) {
			codes[index] = code;
		}
	}
}
