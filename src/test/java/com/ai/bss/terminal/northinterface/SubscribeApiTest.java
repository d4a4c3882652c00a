/*
 * Exercises the north-interface subscription API against the application started on a local port.
 * Subscriptions of every push type (HTTP, KAFKA, MQTT) are created through the realTime-* and
 * addSubscribe endpoints, then paged, filtered, checked as MQTT credentials and cancelled. Bad
 * requests must answer their validation messages. One message is pushed over HTTP back into this
 * application's south receive endpoint, and another over Kafka into an embedded broker. The counts
 * asserted assume no subscriptions or received messages exist besides those each test makes.
 */
package com.ai.bss.terminal.northinterface;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ai.bss.terminal.northinterface.handler.SubscribeHttpHandler;
import com.ai.bss.terminal.northinterface.handler.SubscribeKafkaHandler;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

import org.apache.kafka.clients.consumer.Consumer;
import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.common.serialization.StringDeserializer;
import org.junit.jupiter.api.Test;
import org.springframework.boot.test.web.server.LocalServerPort;
import org.springframework.http.HttpStatus;
import org.springframework.kafka.core.DefaultKafkaConsumerFactory;
import org.springframework.kafka.test.EmbeddedKafkaBroker;
import org.springframework.kafka.test.utils.KafkaTestUtils;

/**
 * Subscriptions to device data, and pushing it by HTTP and Kafka
 */
class SubscribeApiTest extends ApiTestBase {

    /**
     * Base path shared by every north-interface request below.
     */
    static final String API = "/dmp/terminalNorthApi";

    /**
     * The port the test server was bound to; the HTTP push needs a full URL because
     * SubscribeHttpHandler sends its own request rather than going through the test client.
     */
    @LocalServerPort
    int port;

    /**
     * Fails with the whole JSON answer as the message when success is not true, so a rejected
     * subscription shows its reason; otherwise answers the new subscriberId.
     */
    String subscribe(String path, Map<String, String> subscription) {
        JSONObject answer = post(API + path, subscription);
        assertEquals(true, answer.getBooleanValue("success"), answer.toJSONString());
        return answer.getJSONObject("data").getString("subscriberId");
    }

    @Test
    void subscribeListCancelAndCheckMqttAccounts() {
        subscribe("/realTime-device-info", Map.of("productId", "1001", "pushType", "HTTP", "url", "http://127.0.0.1:1/push"));
        subscribe("/realTime-device-alarm", Map.of("deviceId", "3000000001", "pushType", "KAFKA", "kafkaServers", "127.0.0.1:1",
                "topic", "alarm"));
        subscribe("/realTime-device-fault", Map.of("deviceId", "3000000001", "pushType", "HTTP", "url", "http://127.0.0.1:1/f"));
        // The id of this MQTT subscription is kept so it can be cancelled later, which must also
        // withdraw the user1/pw1 credentials.
        String status = subscribe("/realTime-device-status", Map.of("deviceId", "3000000001", "pushType", "MQTT",
                "mqttUserName", "user1", "mqttPassword", "pw1"));
        String added = subscribe("/addSubscribe", Map.of("productId", "1001", "messageTypeId", "57700000033", "pushType", "MQTT",
                "mqttUserName", "user2", "mqttPassword", "pw2"));

        // Exactly two subscriptions use MQTT (status and added); with pageSize 1 only one row
        // comes back, and the test expects it to be the addSubscribe one.
        JSONObject mqtt = post(API + "/findSubscribeForPage", "{\"businessParams\":{\"pushType\":\"MQTT\"},\"pageNumber\":1,\"pageSize\":1}");
        assertEquals(2, mqtt.getLongValue("totalNumbers"));
        assertEquals(added, mqtt.getJSONArray("data").getJSONObject(0).getString("subscriberId"));
        // Only the addSubscribe call names this message type explicitly, so the second match must
        // come from a realTime endpoint that assigns it.
        JSONArray faults = post(API + "/findSubscribeForPage", "{\"businessParams\":{\"messageTypeId\":\"57700000033\"}}").getJSONArray("data");
        assertEquals(2, faults.size());
        // Five subscriptions in all; page 3 of size 2 covers rows 5 and 6, and only row 5 exists,
        // so one row comes back.
        JSONObject page3 = post(API + "/findSubscribeForPage", "{\"pageNumber\":3,\"pageSize\":2}");
        assertEquals(5, page3.getLongValue("totalNumbers"));
        assertEquals(1, page3.getJSONArray("data").size());

        // The MQTT check answers by HTTP status, not a JSON body; a wrong password and a password
        // differing only in case are both refused.
        assertEquals(HttpStatus.OK, rest.postForEntity(API + "/authMqtt", Map.of("username", "user1", "password", "pw1"), String.class).getStatusCode());
        assertEquals(HttpStatus.UNAUTHORIZED, rest.postForEntity(API + "/authMqtt", Map.of("username", "user1", "password", "pw2"), String.class).getStatusCode());
        assertEquals(HttpStatus.UNAUTHORIZED, rest.postForEntity(API + "/authMqtt", Map.of("username", "user1", "password", "PW1"), String.class).getStatusCode());

        // Cancelling the status subscription must revoke user1's MQTT login and drop the total
        // from 5 to 4.
        assertEquals("取消订阅成功!", post(API + "/subscriber", Map.of("subscriberId", status)).getString("data"));
        assertEquals(HttpStatus.UNAUTHORIZED, rest.postForEntity(API + "/authMqtt", Map.of("username", "user1", "password", "pw1"), String.class).getStatusCode());
        assertEquals(4, post(API + "/findSubscribeForPage", "{}").getLongValue("totalNumbers"));
        // Cancelling the same id twice, or sending no id, must fail with its own message.
        assertFails(post(API + "/subscriber", Map.of("subscriberId", status)), "订阅不存在");
        assertFails(post(API + "/subscriber", Map.of()), "订阅ID不能为空");
    }

    @Test
    void subscriptionMistakesAnswerTheirMessages() {
        // Each request lacks exactly one requirement: both productId and deviceId, the url for
        // HTTP, the topic for KAFKA, a supported pushType, and the message type for addSubscribe.
        assertFails(post(API + "/realTime-device-info", Map.of("pushType", "HTTP", "url", "http://x")), "参数不能同时为空");
        assertFails(post(API + "/realTime-device-info", Map.of("productId", "1001", "pushType", "HTTP")), "推送地址url不能为空");
        assertFails(post(API + "/realTime-device-alarm", Map.of("productId", "1001", "pushType", "KAFKA", "kafkaServers", "k:1")),
                "Kafka主题topic不能为空");
        assertFails(post(API + "/realTime-device-fault", Map.of("productId", "1001", "pushType", "FTP")), "推送方式pushType必须为HTTP、KAFKA或MQTT");
        assertFails(post(API + "/addSubscribe", Map.of("productId", "1001", "pushType", "HTTP", "url", "http://x")), "消息类型不能为空");
    }

    @Test
    void aMessagePushedByHttpIsReceivedAndListed() throws Exception {
        // Targets this application's own receive endpoint, so the pushed message can be read back
        // through findSubscribeData.
        String url = "http://127.0.0.1:" + port + "/dmp/terminalSouthApi/receiveSubscribeData";
        assertEquals(200, new SubscribeHttpHandler(url, "{\"alarm\":\"温度过高\"}").pushDataToCustomer().getStatusLine().getStatusCode());
        JSONArray received = get(API + "/findSubscribeData").getJSONArray("data");
        assertEquals(1, received.size());
        assertEquals("{\"alarm\":\"温度过高\"}", received.getJSONObject(0).getString("message"));
    }

    @Test
    void aMessagePushedByKafkaIsReadFromTheBroker() throws Exception {
        // One broker, controlled shutdown on, one partition, with the topic created before
        // anything is sent.
        EmbeddedKafkaBroker broker = new EmbeddedKafkaBroker(1, true, 1, "device-alarm");
        // The broker is not managed by Spring here, so it has to be started by hand.
        broker.afterPropertiesSet();
        try {
            // get() blocks until the send completes, so the record is already on the broker before
            // the consumer exists.
            new SubscribeKafkaHandler(broker.getBrokersAsString(), "device-alarm", "{\"alarm\":1}").pushDataToCustomer().get();
            // KafkaTestUtils.consumerProps sets auto.offset.reset to earliest, so the consumer
            // still reads the record that was sent before it subscribed; auto-commit is off.
            Map<String, Object> props = KafkaTestUtils.consumerProps("reader", "false", broker);
            try (Consumer<String, String> consumer = new DefaultKafkaConsumerFactory<>(props, new StringDeserializer(),
                    new StringDeserializer()).createConsumer()) {
                // Subscribes the consumer and waits until its partition is assigned.
                broker.consumeFromAnEmbeddedTopic(consumer, "device-alarm");
                // Fails unless exactly one record arrives within the default timeout.
                ConsumerRecord<String, String> record = KafkaTestUtils.getSingleRecord(consumer, "device-alarm");
                assertEquals("{\"alarm\":1}", record.value());
            }
        } finally {
            // Runs in finally so the broker stops even when a send or an assertion fails.
            broker.destroy();
        }
    }
}
