/*
 * Makes SDK calls directly on the application's AliDeLanSDK against the test servers and checks
 * their result codes. Each call goes through TestSupport.call, which waits for the answer and
 * returns { code, result }. User names and numbers come from the TestSupport generators, so tests
 * do not collide in server state that lives across tests. The last two tests feed hand-made reply
 * bytes straight to the SDKFunctions parsers.
 */
package com.ixralin.AliDeLanSDK;

import static com.ixralin.TestSupport.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContextWrapper;

import com.ixralin.AppTestRunner;
import com.ixralin.DeLanSDK.DataConstant;
import com.ixralin.DeLanSDK.ResponseObject;
import com.ixralin.TestSupport;
import com.ixralin.bean.AppVersionBean;
import com.ixralin.bean.ShareDeviceBean;
import com.ixralin.bean.UserBean;
import com.ixralin.standin.Servers;
import com.ixralin.std.base.LibApplication;
import com.ixralin.xml.parser.SDKFunctions;

import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The SDK calls no screen makes, through the app's own SDK instance, against the cloud stand-in. */
@RunWith(AppTestRunner.class)
public class SdkCallsTest {
	private final AliDeLanSDK sdk = ((LibApplication) RuntimeEnvironment.getApplication()).getSdk();

	@Test
	public void callsNoScreenMakesReachTheCloud() throws Exception {
		String user = TestSupport.newUserName(), mobile = TestSupport.newMobile(), email = user + "@mail.example";
		assertEquals(0, call(r -> sdk.registerUser("", "pwd123", "", "", email, "2", r))[0]);
		assertEquals(0, call(r -> sdk.reActiveByEmail("", email, r))[0]);
		assertNotNull(Servers.cloud.lastCode(email));
		// An address that was never registered is refused with 1007.
		assertEquals(1007, call(r -> sdk.reActiveByEmail("", "x" + email, r))[0]);
		// The calls below run under this logged-in user.
		TestSupport.registerAndLogin(user, "pwd123");

		assertEquals(0, call(r -> sdk.networkTest(r))[0]);
		AppVersionBean version = (AppVersionBean) call(r -> sdk.checkAppVersion("com.ixralin.std.mirhz.smartcontrol", r))[1];
		assertEquals(2, field(version, "verCode"));
		assertTrue(((String) field(version, "downUrl")).endsWith("/files/resources.ap_"));
		assertEquals(0, call(r -> sdk.obtainImageAuthCode("4151", "1", r))[0]);
		assertNotNull(Servers.cloud.lastCode("4151"));
		assertEquals(0, call(r -> sdk.updateUserAvatar("png", new byte[] { 1, 2, 3 }, r))[0]);

		assertEquals(0, call(r -> sdk.obtainSMSAuthCode(3, mobile, "", r))[0]);
		String code = Servers.cloud.lastCode(mobile);
		// The issued code with a 0 appended does not match, so it gets 1003.
		assertEquals(1003, call(r -> sdk.verifySmsCode(mobile, code + "0", r))[0]);
		assertEquals(0, call(r -> sdk.verifySmsCode(mobile, code, r))[0]);
		// Changing the number needs the SMS code: an empty code gets 1003, the issued code
		// succeeds, and obtainUserInfo then reports the new mobile.
		assertEquals(1003, call(r -> sdk.modiPhoneNumber(user, "pwd123", mobile, "", r))[0]);
		assertEquals(0, call(r -> sdk.modiPhoneNumber(user, "pwd123", mobile, code, r))[0]);
		assertEquals(mobile, ((UserBean) call(r -> sdk.obtainUserInfo(r))[1]).getMobile());

		// The check only looks for errCode="0" in the UTF-8 text of retData.
		Object[] sent = call(r -> sdk.CommSend("/v2/qualitytest", new byte[0], "ACCF23000009", "networkCheck", r));
		assertTrue(new String(((ResponseObject) sent[1]).retData, StandardCharsets.UTF_8).contains("errCode=\"0\""));
		assertEquals(1009, call(r -> sdk.CommSend("/v2/unknown", new byte[0], "ACCF23000009", "unknown", r))[0]);

		// After diconnect, login is refused with -1, the same code that
		// loginBeforeConnectIsRefused expects.
		assertEquals(0, call(r -> sdk.diconnect(r))[0]);
		assertEquals(-1, call(r -> sdk.login(user, "pwd123", "", r))[0]);
	}

	@Test
	public void othersShareListsWhatWasSharedToMe() throws Exception {
		// The serial comes from nanoTime, so each run uses a new device.
		String sn = "ACCF" + System.nanoTime() % 100000000, owner = TestSupport.newUserName(), me = TestSupport.newUserName();
		// Announces the device as online to the local test server before it is bound.
		new URL("http://127.0.0.1:8188/device/online?sn=" + sn + "&type=3&brand=4151&model=1&name=air").openStream().close();
		TestSupport.registerAndLogin(me, "pwd123");
		// The owner logs in last, so the bind and share below run in the owner's session; me is
		// registered first so that the share has a target.
		TestSupport.registerAndLogin(owner, "pwd123");
		assertEquals(0, call(r -> sdk.bindDevice("air", sn, "", r))[0]);
		assertEquals(0, call(r -> sdk.addShare(me, sn, sn, 0, "2024-01-01", "2030-01-01", r))[0]);
		// After switching to me, obtainOthersShare must list exactly the one device the owner
		// shared.
		assertEquals(0, call(r -> sdk.login(me, "pwd123", "", r))[0]);
		@SuppressWarnings("unchecked")
		List<ShareDeviceBean> shared = (List<ShareDeviceBean>) call(r -> sdk.obtainOthersShare(r))[1];
		assertEquals(1, shared.size());
		assertEquals(owner, shared.get(0).getAdminUser());
		assertEquals(sn, shared.get(0).getDevSN());
	}

	@Test
	public void smsCodeBeforeLoginDoesNotLogIn() throws Exception {
		assertEquals(0, call(r -> sdk.obtainSMSAuthCode(1, TestSupport.newMobile(), "", r))[0]);
		// -5 shows that the SMS request did not log anyone in.
		assertEquals(-5, sdk.checkUserInfoIntact());
	}

	@Test
	public void logoutEndsTheLogin() throws Exception {
		TestSupport.registerAndLogin(TestSupport.newUserName(), "pwd123");
		assertEquals(0, call(r -> sdk.logout(r))[0]);
		assertEquals(-5, call(r -> sdk.obtainUserInfo(r))[0]);
	}

	@Test
	public void loginBeforeConnectIsRefused() throws Exception {
		// An SDK obtained for a new ContextWrapper is expected to be unconnected, so its login
		// returns -1.
		AliDeLanSDK unconnected = AliDeLanSDK.getInstance(new ContextWrapper(RuntimeEnvironment.getApplication()));
		assertEquals(-1, call(r -> unconnected.login("user", "pwd123", "", r))[0]);
	}

	@Test
	public void resultCodeWithoutErrCode() {
		assertEquals(1007, SDKFunctions.parseResultCode("<response result=\"1007\"/>".getBytes(StandardCharsets.UTF_8)));
	}

	@Test
	public void brokenReplyGivesAFailureCode() {
		// Truncated XML makes both parsers return BSDK_ERROR_RETDATA_EXCEPTION instead of
		// throwing.
		byte[] broken = "<response errCode=".getBytes(StandardCharsets.UTF_8);
		assertEquals(DataConstant.BSDK_ERROR_RETDATA_EXCEPTION, SDKFunctions.parseResultCode(broken));
		assertEquals(DataConstant.BSDK_ERROR_RETDATA_EXCEPTION, SDKFunctions.parseDeviceList(broken, new ArrayList<>()));
	}

	/**
	 * Reads a possibly private field by reflection; getDeclaredField only sees fields declared on
	 * the bean's own class, not inherited ones.
	 */
	private static Object field(Object bean, String name) throws Exception {
		Field field = bean.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(bean);
	}
}
