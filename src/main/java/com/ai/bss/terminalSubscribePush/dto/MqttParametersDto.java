/*
 * Credentials that checkMqtt compares against stored MQTT subscriptions.
 */
package com.ai.bss.terminalSubscribePush.dto;

import lombok.Data;

/**
 * MQTT接入账号
 */
@Data
public class MqttParametersDto {

    private String clientId;

    private String username;

    private String password;
}
