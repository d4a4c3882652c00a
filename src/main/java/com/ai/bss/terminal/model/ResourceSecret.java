/*
 * Pairs a new device's id with its secret for return through the all-args constructor.
 */
package com.ai.bss.terminal.model;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * 新设备的ID与密钥
 */
@Data
@AllArgsConstructor
public class ResourceSecret {

    private String resourceId;

    private String resourceSecret;
}
