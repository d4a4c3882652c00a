/*
 * JPA entity for one characteristic value of a device in table res_terminal_cha, linked to the
 * device through RESOURCE_ID; id has no generator, so it must be set before saving.
 */
package com.ai.bss.terminal.model;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/**
 * 设备的特征值
 */
@Data
@Entity
@Table(name = "res_terminal_cha")
public class TerminalCha {

    @Id
    private Long id;

    @Column(name = "RESOURCE_ID")
    private String resourceId;

    private Long chaSpecId;

    private String value;
}
