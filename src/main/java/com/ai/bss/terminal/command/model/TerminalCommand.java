/*
 * JPA entity for a command sent to a device, keyed by a database-generated id. commandSpecName is
 * computed by a SQL subquery each time the row is loaded.
 */
package com.ai.bss.terminal.command.model;

import java.sql.Timestamp;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.Formula;

import lombok.Data;

/**
 * 下发给设备的指令
 */
@Data
@Entity
@Table(name = "terminal_command")
public class TerminalCommand {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long commandId;

    private String resourceId;

    private String topic;

    private String detailInfo;

    private Timestamp eventTime;

    /** 设备所属产品中该topic的下行消息规格名称 */
    @Formula("(select max(s.SPEC_NAME) from terminal_message_spec s join res_terminal t on t.SPEC_ID = s.RESOURCE_SPEC_ID"
            + " where t.RESOURCE_ID = RESOURCE_ID and s.MESSAGE_TOPIC = TOPIC)")
    private String commandSpecName;

    public String getEventTimeStr() {
        // Timestamp.toString appends fractional seconds after the first 19 characters (date, time,
        // seconds), and the substring drops them. A null time gives an empty string.
        return eventTime == null ? "" : eventTime.toString().substring(0, 19);
    }
}
