/*
 * Device id and name together with its resource status and management status, both held as
 * strings.
 */
package com.ai.bss.terminal.northinterface.model.response;

import lombok.Data;

/**
 * 设备状态
 */
@Data
public class DeviceStatusDto {

    private String deviceId;

    private String deviceName;

    private String resStatus;

    private String mgmtStatus;
}
