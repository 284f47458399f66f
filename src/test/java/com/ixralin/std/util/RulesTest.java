/*
 * Each test calls the static helpers of DataDefine, CheckTools and StringUtils directly and
 * compares their results with fixed expectations, and the prompt test reads the shown text back
 * through Robolectric's ShadowToast.
 */
package com.ixralin.std.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Color;

import com.ixralin.AppTestRunner;
import com.ixralin.std.mirhz.smartcontrol.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The rules the screens rest on: error table and prompt, input checks, theme colours. */
@RunWith(AppTestRunner.class)
public class RulesTest {

	@Test
	public void errorTextsAndPrompt() {
		Application app = RuntimeEnvironment.getApplication();
		// An unknown code is expected to give an empty string rather than null or an exception.
		assertEquals("", DataDefine.getCodeInfo(424242));
		DataDefine.showErrorPrompt(app, 1001);
		// A known code is shown with its text followed by the code in square brackets.
		assertEquals("用户名或密码错误[1001]", ShadowToast.getTextOfLatestToast());
		DataDefine.showErrorPrompt(app, -1);
		// The expected text for code -1 is built from the http_connection_timeout string resource,
		// so this check follows that resource's wording rather than a fixed literal.
		assertEquals(app.getString(R.string.http_connection_timeout) + "[-1]", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void inputChecks() {
		assertTrue(CheckTools.isMobileNO("13812345678"));
		// Ten and twelve digits fail, and so does the right length with the prefix 12 instead of
		// 13.
		assertFalse(CheckTools.isMobileNO("12812345678") || CheckTools.isMobileNO("1381234567") || CheckTools.isMobileNO("138123456789"));
		assertTrue(CheckTools.isUserName("tom_01") && CheckTools.isUserName("a1234567890123456789"));
		// A leading digit, only five characters and an inner space each fail, while six and twenty
		// characters pass above.
		assertFalse(CheckTools.isUserName("1tom01") || CheckTools.isUserName("tom01") || CheckTools.isUserName("tom 01x"));
		assertTrue(CheckTools.isPassword("abc123") && CheckTools.isPassword("P@ss!word"));
		// Five characters, an inner space and seventeen characters each fail, while symbols in a
		// nine-character password pass above.
		assertFalse(CheckTools.isPassword("abc12") || CheckTools.isPassword("abc 123") || CheckTools.isPassword("12345678901234567"));
		assertTrue(CheckTools.isEmail("tom.lee@mail.example.com"));
		assertFalse(CheckTools.isEmail("tom@example") || CheckTools.isEmail("tom.example.com") || CheckTools.isEmail("to m@example.com"));
	}

	@Test
	public void themeColours() {
		assertEquals(Color.rgb(0x1E, 0x88, 0xE5), StringUtils.transfer("#1E88E5"));
	}
}
