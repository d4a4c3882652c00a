/*
 * Describes one downlink command a product accepts: its id, its type and the topic it is sent on.
 */
package com.ai.bss.terminal.northinterface.model;

import lombok.Data;

/**
 * 下行指令规格
 */
@Data
public class MessageCommand {

    private String serviceCommandId;

    private String serviceCommandType;

    private String serviceCommandTopic;
}
