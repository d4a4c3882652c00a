/*
 * Request body for sending command text to one device on a given topic.
 */
package com.ai.bss.terminal.northinterface.dto;

import lombok.Data;

/**
 * 下发设备指令
 */
@Data
public class DeviceCommandDto {

    private String deviceId;

    private String topic;

    private String commandContent;
}
