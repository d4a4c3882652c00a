/*
 * Stand-in for the maker's framework class com.ai.abc.util.datatype.TimestampUtils (not served by any registry):
 * parses "yyyy-MM-dd HH:mm:ss"; a badly formed string throws BaseException.
 */
package com.ai.abc.util.datatype;

import com.ai.abc.exception.BaseException;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;

public class TimestampUtils {

    public static Timestamp dateTimeStringToTimestamp(String dateTime) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setLenient(false);
        try {
            return new Timestamp(format.parse(dateTime).getTime());
        } catch (ParseException | NullPointerException e) {
            throw new BaseException("10012", "时间格式不正确，应为yyyy-MM-dd HH:mm:ss：" + dateTime);
        }
    }
}
