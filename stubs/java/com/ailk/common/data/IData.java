/*
 * Stand-in for the maker's framework interface com.ailk.common.data.IData (not served by any registry):
 * a map of named values.
 */
package com.ailk.common.data;

import java.util.Map;

public interface IData extends Map<String, Object> {
}
