/*
 * Parses MirhzTheme.xml from the application assets with SaxThemeParser and compares fields of the
 * resulting Theme and its nested sections with fixed values, so a change to that asset or to the
 * parser's element mapping shows up here. The second test round-trips a parsed Theme through Java
 * serialization, compares the toString output of both, and checks how toString renders an unset
 * author name.
 */
package com.ixralin.std.xml.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixralin.AppTestRunner;
import com.ixralin.std.entity.Theme;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The shipped theme as the app reads it: brand, language, screens chosen, start pages, colours, images. */
@RunWith(AppTestRunner.class)
public class SaxThemeParserTest {

	@Test
	public void readsTheShippedTheme() throws Exception {
		Theme theme = new SaxThemeParser().parse(RuntimeEnvironment.getApplication().getAssets().open("MirhzTheme.xml"));
		assertEquals("4151", theme.getBrand());
		assertEquals("chinese", theme.getApplanguage());
		assertEquals("ForgetPwdActivity", theme.getActivity().getForgetpwd());
		assertEquals("RegisterActivity", theme.getActivity().getRegister());
		assertEquals("MoreSettingActivity", theme.getActivity().getMore());
		// Startup items must come back as a list in document order, since List equality compares
		// them position by position.
		assertEquals(Arrays.asList("welcome_1.png", "welcome_2.png", "welcome_3.png", "welcome_4.png"), theme.getStartup().getItem());
		assertEquals("#1E88E5", theme.getNavigationbar());
		assertEquals("#ECEFF1", theme.getLogin().getBackground());
		assertEquals("#1565C0", theme.getLogin().getRegistercolor());
		assertEquals("login_button.png", theme.getLogin().getButton());
		assertEquals("common_button.png", theme.getCommon().getCommonbutton());
		assertEquals("add_device_cn.png", theme.getMain().getAdddevicebutton());
		assertEquals("more_about.png", theme.getMore().getAboutapp());
	}

	@Test
	public void theReadThemeSerializesAndAnEmptyOnePrints() throws Exception {
		Theme theme = new SaxThemeParser().parse(RuntimeEnvironment.getApplication().getAssets().open("MirhzTheme.xml"));
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// writeObject throws NotSerializableException if Theme or any object held in its
		// non-transient fields is not Serializable, so this line alone tests the whole object
		// graph.
		new ObjectOutputStream(bytes).writeObject(theme);
		Theme copy = (Theme) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		// Comparing toString output checks every field it prints, without needing Theme to
		// override equals.
		assertEquals(theme.toString(), copy.toString());
		// A fresh Theme must still print, with the unset author name written as the text null
		// after a newline and two tabs of indentation.
		assertTrue(new Theme().toString().contains("<author>\n\t\t<name>null</name>"));
	}
}
