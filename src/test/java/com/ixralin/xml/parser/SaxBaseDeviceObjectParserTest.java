/*
 * Fills every field of a BaseDeviceBean with distinct values and turns it into a string with
 * objectToString. It reads that string into a fresh bean with stringToObject and checks that each
 * field and the extra-parameter map come back unchanged.
 */
package com.ixralin.xml.parser;

import static org.junit.Assert.assertEquals;

import com.ixralin.AppTestRunner;
import com.ixralin.bean.BaseDeviceBean;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The appliance a plugin receives as XML (objectToString / stringToObject) carries every field and the map. */
@RunWith(AppTestRunner.class)
public class SaxBaseDeviceObjectParserTest {

	@Test
	public void everyFieldAndTheMapComeBack() {
		BaseDeviceBean bean = new BaseDeviceBean();
		bean.idx = 1;
		bean.chn = 2;
		bean.devType = 3;
		bean.devSubType = 4;
		bean.onLine = 5;
		bean.devBelong = 6;
		// The first name mixes Chinese text, an ampersand and angle brackets, and the map value
		// holds quotes, so the round trip also tests the escaping of characters that are special
		// in XML.
		String[] texts = { "名称 & <x>", "sn", "v", "p", "s", "h", "4151", "m", "a", "parent" };
		bean.devName = texts[0];
		bean.devSerial = texts[1];
		bean.devVersion = texts[2];
		bean.proVersion = texts[3];
		bean.sftVersion = texts[4];
		bean.hdwVersion = texts[5];
		bean.devBrand = texts[6];
		bean.devModel = texts[7];
		bean.devApcVer = texts[8];
		bean.devParent = texts[9];
		bean.devOthersParams.put("mode", "\"auto\"");
		BaseDeviceBean back = new BaseDeviceBean();
		back.stringToObject(bean.objectToString());
		// Distinct numbers 1 to 6 catch two fields swapped on the way, which equal values would
		// hide.
		assertEquals("1 2 3 4 5 6", back.idx + " " + back.chn + " " + back.devType + " " + back.devSubType + " " + back.onLine + " " + back.devBelong);
		assertEquals(String.join("|", texts), String.join("|", back.devName, back.devSerial, back.devVersion, back.proVersion,
				back.sftVersion, back.hdwVersion, back.devBrand, back.devModel, back.devApcVer, back.devParent));
		// The map must come back with exactly this one entry and no others.
		assertEquals(Collections.singletonMap("mode", "\"auto\""), back.devOthersParams);
	}
}
