/*
 * Sends a string message to a Kafka topic on the given brokers and returns the send future without
 * waiting for the broker to acknowledge it. KafkaTemplate instances are cached in a static map
 * keyed by the servers string. As a result, every handler that targets the same servers string
 * shares one template.
 */
package com.ai.bss.terminal.northinterface.handler;

import com.ai.bss.infrastructure.kafka.KafkaProducerConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.kafka.core.KafkaTemplate;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.util.concurrent.ListenableFuture;

public class SubscribeKafkaHandler extends SubscribeAbstractHandler<ListenableFuture> {
    private static final Logger log = LoggerFactory.getLogger(SubscribeKafkaHandler.class);
    private static Map<String, KafkaTemplate> kafkaTemplateMap = new HashMap<String, KafkaTemplate>();
    private String kafkaServers;
    private String topic;
    private String data;

    public SubscribeKafkaHandler(String kafkaServers, String topic, String data) {
        this.kafkaServers = kafkaServers;
        this.topic = topic;
        this.data = data;
    }

    @Override
    public ListenableFuture pushDataToCustomer() throws ExecutionException, InterruptedException {
        KafkaTemplate kafkaTemplate = kafkaTemplateMap.get(kafkaServers);
        // The first push to a servers string builds a template from it and caches it, and later
        // pushes to that string reuse the cached template.
        if (kafkaTemplate == null) {
            kafkaTemplate = new KafkaProducerConfig( kafkaServers ).kafkaTemplate();
            kafkaTemplateMap.put( kafkaServers, kafkaTemplate );
        }
        log.error("推送数据：" + data);
        return kafkaTemplate.send(topic, data);
    }

    @Scheduled
    void scheduledCleanTemplateMap() {

    }
}
