/*
 * Checks the event, data-point and command queries of the north API against rows that the set-up
 * writes directly into the database. Before each test, two product 1001 devices are registered,
 * five events of three topics are spread across them, and three data points mirror the info
 * events. Every count and ordering below follows from those rows. Paged endpoints take a JSON body
 * with businessParams, and events and points come back newest first.
 */
package com.ai.bss.terminal.northinterface;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ai.bss.infrastructure.protocol.PageInfo;
import com.ai.bss.terminal.northinterface.model.response.QueryDeviceServiceDataRespDto;
import com.ai.bss.terminal.northinterface.service.TerminalNorthInterfaceService;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.sql.Timestamp;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Device events, data points and commands
 */
class EventApiTest extends ApiTestBase {

    static final String API = "/dmp/terminalNorthApi";
    /**
     * Message type id shared by the info events and the data points; the alarm and fault rows use
     * their own ids.
     */
    static final String INFO = "57700000031";
    /**
     * Query-string window over the fixture's first day; it holds every event except the fault,
     * which is two days later.
     */
    static final String TIMES = "&startTime=2026-12-01 00:00:00&endTime=2026-12-02 00:00:00";

    @Autowired
    TerminalNorthInterfaceService terminalNorthInterfaceService;

    @BeforeEach
    void devicesWithEventsAndDataPoints() {
        // The devices are registered through the API because the event endpoints reject unknown
        // device ids.
        for (String id : new String[] {"3000000001", "3000000002"}) {
            post(API + "/device", Map.of("productId", "1001", "deviceId", id, "deviceName", id, "terminalSN", id));
        }
        String event = "insert into terminal_event (RESOURCE_ID, MESSAGE_TYPE_ID, MESSAGE_TOPIC, EVENT_TYPE_NAME, DETAIL_INFO, EVENT_TIME)"
                + " values (?, ?, ?, ?, ?, ?)";
        // Device 3000000001 gets info events at 10:00 and 11:00 and an alarm at 12:00. Device
        // 3000000002 gets info at 09:00 and a fault outside the TIMES window.
        jdbcTemplate.update(event, "3000000001", INFO, "uploadInfo", "上行数据", "t=1", "2026-12-01 10:00:00");
        jdbcTemplate.update(event, "3000000001", INFO, "uploadInfo", "上行数据", "t=2", "2026-12-01 11:00:00");
        jdbcTemplate.update(event, "3000000001", "57700000032", "uploadAlarm", "上行告警", "a=1", "2026-12-01 12:00:00");
        jdbcTemplate.update(event, "3000000002", INFO, "uploadInfo", "上行数据", "t=3", "2026-12-01 09:00:00");
        jdbcTemplate.update(event, "3000000002", "57700000033", "uploadFault", "上行故障", "f=1", "2026-12-03 13:00:00");
        // All three points share product 1001 and event spec 5001.
        String point = "insert into terminal_data_point (RESOURCE_ID, RESOURCE_SPEC_ID, EVENT_SPEC_ID, MESSAGE_TYPE_ID, DATA_VALUE,"
                + " EVENT_TIME) values (?, 1001, 5001, ?, ?, ?)";
        jdbcTemplate.update(point, "3000000001", INFO, "t=1", "2026-12-01 10:00:00");
        jdbcTemplate.update(point, "3000000001", INFO, "t=2", "2026-12-01 11:00:00");
        jdbcTemplate.update(point, "3000000002", INFO, "t=3", "2026-12-01 09:00:00");
    }

    /**
     * Fragment listing both devices, placed inside businessParams or at the top level depending on
     * the endpoint.
     */
    static String both() {
        return "\"resourceIdList\":[\"3000000001\",\"3000000002\"]";
    }

    @Test
    void eventsOfTheConditionsNewestFirstWithTotalAndPages() {
        // The three info events sorted newest first are t=2 (11:00), t=1 (10:00) and t=3 (09:00),
        // so page 2 of size 2 starts with t=3.
        JSONObject page2 = post(API + "/findInfoForPage", "{\"businessParams\":{" + both() + "},\"pageNumber\":2,\"pageSize\":2}");
        assertEquals(3, page2.getLongValue("totalNumbers"));
        assertEquals("t=3", page2.getJSONArray("data").getJSONObject(0).getString("detailInfo"));

        // From 10:30 onward only t=2 (11:00) and a=1 (12:00) remain, and the fault falls after the
        // end time, so the total is 2 with a=1 first.
        JSONObject inTime = post(API + "/findTerminalEventForPage", "{\"businessParams\":{" + both()
                + ",\"startTime\":\"2026-12-01 10:30:00\",\"endTime\":\"2026-12-02 00:00:00\"}}");
        assertEquals(2, inTime.getLongValue("totalNumbers"));
        assertEquals("a=1", inTime.getJSONArray("data").getJSONObject(0).getString("detailInfo"));
        // Unfiltered, the alarm query finds one row, the fault query finds one row for 3000000002,
        // and no status events exist.
        assertEquals(1, post(API + "/findAlarmForPage", "{\"businessParams\":{}}").getLongValue("totalNumbers"));
        assertEquals(1, post(API + "/findFaultForPage", "{\"businessParams\":{\"resourceId\":\"3000000002\"}}").getLongValue("totalNumbers"));
        assertEquals(0, post(API + "/findStatusForPage", "{\"businessParams\":{}}").getLongValue("totalNumbers"));
        // A time not in yyyy-MM-dd HH:mm:ss is rejected, and the message echoes the bad value.
        assertFails(post(API + "/findTerminalEventForPage", "{\"businessParams\":{\"startTime\":\"2026-12\"}}"),
                "时间格式不正确，应为yyyy-MM-dd HH:mm:ss：2026-12");
    }

    @Test
    void newestEventOfEachListedDevice() {
        // One newest info row per listed device, the first device first: t=2 beats t=1 by an hour,
        // and t=3 is the second device's only info row.
        JSONArray newest = post(API + "/findNewestInfo", "{" + both() + "}").getJSONArray("data");
        assertEquals(2, newest.size());
        assertEquals("t=2", newest.getJSONObject(0).getString("detailInfo"));
        assertEquals("t=3", newest.getJSONObject(1).getString("detailInfo"));
        // The first entry is a=1, the latest event of any topic for 3000000001.
        assertEquals("a=1", post(API + "/findTerminalEvents", "{" + both() + "}").getJSONArray("data").getJSONObject(0).getString("detailInfo"));
        assertEquals(1, post(API + "/findNewestAlarm", "{" + both() + "}").getLongValue("totalNumbers"));
        assertEquals(1, post(API + "/findNewestFault", "{" + both() + "}").getLongValue("totalNumbers"));
        assertEquals(0, post(API + "/findNewestStatus", "{" + both() + "}").getLongValue("totalNumbers"));
    }

    @Test
    void dataPointsPagedNewestPerDeviceAndNewestMatching() {
        // Points page the same way as the info events: page 2 of size 2 holds t=3.
        JSONObject page = post(API + "/findTerminalEventDataParseES", "{\"businessParams\":{" + both() + "},\"pageNumber\":2,\"pageSize\":2}");
        assertEquals(3, page.getLongValue("totalNumbers"));
        assertEquals("t=3", page.getJSONArray("data").getJSONObject(0).getString("dataValue"));

        // The latest point per device is t=2 for the first device and t=3 for the second.
        JSONArray newest = post(API + "/findTerminalEventDataParseInResourceIdsLastData", "{" + both() + "}").getJSONArray("data");
        assertEquals("t=2", newest.getJSONObject(0).getString("dataValue"));
        assertEquals("t=3", newest.getJSONObject(1).getString("dataValue"));

        // eventTime is sent as epoch milliseconds. At 10:30 the expected point for 3000000001 is
        // t=1 (10:00), not the later t=2 (11:00).
        long halfPastTen = Timestamp.valueOf("2026-12-01 10:30:00").getTime();
        assertEquals("t=1", post(API + "/findTerminalDataPoint", Map.of("resourceId", "3000000001", "eventTime", halfPastTen))
                .getJSONObject("data").getString("dataValue"));
        // With only the spec id, the latest matching point of either device, t=2, is returned.
        assertEquals("t=2", post(API + "/findTerminalDataPoint", Map.of("eventSpecId", 5001)).getJSONObject("data").getString("dataValue"));
    }

    @Test
    void eventsOfADeviceByTopicBetweenTwoTimes() {
        // Two info events fall in the window for 3000000001, and with pageSize 1 the page holds
        // the newer one, t=2.
        JSONObject info = get(API + "/device-info-data?deviceId=3000000001&pageSize=1" + TIMES);
        assertEquals(2, info.getLongValue("totalNumbers"));
        assertEquals("t=2", info.getJSONArray("data").getJSONObject(0).getString("detailInfo"));
        assertEquals("a=1", get(API + "/device-alarm-data?deviceId=3000000001" + TIMES).getJSONArray("data").getJSONObject(0).getString("detailInfo"));
        // The fault of 3000000002 lies outside TIMES, so nothing is found.
        assertEquals(0, get(API + "/device-fault-data?deviceId=3000000002" + TIMES).getLongValue("totalNumbers"));

        // Every topic of the device in the window, newest first: the alarm, then the two info
        // events.
        List<QueryDeviceServiceDataRespDto> all = terminalNorthInterfaceService.findDeviceBussinessInfo("3000000001",
                "2026-12-01 00:00:00", "2026-12-02 00:00:00", new PageInfo(0, 10));
        assertEquals(3, all.size());
        assertEquals("上行告警", all.get(0).getMessageType());
        // The alarm topic resolves to event spec 5002, while the points above use 5001.
        assertEquals(5002L, terminalNorthInterfaceService.findEventspecIdByDeviceIdAndTopic("3000000001", "uploadAlarm"));

        // An empty deviceId fails the empty-parameter check, an unknown id fails the existence
        // check, and a date without a time fails the format check.
        assertFails(get(API + "/device-info-data?deviceId=" + TIMES), "参数不得为空!");
        assertFails(get(API + "/device-alarm-data?deviceId=404" + TIMES), "设备ID不存在");
        assertFails(get(API + "/device-fault-data?deviceId=3000000001&startTime=2026-12-01&endTime=2026-12-02 00:00:00"),
                "时间格式不正确，应为yyyy-MM-dd HH:mm:ss：2026-12-01");
    }

    @Test
    void aStoredCommandIsListedWithTheDevicesCommands() {
        // The command is stored and then listed. The wide window keeps it inside whatever time it
        // was stored at, and the topic appears under its display name.
        assertEquals("指令下发成功!", post(API + "/deviceCommand", Map.of("deviceId", "3000000001", "topic", "setParam",
                "commandContent", "mode=1")).getString("data"));
        JSONObject commands = get(API + "/device-service-data?customerId=1&deviceId=3000000001"
                + "&startTime=2026-01-01 00:00:00&endTime=2099-01-01 00:00:00");
        assertEquals(1, commands.getLongValue("totalNumbers"));
        assertEquals("mode=1", commands.getJSONArray("data").getJSONObject(0).getString("value"));
        assertEquals("设置参数", commands.getJSONArray("data").getJSONObject(0).getString("messageType"));
        // Without a topic and content, the command is rejected as having empty parameters.
        assertFails(post(API + "/deviceCommand", Map.of("deviceId", "3000000001")), "参数不得为空!");
    }
}
