/*
 * Query filter for device lists that narrows them to one product by its id.
 */
package com.ai.bss.terminal.northinterface.model.request;

import lombok.Data;

/**
 * 设备查询条件
 */
@Data
public class DeviceReqDto {

    private String productId;
}
