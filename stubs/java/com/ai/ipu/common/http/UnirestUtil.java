/*
 * Stand-in for the maker's framework class com.ai.ipu.common.http.UnirestUtil (not served by any registry):
 * a form POST through unirest-java that answers the response body.
 */
package com.ai.ipu.common.http;

import com.mashape.unirest.http.Unirest;
import com.mashape.unirest.http.exceptions.UnirestException;

import java.util.Map;

public class UnirestUtil {

    public static String requestByPost(String url, Map<String, Object> fields) throws UnirestException {
        return Unirest.post(url).fields(fields).asString().getBody();
    }
}
