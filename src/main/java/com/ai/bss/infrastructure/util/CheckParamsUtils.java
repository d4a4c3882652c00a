/*
 * Static guard methods that throw BaseException when a check fails: code 10013 for missing values
 * and 10012 for bad format.
 */
package com.ai.bss.infrastructure.util;

import com.ai.abc.exception.BaseException;
import com.ai.bss.infrastructure.constant.ExceptionMsgConsts;

import org.springframework.util.ObjectUtils;

/**
 * 参数校验，校验不通过抛出BaseException
 */
public class CheckParamsUtils {

    /**
     * Fails only when both values are empty. ObjectUtils.isEmpty treats null, empty strings,
     * arrays, collections and maps as empty.
     */
    public static void bothAreEmpty(Object first, Object second) {
        if (ObjectUtils.isEmpty(first) && ObjectUtils.isEmpty(second)) {
            throw new BaseException("10013", "参数不能同时为空");
        }
    }

    public static void isEmpty(Object value, String name) {
        if (ObjectUtils.isEmpty(value)) {
            throw new BaseException("10013", ExceptionMsgConsts.paramNotNull(name));
        }
    }

    /**
     * Delegates to CommonUtils.isInteger, so signs, spaces and decimals fail, for example -1 or
     * 1.0.
     */
    public static void isInteger(String value, String name) {
        if (!CommonUtils.isInteger(value)) {
            throw new BaseException("10012", name + "必须为整数");
        }
    }

    /**
     * Checks only for null, and the caller chooses the error code, for example 20101 for a missing
     * product.
     */
    public static void isExist(Object object, String code, String name) {
        if (object == null) {
            throw new BaseException(code, ExceptionMsgConsts.paramNotExist(name));
        }
    }
}
