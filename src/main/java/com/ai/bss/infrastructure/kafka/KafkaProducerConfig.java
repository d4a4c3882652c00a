/*
 * Plain class, not a Spring bean, that builds a Kafka producer template with String keys and
 * values for the bootstrap servers given at construction.
 */
package com.ai.bss.infrastructure.kafka;

import java.util.HashMap;
import java.util.Map;

import org.apache.kafka.clients.producer.ProducerConfig;
import org.apache.kafka.common.serialization.StringSerializer;
import org.springframework.kafka.core.DefaultKafkaProducerFactory;
import org.springframework.kafka.core.KafkaTemplate;

/**
 * 指定Kafka服务器的字符串生产者
 */
public class KafkaProducerConfig {

    private final String bootstrapServers;

    public KafkaProducerConfig(String bootstrapServers) {
        this.bootstrapServers = bootstrapServers;
    }

    /**
     * Each call builds a new DefaultKafkaProducerFactory and KafkaTemplate; nothing is cached
     * between calls.
     */
    public KafkaTemplate<String, String> kafkaTemplate() {
        Map<String, Object> props = new HashMap<>();
        // bootstrapServers is the Kafka host:port list, comma-separated when there are several
        // brokers.
        props.put(ProducerConfig.BOOTSTRAP_SERVERS_CONFIG, bootstrapServers);
        props.put(ProducerConfig.KEY_SERIALIZER_CLASS_CONFIG, StringSerializer.class);
        props.put(ProducerConfig.VALUE_SERIALIZER_CLASS_CONFIG, StringSerializer.class);
        return new KafkaTemplate<>(new DefaultKafkaProducerFactory<>(props));
    }
}
