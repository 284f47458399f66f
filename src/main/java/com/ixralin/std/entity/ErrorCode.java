/*
 * Holds a list of code and text pairs. The list is created empty and returned directly by
 * getError, so callers fill and read it in place.
 */
package com.ixralin.std.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 错误码表：每条为错误码和对应的提示文字
 */
public class ErrorCode {

    private List<Error> error = new ArrayList<Error>(); // 错误码列表

    public List<Error> getError() {
        return error;
    }

    public static class Error {
        /**
         * Kept as a String, so matching a numeric code means comparing text.
         */
        private String code; // 错误码
        private String text; // 提示文字

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }
}
