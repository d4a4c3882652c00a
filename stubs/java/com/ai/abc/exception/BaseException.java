/*
 * Stand-in for the maker's framework class com.ai.abc.exception.BaseException (not served by any registry):
 * an unchecked exception with an optional error code.
 */
package com.ai.abc.exception;

public class BaseException extends RuntimeException {

    private final String code;

    public BaseException(String message) {
        this(null, message);
    }

    public BaseException(String code, String message) {
        super(message);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
