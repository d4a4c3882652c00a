/*
 * Spring component that writes a string value under a string key in Redis with no expiry,
 * replacing any existing value.
 */
package com.ai.bss.infrastructure.util;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Component;

/**
 * Redis缓存
 */
@Component
public class RedisCacheUtil {

    @Autowired
    private StringRedisTemplate stringRedisTemplate;

    public void setValueByKey(String key, String value) {
        stringRedisTemplate.opsForValue().set(key, value);
    }
}
