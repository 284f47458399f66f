package com.ixralin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.ixralin.AliDeLanSDK.AliDeLanSDK;
import com.ixralin.DeLanSDK.ResponseMethod;
import com.ixralin.standin.Servers;
import com.ixralin.std.util.GlobalStatic;

import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** What the job tests share: waiting for the stand-ins' answers and a registered, logged-in user. */
public final class TestSupport {
	private static int users;

	/** Runs the main looper until done is true: the SDK's HTTP calls answer from another thread. */
	public static void waitFor(Callable<Boolean> done) throws Exception {
		// Gives up after 15 seconds.
		long end = System.currentTimeMillis() + 15000;
		while (!done.call()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			// idle runs callbacks already posted to the main thread. The sleep gives the HTTP
			// thread time to answer.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// One last pass, so callbacks posted with the final answer have run before the caller
		// continues.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A new user name, unique in this JVM (the cloud stand-in lives as long as the JVM). */
	public static String newUserName() {
		// The nanoTime remainder plus a running counter. nanoTime ending in 12345678 with users at
		// 3 gives "user123456783".
		return "user" + System.nanoTime() % 100000000 + (users++);
	}

	/** Registers userName/password through the app's SDK, logs in and saves it as the app's login user. */
	public static void registerAndLogin(String userName, String password) throws Exception {
		AliDeLanSDK sdk = AliDeLanSDK.getInstance(RuntimeEnvironment.getApplication());
		// MIN_VALUE marks "no answer yet", since 0 and negative numbers are real result codes.
		final int[] codes = { Integer.MIN_VALUE, Integer.MIN_VALUE };
		sdk.registerUser(userName, password, "", "", "", "", new Result(codes, 0));
		waitFor(() -> codes[0] != Integer.MIN_VALUE);
		assertEquals(0, codes[0]);
		sdk.login(userName, password, "", new Result(codes, 1));
		waitFor(() -> codes[1] != Integer.MIN_VALUE);
		assertEquals(0, codes[1]);
		GlobalStatic.savaLoginUserConfig(RuntimeEnvironment.getApplication(), userName, password);
	}

	/** A new mobile number, unique in this JVM. */
	public static String newMobile() {
		// "139" and eight zero-padded digits, 11 characters in all: a remainder of 42 gives
		// "13900000042".
		return String.format("139%08d", (System.nanoTime() / 1000 + users++) % 100000000);
	}

	/** registerAndLogin, then gives the user the mobile number with an SMS code, as PerfectInfoActivity does. */
	public static void registerAndLogin(String userName, String password, String mobile) throws Exception {
		registerAndLogin(userName, password);
		AliDeLanSDK sdk = AliDeLanSDK.getInstance(RuntimeEnvironment.getApplication());
		assertEquals(0, call(r -> sdk.obtainSMSAuthCode(4, mobile, "", r))[0]);
		HashMap<String, Object> info = new HashMap<String, Object>();
		info.put("mobile", mobile);
		// Reads the code Servers.cloud recorded for this number, as the user would read the SMS.
		info.put("authCode", Servers.cloud.lastCode(mobile));
		assertEquals(0, call(r -> sdk.modiUserInfo(password, info, r))[0]);
	}

	/** Makes an SDK call and waits for its answer: { code, result } (the failure code, or the success code and result). */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static Object[] call(Consumer<ResponseMethod> request) throws Exception {
		final Object[] answer = new Object[2];
		request.accept(new ResponseMethod<Object>() {
			@Override
			public void success(int code, Object object) {
				// The result is stored before the code, because waitFor stops as soon as answer[0]
				// is set.
				answer[1] = object;
				answer[0] = code;
			}

			@Override
			public void failure(int code) {
				// On failure answer[1] stays null.
				answer[0] = code;
			}
		});
		waitFor(() -> answer[0] != null);
		return answer;
	}

	/** Types text into the EditText with that id under root, as a user would. */
	public static void type(View root, int id, String text) {
		((EditText) root.findViewById(id)).setText(text);
	}

	/** Clicks the view with that id under root, waits for a new toast and checks its text. */
	public static void clickForToast(View root, int id, String text) throws Exception {
		// Counting toasts first means an older toast cannot satisfy the wait.
		int shown = ShadowToast.shownToastCount();
		root.findViewById(id).performClick();
		waitFor(() -> ShadowToast.shownToastCount() > shown);
		assertEquals(text, ShadowToast.getTextOfLatestToast());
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
			// Any success is recorded as 0, whatever code the SDK passed.
			codes[index] = 0;
		}

		@Override
		public void failure(int code) {
			codes[index] = code;
		}
	}
}
