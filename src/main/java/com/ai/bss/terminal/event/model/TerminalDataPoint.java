/*
 * JPA entity for one data point, keyed by a database-generated id. The parse query service filters
 * on its ids and message type and orders by eventTime then dataPointId.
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
 * 事件解析出的数据点，由南向写入
 */
@Data
@Entity
@Table(name = "terminal_data_point")
public class TerminalDataPoint {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long dataPointId;

    private String resourceId;

    private Long resourceSpecId;

    private Long eventSpecId;

    private String messageTypeId;

    private String dataValue;

    /**
     * The query services treat this time as an inclusive upper bound and as the main sort key,
     * newest first.
     */
    private Timestamp eventTime;
}
