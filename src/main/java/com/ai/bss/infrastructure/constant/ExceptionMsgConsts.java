/*
 * Builds the error texts for parameter checks by appending a fixed suffix to the given parameter
 * name; CheckParamsUtils uses these texts.
 */
package com.ai.bss.infrastructure.constant;

/**
 * 异常信息
 */
public class ExceptionMsgConsts {

    public static String paramNotNull(String name) {
        return name + "不能为空";
    }

    public static String paramNotExist(String name) {
        return name + "不存在";
    }

    public static String duplicateParam(String name) {
        return name + "已存在";
    }

    public static String requiredLength(String name, String range) {
        return name + "长度必须为" + range + "位";
    }
}
