/*
 * Walks an object's class and superclasses, checking String fields and the String items of
 * Collection fields against a pattern. It throws BaseException 10012 naming the first field that
 * matches.
 */
package com.ai.bss.infrastructure.util;

import com.ai.abc.exception.BaseException;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.regex.Pattern;

/**
 * SQL注入校验：对象的字符串字段（及字符串集合）含有SQL注入内容时抛出BaseException
 */
public class CheckSqlInjection {

    /**
     * Matches, ignoring case, quotes, comment markers, #, semicolons, || and &&, or and and
     * between whitespace, and whole-word SQL keywords. For example, "1 or 1" and "Select" match,
     * but "order" and "updated" do not.
     */
    private static final Pattern INJECTION = Pattern.compile(
            "'|\"|--|/\\*|#|;|\\|\\||&&|\\s(or|and)\\s|\\b(union|select|insert|update|delete|drop|exec|sleep)\\b",
            Pattern.CASE_INSENSITIVE);

    public static void checkObject(Object object) {
        // A null object skips the loop and passes. The walk stops before Object.
        for (Class<?> type = object == null ? null : object.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                field.setAccessible(true);
                try {
                    Object value = field.get(object);
                    // A non-collection value is wrapped as a single item. Collection items that
                    // are not Strings are not inspected.
                    for (Object item : value instanceof Collection ? (Collection<?>) value : java.util.Collections.singleton(value)) {
                        if (item instanceof String && INJECTION.matcher((String) item).find()) {
                            throw new BaseException("10012", "参数含有非法字符：" + field.getName());
                        }
                    }
                } catch (IllegalAccessException e) {
                    throw new BaseException("10012", e.getMessage());
                }
            }
        }
    }
}
