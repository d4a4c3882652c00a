/*
 * Stand-in for the maker's framework class com.ai.abc.util.PerformanceTrace (not served by any registry):
 * logs how long a named step took.
 */
package com.ai.abc.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PerformanceTrace {

    private static final Logger log = LoggerFactory.getLogger(PerformanceTrace.class);

    public static long begin(String name) {
        log.debug("{} begin", name);
        return System.currentTimeMillis();
    }

    public static void timeConsuming(String name, long begin) {
        log.debug("{} took {} ms", name, System.currentTimeMillis() - begin);
    }
}
