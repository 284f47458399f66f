/*
 * Contract for parsing a Theme from a stream and serialising one to text.
 */
package com.ixralin.std.xml.parser;

import com.ixralin.std.entity.Theme;

import java.io.InputStream;

public interface ThemeParser {

	public Theme parse(InputStream is) throws Exception;
	
	public String serialize(Theme theme) throws Exception;
}
