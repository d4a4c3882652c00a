/*
 * JPA entity for a reported device event, keyed by a database-generated id. The event query
 * services filter on its device, message type, topic and time, newest first.
 */
package com.ai.bss.terminal.event.model;

import java.sql.Timestamp;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/**
 * 设备上报的消息（事件），由南向写入
 */
@Data
@Entity
@Table(name = "terminal_event")
public class TerminalEvent {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long eventId;

    private String resourceId;

    private String messageTypeId;

    private String messageTopic;

    private String eventTypeName;

    private String detailInfo;

    private Timestamp eventTime;

    public String getEventTimeStr() {
        // Same formatting as for commands: the fractional seconds are cut, and null becomes an
        // empty string. Getter-based serializers such as fastjson's JSON.toJSON emit this as an
        // eventTimeStr property.
        return eventTime == null ? "" : eventTime.toString().substring(0, 19);
    }
}
