/*
 * Describes one uplink event a product reports: its id, its type and the topic it arrives on.
 */
package com.ai.bss.terminal.northinterface.model;

import lombok.Data;

/**
 * 上行事件规格
 */
@Data
public class MessageEvent {

    private String messageEventId;

    private String messageEventType;

    private String messageEventTopic;
}
