/*
 * One device characteristic as reported: display name, code, value with its unit, and the time as
 * a string.
 */
package com.ai.bss.terminal.northinterface.model;

import lombok.Data;

/**
 * 设备特征
 */
@Data
public class Characteristic {

    private String name;

    private String code;

    private String value;

    private String unit;

    private String time;
}
