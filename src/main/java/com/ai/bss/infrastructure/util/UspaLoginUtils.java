/*
 * Static HTTP client for the USPA login service. Each public call first posts the account,
 * password and verification code to the login URL, then takes data.accessToken from a reply whose
 * code is "200". It then posts that token, with its own fields, to the target URL and returns the
 * raw reply body. Nothing is cached, so every call logs in again. Transport failures become
 * BaseException 10010. When login fails, loginIotSec returns the login reply, while the other
 * calls throw BaseException 10010.
 */
package com.ai.bss.infrastructure.util;

import com.ai.abc.exception.BaseException;
import com.ai.ipu.common.http.UnirestUtil;
import com.alibaba.fastjson.JSONObject;
import com.mashape.unirest.http.exceptions.UnirestException;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * USPA登录服务的HTTP客户端：每个调用先以给定账号登录，再带accessToken调用对应地址
 */
public class UspaLoginUtils {

    private static final Logger log = LoggerFactory.getLogger(UspaLoginUtils.class);

    private static final String ACCESS_TOKEN = "accessToken";

    /**
     * 登录并取用户信息，登录失败时返回登录服务的错误应答
     */
    public static String loginIotSec(String loginUrl, String userInfoUrl, String userCode, String passWord, String verCode) {
        String loginInfo = login(loginUrl, userCode, passWord, verCode);
        JSONObject loginJson = JSONObject.parseObject(loginInfo);
        // code is read as text; any value other than "200", including a missing code, sends the
        // login reply back to the caller unchanged.
        if (!"200".equals(loginJson.getString("code"))) {
            return loginInfo;
        }
        return post(userInfoUrl, fields(loginJson.getJSONObject("data").getString(ACCESS_TOKEN)));
    }

    public static String getUserMenuList(String loginUrl, String userCode, String passWord, String verCode, String processUrl) {
        // A login failure throws from signIn before the second request is sent.
        return post(processUrl, fields(signIn(loginUrl, userCode, passWord, verCode)));
    }

    public static String createOperator(String loginUrl, String userCode, String passWord, String verCode, String operatorJson, String url) {
        Map<String, Object> fields = fields(signIn(loginUrl, userCode, passWord, verCode));
        fields.put("data", operatorJson);
        return post(url, fields);
    }

    public static String bindRule(String loginUrl, String userCode, String passWord, String verCode, String ruleJson, String url) {
        Map<String, Object> fields = fields(signIn(loginUrl, userCode, passWord, verCode));
        fields.put("data", ruleJson);
        return post(url, fields);
    }

    /**
     * 重置密码，返回应答的CODE
     */
    public static String resetPassWord(String loginUrl, String userCode, String passWord, String verCode, String userId, String url) {
        Map<String, Object> fields = fields(signIn(loginUrl, userCode, passWord, verCode));
        fields.put("userId", userId);
        // Unlike the other calls, this returns only the CODE field of the reply, read with an
        // upper-case key.
        return JSONObject.parseObject(post(url, fields)).getString("CODE");
    }

    public static String changePassWord(String loginUrl, String userCode, String passWord, String verCode, String userId,
                                        String oldPassWord, String newPassWord, String url) {
        Map<String, Object> fields = fields(signIn(loginUrl, userCode, passWord, verCode));
        fields.put("userId", userId);
        fields.put("oldPassWord", oldPassWord);
        fields.put("newPassWord", newPassWord);
        return post(url, fields);
    }

    private static String login(String loginUrl, String userCode, String passWord, String verCode) {
        Map<String, Object> fields = new HashMap<>();
        fields.put("userCode", userCode);
        fields.put("passWord", passWord);
        fields.put("verCode", verCode);
        return post(loginUrl, fields);
    }

    private static String signIn(String loginUrl, String userCode, String passWord, String verCode) {
        JSONObject loginJson = JSONObject.parseObject(login(loginUrl, userCode, passWord, verCode));
        if (!"200".equals(loginJson.getString("code"))) {
            // The error text is the login reply's MESSAGE field.
            throw new BaseException("10010", loginJson.getString("MESSAGE"));
        }
        return loginJson.getJSONObject("data").getString(ACCESS_TOKEN);
    }

    /**
     * Starts a new mutable form map holding only the token; callers add their own fields to it
     * before posting.
     */
    private static Map<String, Object> fields(String accessToken) {
        Map<String, Object> fields = new HashMap<>();
        fields.put(ACCESS_TOKEN, accessToken);
        return fields;
    }

    private static String post(String url, Map<String, Object> fields) {
        try {
            // UnirestException is logged with the URL and replaced by a generic BaseException, so
            // callers see only code 10010.
            return UnirestUtil.requestByPost(url, fields);
        } catch (UnirestException e) {
            log.error("调用USPA服务失败：" + url, e);
            throw new BaseException("10010", "服务异常");
        }
    }
}
