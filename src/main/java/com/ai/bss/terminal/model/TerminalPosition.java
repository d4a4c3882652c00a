/*
 * JPA entity for a device position in table res_position. The database assigns positionId through
 * an identity column on insert, and both coordinates are stored as strings.
 */
package com.ai.bss.terminal.model;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/**
 * 设备位置
 */
@Data
@Entity
@Table(name = "res_position")
public class TerminalPosition {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long positionId;

    private String longitude;

    private String latitude;
}
