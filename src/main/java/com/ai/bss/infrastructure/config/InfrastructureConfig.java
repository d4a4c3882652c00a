/*
 * Spring configuration that widens entity and repository scanning to all of com.ai.bss and
 * supplies a RedisTemplate with string serialization.
 */
package com.ai.bss.infrastructure.config;

import org.springframework.boot.autoconfigure.domain.EntityScan;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;
import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.serializer.StringRedisSerializer;

/**
 * 实体与仓库在com.ai.bss下（应用类包之外）；redisTemplate使用字符串键值
 */
@Configuration
@EntityScan("com.ai.bss")
@EnableJpaRepositories("com.ai.bss")
public class InfrastructureConfig {

    /**
     * The bean is named redisTemplate, so Spring Boot does not create its own default template of
     * that name.
     */
    @Bean
    public RedisTemplate<Object, Object> redisTemplate(RedisConnectionFactory redisConnectionFactory) {
        RedisTemplate<Object, Object> redisTemplate = new RedisTemplate<>();
        redisTemplate.setConnectionFactory(redisConnectionFactory);
        // Keys and values both use StringRedisSerializer, so only String keys and values can be
        // written; other objects fail to serialize.
        redisTemplate.setKeySerializer(new StringRedisSerializer());
        redisTemplate.setValueSerializer(new StringRedisSerializer());
        return redisTemplate;
    }
}
