/*
 * Contract for reading an ErrorCode from a stream and turning one into text.
 */
package com.ixralin.std.xml.parser;

import com.ixralin.std.entity.ErrorCode;

import java.io.InputStream;

public interface ErrorCodeParser {
    public ErrorCode parse(InputStream is) throws Exception;

    public String serialize(ErrorCode errorcode) throws Exception;
}
