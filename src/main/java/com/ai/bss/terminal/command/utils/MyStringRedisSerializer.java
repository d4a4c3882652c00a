/*
 * Redis serializer that stores any value as the UTF-8 bytes of its toString.
 */
package com.ai.bss.terminal.command.utils;

import java.nio.charset.StandardCharsets;

import org.springframework.data.redis.serializer.RedisSerializer;

/**
 * UTF-8字符串的Redis序列化
 */
public class MyStringRedisSerializer implements RedisSerializer<Object> {

    @Override
    public byte[] serialize(Object value) {
        // Non-string values are stored through toString, so deserializing them yields a String,
        // not the original type.
        return value == null ? null : value.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public Object deserialize(byte[] bytes) {
        // Null bytes map back to null, mirroring serialize.
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }
}
