/*
 * Bridges login, menu lookup, operator creation, password change and user lookup to a remote user
 * service reached through UspaLoginUtils, plus one native SQL count. Login either returns
 * placeholder identity values when authentication is switched off in configuration, or parses a
 * JSON reply whose code must be 200. Operator creation runs in a fixed order: parse the callback
 * payload, create the operator, then initializeUserPermissions binds a role, resets the password
 * and sets the decrypted one. The remote calls share the injected settings, and results come back
 * as DTOs, raw strings or maps with success, data, fail and totalNumbers keys.
 */
package com.ai.bss.terminal.northinterface.service.impl;

import com.ai.abc.exception.BaseException;
import com.ai.bss.infrastructure.util.AesCipher;
import com.ai.bss.infrastructure.util.CheckSqlInjection;
import com.ai.bss.infrastructure.util.DateUtils;
import com.ai.bss.infrastructure.util.UspaLoginUtils;
import com.ai.bss.terminal.northinterface.dto.LoginDto;
import com.ai.bss.terminal.northinterface.dto.TrialPortalUserDto;
import com.ai.bss.terminal.northinterface.dto.UserOperatorBindRuleDto;
import com.ai.bss.terminal.northinterface.dto.UserOperatorDto;
import com.ai.bss.terminal.northinterface.dto.UspaInfoDto;
import com.ai.bss.terminal.northinterface.service.UserNorthInterfaceService;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.Query;

import org.hibernate.SQLQuery;
import org.hibernate.type.StandardBasicTypes;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class UserNorthInterfaceServiceImpl implements UserNorthInterfaceService {

    private static final Logger log = LoggerFactory.getLogger(UserNorthInterfaceServiceImpl.class);

    /**
     * The value after the colon is used when the property is missing; these URLs and
     * service-account settings are passed unchanged to the UspaLoginUtils calls.
     */
    @Value("${uspa.process.url:Empty}")
    private String uspaProcessUrl;

    @Value("${uspa.login.url:Empty}")
    private String uspaLoginUrl;

    @Value("${uspa.login.vercode:Empty}")
    private String uspaLoginVerCode;

    @Value("${uspa.login.usercode:Empty}")
    private String uspaLoginUserCode;

    @Value("${uspa.login.password:Empty}")
    private String uspaLoginPassword;

    @Value("${trial.portal.default.secretKey:Empty}")
    private String trialPortalDefaultSecretKey;

    @Value("${uspa.create.operator:Empty}")
    private String uspaCreateOperator;

    @Value("${uspa.bind.operator.role:Empty}")
    private String uspaBindOperatorRoleUrl;

    @Value("${uspa.reset.password:Empty}")
    private String passwordResetUrl;

    @Value("${uspa.change.password:Empty}")
    private String changePasswordUrl;

    /**
     * Compared as a string, so only the exact value "false" turns authentication off in login; any
     * other value keeps it on.
     */
    @Value("${authenticating.enable:true}")
    private String authenticatingEnable;

    @Value("${iot.sec.userloginUrl:false}")
    private String iotSecUserLoginUrl;

    @Value("${iot.sec.userInfoUrl:Empty}")
    private String userInfoUrl;

    /**
     * Used only by queryUser for its native count query.
     */
    @Autowired
    EntityManager entityManager;

    @Override
    public UspaInfoDto login(LoginDto loginDto) {
        String returnStr = "";
        UspaInfoDto uspaInfoDto = null;
        // No remote call is made on this path, and both name and user code echo the supplied
        // userCode, so a null userCode gives null fields.
        if ("false".equals(authenticatingEnable)) {
            uspaInfoDto = new UspaInfoDto();
            uspaInfoDto.setSession_id("NO_AUTH");
            uspaInfoDto.setSign("NO_SIGN");
            uspaInfoDto.setName(loginDto.getUserCode());
            uspaInfoDto.setOrgName("NO_ORG");
            uspaInfoDto.setUserCode(loginDto.getUserCode());
            uspaInfoDto.setOrgCode("NO_ORG");
            return uspaInfoDto;
        }
        String userInfo = "";
        try {
            //调用uspa 进行用户登录
            userInfo = UspaLoginUtils.loginIotSec(iotSecUserLoginUrl, userInfoUrl, loginDto.getUserCode(), loginDto.getPassWord(), uspaLoginVerCode);
            log.error("############################ login   userInfo====" + userInfo);
            // An empty or null reply becomes a BaseException, which the catch below rethrows with
            // the same message.
            if (StringUtils.isEmpty(userInfo)) {
                throw new BaseException("10010", "服务异常");
            } else {
                JSONObject userJson = JSONObject.parseObject(userInfo);
                if (userJson == null) {
                    throw new BaseException("10010", "服务异常");
                } else {
                    //成功返回200 失败返回其他code
                    String code = userJson.getString("code");
                    // A missing code becomes empty and so falls to the failure branch.
                    code = code == null ? "" : code;
                    if ("200".equals(code)) {
                        // Example: {"code":"200","data":{"userId":"u1"}} gives userCode u1, while
                        // accessToken, name, orgName and orgCode stay null. Session id and sign
                        // are never set on this path.
                        returnStr = userJson.getString("data");
                        JSONObject uspaInfoJson = JSONObject.parseObject(returnStr);
                        uspaInfoDto = new UspaInfoDto();
                        uspaInfoDto.setAccessToken(uspaInfoJson.getString("accessToken"));
                        uspaInfoDto.setName(uspaInfoJson.getString("nickname"));
                        uspaInfoDto.setOrgName(uspaInfoJson.getString("organizeName"));
                        uspaInfoDto.setUserCode(uspaInfoJson.getString("userId"));
                        uspaInfoDto.setOrgCode(uspaInfoJson.getString("organizeId"));
                        return uspaInfoDto;
                    } else {
                        // The failure text is read from the upper-case MESSAGE key, so a reply
                        // without that key gives a null message.
                        throw new BaseException("10010", userJson.getString("MESSAGE"));
                    }
                }
            }
        } catch (BaseException e) {
            // Only BaseException is caught and rewrapped with code 10010; JSON parse errors and
            // other runtime exceptions propagate unchanged.
            throw new BaseException("10010", e.getMessage());
        }
    }

    @Override
    public String getUserMenuList(LoginDto loginDto) {
        String userMenuInfo = "";
        try {
            //调用uspa 获取用户菜单
            userMenuInfo = UspaLoginUtils.getUserMenuList(uspaLoginUrl, loginDto.getUserCode(), loginDto.getPassWord(), uspaLoginVerCode, uspaProcessUrl);
            if (StringUtils.isEmpty(userMenuInfo)) {
                throw new BaseException("10010", "服务异常");
            } else {
                return userMenuInfo;
            }
        } catch (BaseException e) {
            throw new BaseException("10010", e.getMessage());
        }
    }

    @Override
    public Map createOperator(String requestStr) {
        log.debug("receive Trial Portal callback userInfo --> " + requestStr);
        Map returnMap = new HashMap();
        TrialPortalUserDto user = null;
        UserOperatorDto userOperatorDto = new UserOperatorDto();

        String returnInfo = "";
        String password = "";
        try {
            // The user JSON sits in the payload's data field. A missing field, bad JSON or a null
            // user throws here and produces the failure map below instead of an exception.
            user = JSONObject.parseObject(JSONObject.parseObject(requestStr).getString("data"), TrialPortalUserDto.class);
            // Kept as received; it is decrypted only in initializeUserPermissions, after a
            // successful reset.
            password = user.getPassword();
            userOperatorDto.setCODE(user.getLoginName());
            userOperatorDto.setNAME(user.getName());
            userOperatorDto.setORGANIZE_CODE("0000");
            // The operator's valid date uses dotted yyyy.MM.dd, while the role binding later uses
            // yyyy-MM-dd.
            userOperatorDto.setVALID_DATE(DateUtils.getCurFullDateString("yyyy.MM.dd"));
            userOperatorDto.setEXPIRE_DATE("2099.12.30");
            log.debug("调试信息Trial Portal同步用户：" + requestStr);
        } catch (Exception e) {
            returnMap.put("success", false);
            returnMap.put("data", null);
            returnMap.put("fail", "参数不能为空");
            returnMap.put("totalNumbers", 0);
            log.debug("调试信息Trial Portal同步用户：" + requestStr);
            return returnMap;
        }


        try {
            //调用uspa 创建用户
            log.debug("创建用户：" + new Gson().toJson(userOperatorDto));
            // The DTO is sent as Gson JSON, and the raw reply string is what later feeds
            // initializeUserPermissions.
            returnInfo = UspaLoginUtils.createOperator(uspaLoginUrl, uspaLoginUserCode, uspaLoginPassword, uspaLoginVerCode, new Gson().toJson(userOperatorDto), uspaCreateOperator);
            log.debug("创建用户返回结果：" + returnInfo);
            if (StringUtils.isEmpty(returnInfo)) {
                throw new BaseException("10010", "服务异常");
            }
        } catch (BaseException e) {
            throw new BaseException("10010", e.getMessage());
        }
        //为新用户授予权限 并初始化密码
        initializeUserPermissions(returnInfo, password);

        // Reached only when creation and every step of initializeUserPermissions finished without
        // an exception; data carries the raw creation reply.
        returnMap.put("success", true);
        returnMap.put("data", returnInfo);
        returnMap.put("fail", null);
        returnMap.put("totalNumbers", 1);
        return returnMap;
    }

    /**
     * Acts only when the creation reply's CODE is "0"; any other code returns quietly. The binding
     * and the reset both need the new operator ID from RESULT, and the password change is tried
     * only if the reset returns "0". Any exception from parsing, decryption or a remote call is
     * logged and rethrown as BaseException 10010, which createOperator lets propagate.
     */
    public void initializeUserPermissions(String userInfo, String password) {

        try {
            log.debug("begin   initializeUserPermissions -->\n" + userInfo);
            JSONObject userInfoJson = JSONObject.parseObject(userInfo);
            String code = userInfoJson.getString("CODE");
            code = code == null ? "" : code;
            if ("0".equals(code)) {
                UserOperatorBindRuleDto userOperatorBindRuleDto = new UserOperatorBindRuleDto();
                userOperatorBindRuleDto.setROLE_ID_LIST("10006");
                userOperatorBindRuleDto.setResult_method("com.wframe.usermanager.services.result.RoleIdToNameImpl");
                userOperatorBindRuleDto.setSTATE("1");
                // RESULT is nested JSON: {"CODE":"0","RESULT":{"ID":"42"}} gives userId 42. A
                // missing RESULT gives an empty ID, which is still passed to the calls below.
                String userId = userInfoJson.get("RESULT") == null ? "" : JSONObject.parseObject(userInfoJson.getString("RESULT")).getString("ID");
                userOperatorBindRuleDto.setOPERATOR_ID(userId);
                userOperatorBindRuleDto.setVALID_DATE(DateUtils.getCurFullDateString("yyyy-MM-dd"));
                userOperatorBindRuleDto.setEXPIRE_DATE("2099.12.30");
                log.debug("bindRule -- >   userId:" + userId);
                //为新用户授予角色权限
                UspaLoginUtils.bindRule(uspaLoginUrl, uspaLoginUserCode, uspaLoginPassword, uspaLoginVerCode, new Gson().toJson(userOperatorBindRuleDto), uspaBindOperatorRoleUrl);
                log.debug("reset user password -- >   userId:" + userId);
                //初始化用户密码
                String returnCode = UspaLoginUtils.resetPassWord(uspaLoginUrl, uspaLoginUserCode, uspaLoginPassword, uspaLoginVerCode, userId, passwordResetUrl);
                if ("0".equals(returnCode)) {
                    log.debug("reset user password successful!");
                    //密码修改
                    String newPassWord = AesCipher.decrypt(password, trialPortalDefaultSecretKey);
                    log.debug("change user password -- >   userId:" + userId);
                    // Changes from the password set by the reset to the decrypted payload
                    // password; the returned value is not checked.
                    UspaLoginUtils.changePassWord(uspaLoginUrl, uspaLoginUserCode, uspaLoginPassword, uspaLoginVerCode, userId, "123456", newPassWord, changePasswordUrl);
                    log.debug("change user password successful!");
                }
            }
        } catch (Exception e) {
            log.error("初始化用户权限失败", e);
            throw new BaseException("10010", "初始化用户权限失败");
        }
    }

    @Override
    public String changePassword(String userId, String oldPassWord, String newPassWord) {
        // Passes straight through with the configured service account and returns whatever
        // UspaLoginUtils reports.
        return UspaLoginUtils.changePassWord(uspaLoginUrl, uspaLoginUserCode, uspaLoginPassword, uspaLoginVerCode, userId, oldPassWord, newPassWord, changePasswordUrl);
    }

    @Override
    public Map queryUser(TrialPortalUserDto trialPortalUserDto) {
        // Runs before the null test below. The userId is bound as a named parameter rather than
        // concatenated into the SQL.
        CheckSqlInjection.checkObject(trialPortalUserDto);
        Map returnMap = new HashMap();
        if (trialPortalUserDto !=null && !StringUtils.isEmpty(trialPortalUserDto.getUserId())) {
            String userId = trialPortalUserDto.getUserId();
            StringBuilder sql = new StringBuilder("SELECT count(1) id FROM `user`.user_operator where code = :userId and STATE  =1");
            Query query = entityManager.createNativeQuery(sql.toString());
            query.setParameter("userId", userId);
            // Declares the count column as Long through Hibernate so the cast below holds whatever
            // numeric type the driver returns.
            query.unwrap(SQLQuery.class).addScalar("id", StandardBasicTypes.LONG);
            Long id = (Long) query.getSingleResult();
            //判断sql执行结果
            if (id != 0) {
                returnMap.put("success", true);
                returnMap.put("data", "用户存在");
                returnMap.put("fail", null);
                returnMap.put("totalNumbers", 1);
            } else {
                returnMap.put("success", true);
                returnMap.put("data", "用户不存在");
                returnMap.put("fail", null);
                returnMap.put("totalNumbers", 0);
            }
        } else {
            // A null DTO or an empty userId gives success false with the same fail text
            // createOperator uses for a bad payload.
            returnMap.put("success", false);
            returnMap.put("data", null);
            returnMap.put("fail", "参数不能为空");
            returnMap.put("totalNumbers", 0);
        }
        return returnMap;
    }

    @Override
    public Map verifyAuthority(Map verifyAuthorityMap) {

        Map returnMap = new HashMap();

        // A null map or a missing userId or appId returns the new empty map at once.
        if (verifyAuthorityMap == null || verifyAuthorityMap.get("userId") == null || verifyAuthorityMap.get("appId") == null) {
            return returnMap;
        }

        return returnMap;


    }
}
