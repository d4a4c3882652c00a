/*
 * Stand-in for the maker's framework class com.ailk.common.data.impl.DataMap (not served by any registry):
 * a HashMap whose toString() is its JSON.
 */
package com.ailk.common.data.impl;

import com.ailk.common.data.IData;
import com.alibaba.fastjson.JSON;

import java.util.HashMap;

public class DataMap extends HashMap<String, Object> implements IData {

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
