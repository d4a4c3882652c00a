/*
 * Exercises the device and product endpoints over HTTP and checks the JSON envelope each call
 * returns (data, success, code, totalNumbers) against the database, Redis and the service bean.
 * register posts a product 1001 device with a derived imei. checkCode fetches the south API's
 * check value, so the dynamic registration can send the code a device would. Products 1001 and
 * 1002, their characteristics and their category tree are used without being created, so they must
 * already exist. Device counts assume that only the devices a test registers belong to product
 * 1001.
 */
package com.ai.bss.terminal.northinterface;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ai.abc.exception.BaseException;
import com.ai.bss.infrastructure.protocol.PageInfo;
import com.ai.bss.terminal.dto.TerminalDto;
import com.ai.bss.terminal.northinterface.model.request.DeviceReqDto;
import com.ai.bss.terminal.northinterface.service.TerminalNorthInterfaceService;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;

/**
 * Devices and products (/dmp/terminalNorthApi, /dmp/terminalSouthApi)
 */
class DeviceApiTest extends ApiTestBase {

    /**
     * Base path of the north API; the dynamic-registration and check-value calls use the south
     * path, so they spell it out in full.
     */
    static final String API = "/dmp/terminalNorthApi";

    @Autowired
    TerminalNorthInterfaceService terminalNorthInterfaceService;

    @Autowired
    StringRedisTemplate stringRedisTemplate;

    /**
     * Returns the whole response, not just data, so callers can either read data or pass it to
     * assertFails. The imei is a fixed prefix plus the id from its seventh character on:
     * 1000000001 gives substring 0001 and imei 860000000000001. That is the imei device-detail and
     * the LWM2M duplicate check look up later. An id shorter than six characters would make
     * substring throw.
     */
    JSONObject register(String deviceId, String sn) {
        return post(API + "/device", Map.of("productId", "1001", "deviceId", deviceId, "deviceName", "传感器" + deviceId,
                "terminalSN", sn, "imei", "86000000000" + deviceId.substring(6), "longitude", "120.1", "latitude", "30.2"));
    }

    /**
     * Returns only data.checkValue. The dynamic registration below sends the check value of
     * productId, imei and productKey concatenated, so 1001, 860000000000002 and pk1001 give the
     * text in that call.
     */
    String checkCode(String text) {
        return get("/dmp/terminalSouthApi/getStringSum?str=" + text).getJSONObject("data").getString("checkValue");
    }

    @Test
    void registerReadUpdateListAndDeleteDevices() {
        // A registered device gets its product's key and a 32-character device secret.
        JSONObject registered = register("1000000001", "SN1").getJSONObject("data");
        assertEquals("pk1001", registered.getString("productKey"));
        assertEquals(32, registered.getString("deviceSecret").length());

        // dynamic registration: the device id is the imei; a second registration answers the same device
        Map<String, String> dynamic = Map.of("productId", "1001", "deviceId", "-", "deviceName", "-", "terminalSN", "-",
                "imei", "860000000000002", "checkCode", checkCode("1001860000000000002pk1001"));
        // Posting the same body a second time must return the same secret, so the second call
        // answers the existing device instead of creating another. This device is the second of
        // product 1001, and the later counts of two rely on it.
        JSONObject dynamicDevice = post("/dmp/terminalSouthApi/dynamicRegistrationDevice", dynamic).getJSONObject("data");
        assertEquals("860000000000002", dynamicDevice.getString("deviceId"));
        assertEquals(dynamicDevice.getString("deviceSecret"), post("/dmp/terminalSouthApi/dynamicRegistrationDevice", dynamic)
                .getJSONObject("data").getString("deviceSecret"));

        // The detail is found by the imei that register derived from device id 1000000001.
        JSONObject detail = get(API + "/device-detail?imei=860000000000001").getJSONObject("data");
        assertEquals("1000000001", detail.getString("deviceId"));
        assertEquals("温湿度传感器", detail.getString("productName"));
        // A freshly registered device reads as offline and not activated, because nothing has
        // changed its state yet.
        assertEquals("离线", detail.getString("resStatus"));
        assertEquals("未激活", detail.getString("mgmtStatus"));
        assertEquals("温度", detail.getJSONArray("characteristic").getJSONObject(0).getString("name"));
        assertEquals("setParam", detail.getJSONArray("messageCommand").getJSONObject(0).getString("serviceCommandTopic"));
        assertEquals(3, detail.getJSONArray("messageEvent").size());
        assertEquals("30.2", get(API + "/deviceSimpleDetail?deviceId=1000000001").getJSONObject("data").getString("latitude"));

        // The test expects the update to also rewrite the cached value under resourceId_<deviceId>
        // in Redis, which is checked for the new serial below.
        assertTrue(post(API + "/updateDevice", Map.of("productId", "1001", "deviceId", "1000000001", "deviceName", "新名称",
                "terminalSN", "SN1b", "remarks", "备注", "longitude", "121", "latitude", "31")).getBooleanValue("success"));
        JSONObject updated = get(API + "/deviceSimpleDetail?deviceId=1000000001").getJSONObject("data");
        assertEquals("新名称", updated.getString("deviceName"));
        assertEquals("31", updated.getString("latitude"));
        assertTrue(stringRedisTemplate.opsForValue().get("resourceId_1000000001").contains("SN1b"));

        // Pages are numbered from 1. Page 2 of size 1 holds the second of the two product 1001
        // devices, while totalNumbers still counts both.
        JSONObject page2 = get(API + "/product/device?productId=1001&pageSize=1&pageNumber=2");
        assertEquals(2, page2.getLongValue("totalNumbers"));
        assertEquals(1, page2.getJSONArray("data").size());

        JSONArray statuses = get(API + "/product/device-status?productId=1001").getJSONArray("data");
        assertEquals(2, statuses.size());
        assertEquals("离线", statuses.getJSONObject(0).getString("resStatus"));
        assertEquals("未激活", statuses.getJSONObject(0).getString("mgmtStatus"));

        // findTerminal takes a JSON body: the filters go in businessParams and the paging fields
        // sit beside it. specId 1001 matches the same two devices.
        JSONObject found = post(API + "/findTerminal", "{\"businessParams\":{\"specId\":1001},\"pageNumber\":2,\"pageSize\":1}");
        assertEquals(2, found.getLongValue("totalNumbers"));
        assertEquals(1, found.getJSONArray("data").size());
        assertEquals("MQTT", found.getJSONArray("data").getJSONObject(0).getString("physicalProtocolCode"));
        // A fragment of the new device name matches only the renamed device, not the dynamically
        // registered one.
        TerminalDto byName = new TerminalDto();
        byName.setResourceIdOrNa("新名");
        assertEquals(1, terminalNorthInterfaceService.findTerminalList(byName, null).size());

        DeviceReqDto deviceReqDto = new DeviceReqDto();
        deviceReqDto.setProductId("1001");
        // The service is called directly, bypassing the HTTP envelope, and returns the list
        // itself.
        assertEquals(2, terminalNorthInterfaceService.findDevice(deviceReqDto, new PageInfo(0, 10)).size());
        // The dynamically registered device, whose id is its imei, maps back to product 1001.
        assertEquals(1001L, terminalNorthInterfaceService.getSpecIdByDevice("860000000000002"));

        // A relation row between the two devices is inserted so the batch delete can be seen to
        // clear relations as well as devices; both tables must then be empty.
        jdbcTemplate.update("insert into res_terminal_rela (RESOURCE_ID, REL_RESOURCE_ID) values ('1000000001', '860000000000002')");
        // This response is read as raw text and only searched for the success message.
        assertTrue(rest.postForObject(API + "/deleteBatchDevices?deviceIds=1000000001,860000000000002", null, String.class)
                .contains("设备删除成功"));
        assertEquals(0, jdbcTemplate.queryForObject("select count(*) from res_terminal", Integer.class));
        assertEquals(0, jdbcTemplate.queryForObject("select count(*) from res_terminal_rela", Integer.class));

        // A device without imei or coordinates is still accepted for product 1001. Because every
        // earlier device was deleted, both the combined resourceIdList/resourceId filter and an
        // empty body with no filter count exactly one.
        post(API + "/device", Map.of("productId", "1001", "deviceId", "dev-1", "deviceName", "d", "terminalSN", "SN3"));
        assertEquals(1, post(API + "/findTerminal", "{\"businessParams\":{\"resourceIdList\":[\"dev-1\"],\"resourceId\":\"dev-1\"}}")
                .getLongValue("totalNumbers"));
        assertEquals(1, post(API + "/findTerminal", "{}").getLongValue("totalNumbers"));
    }

    @Test
    void propertiesOfAProductAndTheValuesOfADevice() {
        // Characteristics come back as text: a range renders as min - max, and an enumeration as
        // label - value pairs, each followed by a semicolon.
        JSONArray characteristics = get(API + "/device-property?productId=1001").getJSONObject("data").getJSONArray("characteristic");
        assertEquals("-40 - 80", characteristics.getJSONObject(0).getString("value"));
        assertEquals("自动 - 1;手动 - 2;", characteristics.getJSONObject(1).getString("value"));

        register("1000000001", "SN1");
        // A value row is written directly so the value endpoint has something to join with spec
        // 80001, the first characteristic.
        jdbcTemplate.update("insert into res_terminal_cha (RESOURCE_ID, CHA_SPEC_ID, VALUE) values ('1000000001', 80001, '25.5')");
        JSONObject values = get(API + "/device-property-value?deviceId=1000000001").getJSONObject("data");
        assertEquals("25.5", values.getJSONArray("characteristic").getJSONObject(0).getString("value"));
        assertEquals("温湿度传感器", values.getString("productName"));
        assertEquals("离线", values.getString("resStatus"));

        // Deleting a single device also removes its characteristic values, so that table ends
        // empty.
        assertEquals("设备删除成功!", get(API + "/deleteDevice?deviceId=1000000001").getString("data"));
        assertEquals(0, jdbcTemplate.queryForObject("select count(*) from res_terminal_cha", Integer.class));
    }

    @Test
    void listUpdateAndBrowseProducts() {
        // idOrName matches a product name here and a product id further down.
        JSONObject byName = get(API + "/product/list?idOrName=水表");
        assertEquals(1, byName.getLongValue("totalNumbers"));
        assertEquals(1002, byName.getJSONArray("data").getJSONObject(0).getIntValue("specId"));
        // With one product per page, page 2 of two holds 1002, so 1001 is listed first.
        JSONObject secondPage = get(API + "/product/list?pageSize=1&pageNumber=2");
        assertEquals(2, secondPage.getLongValue("totalNumbers"));
        assertEquals(1002, secondPage.getJSONArray("data").getJSONObject(0).getIntValue("specId"));

        // Updating only specName keeps the product key and both characteristic uses, and the list
        // shows the new name afterwards.
        JSONObject renamed = post(API + "/product/update", Map.of("specId", 1001, "specName", "二代传感器")).getJSONObject("data");
        assertEquals("二代传感器", renamed.getString("specName"));
        assertEquals("pk1001", renamed.getString("productKey"));
        assertEquals(2, renamed.getJSONArray("businessSpecCharacteristicUses").size());
        assertEquals("二代传感器", get(API + "/product/list?idOrName=1001").getJSONArray("data").getJSONObject(0).getString("specName"));

        // The tree has two top-level nodes, and the first node's first child carries the asserted
        // category name.
        JSONArray tree = get(API + "/product/category").getJSONArray("data");
        assertEquals(2, tree.size());
        assertEquals("温湿度", tree.getJSONObject(0).getJSONArray("children").getJSONObject(0).getString("categoryName"));
    }

    @Test
    void mistakesAnswerTheirMessages() {
        // The check value of abc is fixed at 26, pinning the computation that dynamic registration
        // compares against.
        assertEquals("26", checkCode("abc"));
        // An empty deviceId fails with code 10013 as well as its message.
        JSONObject noId = get(API + "/deleteDevice?deviceId=");
        assertFails(noId, "设备ID不能为空");
        assertEquals("10013", noId.getString("code"));
        assertFails(get(API + "/deleteDevice?deviceId=404"), "设备ID不存在");
        assertFails(get(API + "/device-detail?deviceId=404"), "设备ID不存在");
        assertFails(get(API + "/deviceSimpleDetail?deviceId=404"), "设备ID不存在");
        assertFails(get(API + "/product/device?productId=9999"), "产品ID不存在");
        assertFails(post(API + "/product/update", Map.of("specId", 9999)), "产品ID不存在");

        // The product id is required before its existence is checked.
        assertFails(post(API + "/device", Map.of("deviceId", "1", "deviceName", "d", "terminalSN", "s")), "产品ID不能为空");
        assertFails(post(API + "/device", Map.of("productId", "9999", "deviceId", "1", "deviceName", "d", "terminalSN", "s")),
                "产品ID不存在，不能注册设备!");
        // product 1002 speaks LWM2M: an IMEI of 15-17 digits, on no other device, is required
        Map<String, String> meter = Map.of("productId", "1002", "deviceId", "2000000001", "deviceName", "水表", "terminalSN", "W1");
        // Product 1002 needs an imei, so the meter without one fails on that first.
        assertFails(post(API + "/device", meter), "imei不能为空");
        // A mutable copy is needed because Map.of is immutable and the imei changes between
        // attempts.
        Map<String, String> meterWithImei = new java.util.HashMap<>(meter);
        meterWithImei.put("imei", "1234");
        // A four-digit imei is outside the required 15 to 17 digits.
        assertFails(post(API + "/device", meterWithImei), "IMEI长度必须为15-17位");
        meterWithImei.put("imei", "860000000000001");
        // Registering 1000000001 takes imei 860000000000001, so the meter offering the same imei
        // is refused. Registering the same device id again with another serial fails on the id.
        register("1000000001", "SN1");
        assertFails(post(API + "/device", meterWithImei), "imei已存在");
        assertFails(register("1000000001", "SN9"), "设备ID已存在");

        // A second device exists so the update can try to take the first device's serial SN1,
        // which must be refused.
        register("1000000002", "SN2");
        assertFails(post(API + "/updateDevice", Map.of("productId", "1001", "deviceId", "1000000002", "deviceName", "d",
                "terminalSN", "SN1")), "设备序列号已存在");
        assertFails(post(API + "/updateDevice", Map.of("productId", "1001", "deviceId", "404", "deviceName", "d",
                "terminalSN", "SN404")), "设备不存在");
        // A check code that does not match the computed value fails dynamic registration.
        assertFails(post("/dmp/terminalSouthApi/dynamicRegistrationDevice", Map.of("productId", "1001", "deviceId", "-",
                "deviceName", "-", "terminalSN", "-", "imei", "860000000000009", "checkCode", "00")), "设备动态注册校验失败");

        // A resource name containing a quote must make the service throw BaseException.
        TerminalDto injected = new TerminalDto();
        injected.setResourceName("x' or 1=1 --");
        assertThrows(BaseException.class, () -> terminalNorthInterfaceService.findTerminalList(injected, null));
    }
}
