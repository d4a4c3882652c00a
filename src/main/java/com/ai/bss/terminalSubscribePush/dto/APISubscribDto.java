/*
 * Carries a subscription in both directions. The subscribe service reads it as input and writes
 * back the saved subscriberId as a string and the message type actually stored.
 */
package com.ai.bss.terminalSubscribePush.dto;

import lombok.Data;

/**
 * 设备数据订阅：产品或设备、消息类型，推送方式HTTP（url）、KAFKA（kafkaServers、topic）或MQTT（mqttUserName、mqttPassword）
 */
@Data
public class APISubscribDto {

    private String subscriberId;

    private String productId;

    private String deviceId;

    private String messageTypeId;

    private String pushType;

    private String url;

    private String kafkaServers;

    private String topic;

    private String mqttUserName;

    private String mqttPassword;
}
