/*
 * Static date helpers. getCurFullDateString formats the current time with a new SimpleDateFormat
 * on each call, so no formatter is shared between calls.
 */
package com.ai.bss.infrastructure.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具
 */
public class DateUtils {

    public static long getMillis(Date date) {
        return date.getTime();
    }

    public static String getCurFullDateString(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }
}
