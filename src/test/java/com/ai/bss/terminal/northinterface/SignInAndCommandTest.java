/*
 * Covers the /sso user endpoints and the meter command service. A portal user is created with a
 * password encrypted the way the portal sends it. The user then signs in, gets the menu and
 * changes the password, and the new password must then work. Other tests switch authentication off
 * on the service bean and check parameter validation. The command test registers three meters,
 * gives two a state and one a Redis server address, then reads the pushed request back from the
 * output file.
 */
package com.ai.bss.terminal.northinterface;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ai.bss.terminal.northinterface.dto.LoginDto;
import com.ai.bss.terminal.northinterface.service.TerminalNorthCommandService;
import com.ai.bss.terminal.northinterface.service.UserNorthInterfaceService;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * Sign-in and users through the USPA stand-in (/sso), and meter commands through the DMP push stand-in
 */
class SignInAndCommandTest extends ApiTestBase {

    @Autowired
    UserNorthInterfaceService userNorthInterfaceService;

    @Autowired
    TerminalNorthCommandService terminalNorthCommandService;

    @Autowired
    StringRedisTemplate stringRedisTemplate;

    /**
     * AES in ECB mode with PKCS5 padding under a fixed 16-byte key, then Base64. createUser
     * expects passwords in this form, and a plain password makes it fail, as tested below.
     */
    static String portalEncrypt(String password) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("TrialPortalKey16".getBytes(StandardCharsets.UTF_8), "AES"));
        return Base64.getEncoder().encodeToString(cipher.doFinal(password.getBytes(StandardCharsets.UTF_8)));
    }

    JSONObject login(String userCode, String passWord) {
        return post("/sso/login", Map.of("userCode", userCode, "passWord", passWord));
    }

    @Test
    void aPortalUserIsCreatedSignsInGetsMenuAndChangesPassword() throws Exception {
        // The nanoTime suffix gives each run a fresh login name.
        String loginName = "trial" + System.nanoTime();
        JSONObject created = post("/sso/createUser", Map.of("data", Map.of("loginName", loginName, "name", "试用用户",
                "password", portalEncrypt("Portal#1"))));
        // data is itself a JSON string, so it is parsed again to reach RESULT.ID. The sign-in
        // returns that id as userCode, and the password change takes it as userId.
        String userId = JSONObject.parseObject(created.getString("data")).getJSONObject("RESULT").getString("ID");
        JSONObject queried = post("/sso/queryUser", Map.of("userId", loginName));
        assertEquals("用户存在", queried.getString("data"));
        assertEquals(1, queried.getIntValue("totalNumbers"));

        JSONObject signedIn = login(loginName, "Portal#1");
        assertTrue(signedIn.getBooleanValue("success"), signedIn.toJSONString());
        assertEquals("试用用户", signedIn.getJSONObject("data").getString("name"));
        assertEquals(userId, signedIn.getJSONObject("data").getString("userCode"));
        assertFails(login(loginName, "wrong"), "用户名或密码错误");

        assertTrue(rest.postForObject("/sso/getMenu", Map.of("userCode", loginName, "passWord", "Portal#1"), String.class)
                .contains("设备管理"));

        // The raw body has CODE -1 when the old password is wrong and 0 on success, after which
        // only the new password signs in.
        assertEquals("-1", changePassword(userId, "bad", "New#2").getString("CODE"));
        assertEquals("0", changePassword(userId, "Portal#1", "New#2").getString("CODE"));
        assertTrue(login(loginName, "New#2").getBooleanValue("success"));

        // A password that is not encrypted fails user creation.
        assertFails(post("/sso/createUser", Map.of("data", Map.of("loginName", loginName + "b", "name", "明文密码",
                "password", "Portal#1"))), "初始化用户权限失败");
        assertFails(post("/sso/createUser", Map.of()), "参数不能为空");
    }

    /**
     * The fields are sent as a form, not JSON, and the text reply is parsed by hand.
     */
    JSONObject changePassword(String userId, String oldPassWord, String newPassWord) {
        MultiValueMap<String, String> form = new LinkedMultiValueMap<>();
        form.add("userId", userId);
        form.add("oldPassWord", oldPassWord);
        form.add("newPassWord", newPassWord);
        return JSONObject.parseObject(rest.postForObject("/sso/changePassword", form, String.class));
    }

    @Test
    void withoutAuthenticatingTheLoginAnswersNoAuth() {
        // The private field on the shared Spring bean is set directly. The finally block restores
        // it so that later tests in the same context still authenticate.
        ReflectionTestUtils.setField(userNorthInterfaceService, "authenticatingEnable", "false");
        try {
            LoginDto loginDto = new LoginDto();
            loginDto.setUserCode("anyone");
            assertEquals("NO_AUTH", userNorthInterfaceService.login(loginDto).getSession_id());
        } finally {
            ReflectionTestUtils.setField(userNorthInterfaceService, "authenticatingEnable", "true");
        }
    }

    @Test
    void queryUserAnswersWhetherTheOperatorExists() {
        String code = "query" + System.nanoTime();
        assertEquals("用户不存在", post("/sso/queryUser", Map.of("userId", code)).getString("data"));
        assertFails(post("/sso/queryUser", Map.of()), "参数不能为空");
        // A quote in userId is refused, and the message names the field.
        assertFails(post("/sso/queryUser", Map.of("userId", "o'neil")), "参数含有非法字符：userId");
        // For an unknown user, verifyAuthority answers an empty JSON object.
        assertEquals("{}", rest.postForObject("/sso/verifyAuthority", Map.of("userId", code, "appId", "1"), String.class));
    }

    @Test
    void commandsGoToOnlineMetersThroughTheirDmpServer() throws Exception {
        for (String id : new String[] {"5000000001", "5000000002", "5000000003"}) {
            post("/dmp/terminalNorthApi/device", Map.of("productId", "1001", "deviceId", id, "deviceName", id, "terminalSN", id));
        }
        // Two meters get this state value. Only 5000000001 also gets a server address in Redis,
        // and the key of 5000000002 is deleted so no earlier value can remain.
        jdbcTemplate.update("update res_terminal set RES_STATE = 701008001 where RESOURCE_ID in ('5000000001', '5000000002')");
        stringRedisTemplate.opsForValue().set("mqttclient:check:5000000001", "127.0.0.1:" + standInPort);
        stringRedisTemplate.delete("mqttclient:check:5000000002");

        // Meters are chosen by manufacturerid here. The expected count is one success, the meter
        // with an address, and one failure, the meter without one; the third meter, lacking the
        // state, is not counted.
        Map<String, Object> command = new HashMap<>(Map.of("commandType", 3, "commandData", "reboot", "manufacturerid", 1001));
        assertEquals("成功1条，失败1条", terminalNorthCommandService.sendCommand(command));
        // The pushed request carries the meter id as client_id and the command JSON
        // Base64-encoded.
        String pushed = Files.readString(standInOutput);
        assertTrue(pushed.contains("\"client_id\":\"5000000001\""), pushed);
        assertTrue(pushed.contains(Base64.getEncoder().encodeToString(
                "{\"meternum\":\"5000000001\",\"servercommand\":3,\"serverdata\":\"reboot\"}".getBytes(StandardCharsets.UTF_8))), pushed);

        // A list holding only the meter without the state finds no online meter.
        assertEquals("没有在线的电表", terminalNorthCommandService.sendCommand(Map.of("commandType", 3, "commandData", "reboot",
                "meternumList", List.of("5000000003"))));
        // Empty command content is reported before the missing target meters are.
        assertEquals("指令内容不能为空", terminalNorthCommandService.sendCommand(Map.of("commandType", 3, "commandData", "")));
        assertEquals("未指定下发指令的电表", terminalNorthCommandService.sendCommand(Map.of("commandType", 3, "commandData", "x")));
    }
}
