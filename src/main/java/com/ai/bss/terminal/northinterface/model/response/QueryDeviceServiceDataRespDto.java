/*
 * One reported data message or sent command of a device: its type, topic, value and time, all as
 * strings.
 */
package com.ai.bss.terminal.northinterface.model.response;

import lombok.Data;

/**
 * 设备的上报数据或下发指令
 */
@Data
public class QueryDeviceServiceDataRespDto {

    private String deviceId;

    private String messageType;

    private String messageTopic;

    private String value;

    private String time;
}
